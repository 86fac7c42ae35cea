/*
 * Loads saved video projects off the main thread and, through a bound export service, listens to
 * the export state of each project in draft state, passing the projects and their export states to
 * an ExportStateCallback. The first load runs once the service connects. Each later load
 * unregisters the listener from the projects tracked so far, then registers it for the drafts just
 * read. Whenever a tracked export reports a state other than processing, the whole list is
 * reloaded. destroy unbinds the service, drops the context and disposes running loads.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.service.ExportService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DraftExportManager implements BaseAppUpdateContract {

    /**
     * Holds every load subscription so destroy can dispose those still running.
     */
    private CompositeDisposable disposables;
    private Context context;
    private ExportStateCallback view;
    /**
     * Remote export interface; null until the service connects and again after it disconnects, and
     * each use checks for null first.
     */
    private ExportSerInterface exportService;
    /**
     * Draft projects the listener is currently registered for, keyed by project id, so exactly
     * those ids can be unregistered before the next registration.
     */
    private HashMap<Long, VideoProject> projectsById;

    /**
     * One listener instance is registered for every draft, so a state change doesn't say which
     * project moved and the reaction is a full reload.
     */
    private ExportCallback.Stub exportStateListener = new ExportCallback.Stub() {
        @Override
        public void onStateChanged(ExportStateEntity exportStateEntity) {
            // Reload once an export is no longer processing
            if(exportStateEntity.getExportState() != ExportStateEntity.CREATOR.getEXPORT_STATE_PROCESSING()){
                loadProjects();
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            exportService = ExportSerInterface.Stub.asInterface(service);
            // Loading here ensures listeners get registered, because registration is skipped while
            // exportService is null.
            loadProjects();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, loads still deliver projects but with an empty state list, and
            // unregistering becomes a no-op.
            exportService = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
        }
    };

    public DraftExportManager(
            Context context,
            ExportStateCallback view){
        this.disposables = new CompositeDisposable();
        this.context = context;
        this.view = view;
        projectsById = new HashMap<>();
    }

    public void loadProjects(){
        disposables.add(Observable.fromCallable((Callable<List<VideoProject>>) () -> queryDraftProjects())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<List<VideoProject>>) (projectsList) -> {
                // Unregistering the previous set before registering the new one keeps projectsById
                // equal to the ids the listener is attached to.
                unregisterExportListeners();
                registerExportListeners(projectsList);
                ArrayList<ExportStateEntity> exportStates = collectExportStates(projectsList);
                view.onExportStatesLoaded(projectsList, exportStates);
            }, (Consumer<Throwable>) (throwable) -> {
            })
        );
    }

    private void registerExportListeners(List<VideoProject> projectsList) {
        if(exportService != null) {
            for(VideoProject project : projectsList){
                if(project.getState() == VideoProjectState.STATE_DRAFT){
                    try {
                        exportService.register(project.getId(), exportStateListener);
                        // Recorded only after register succeeds, so an id whose registration threw
                        // is not unregistered later.
                        projectsById.put(project.getId(), project);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void unregisterExportListeners() {
        if(projectsById == null || exportStateListener == null || exportService == null){
            return;
        }

        for(Map.Entry<Long, VideoProject> entry : projectsById.entrySet()){
            Long key = entry.getKey();
            try {
                exportService.unregister(key, exportStateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Cleared only after every unregister attempt, including ones that threw.
        projectsById.clear();
    }

    /**
     * Returns states for draft projects only, in list order, skipping any whose query threw or
     * returned null, so indices don't line up with projectsList. Example: [draft A, exported B,
     * draft C] with C's query failing gives [state of A].
     */
    private ArrayList<ExportStateEntity> collectExportStates(List<VideoProject> projectsList) {
        ArrayList<ExportStateEntity> exportStates = new ArrayList<>();
        if(exportService == null){
            return exportStates;
        }

        for(VideoProject project : projectsList){
            ExportStateEntity exportState = null;
            try {
                exportState = exportService.getState(project.getId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if(project.getState() != VideoProjectState.STATE_DRAFT){
                continue;
            }
            if(exportState != null){
                exportStates.add(exportState);
            }
        }
        return exportStates;
    }

    private List<VideoProject> queryDraftProjects() {
        return VideoProjectDbHelper.listProjects();
    }

    /**
     * Starting the service keeps it running independently of the binding; bindExportService is
     * what delivers the remote interface.
     */
    public void startExportService(Activity activity){
        Intent exportService = new Intent(activity, ExportService.class);
        activity.startService(exportService);
    }

    public void bindExportService(Activity activity){
        Intent exportService = new Intent(activity, ExportService.class);
        // BIND_AUTO_CREATE creates the service if needed; loading begins in onServiceConnected.
        activity.bindService(exportService, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    public void unbindExportService() {
        if(serviceConnection != null && context != null){
            // Listeners are removed while the binder is still usable, before the connection is
            // dropped.
            unregisterExportListeners();
            context.unbindService(serviceConnection);
        }
    }

    public void destroy() {
        unbindExportService();
        // With context null, a later unbindExportService or destroy skips unbinding, so the
        // connection is unbound once.
        context = null;
        disposables.clear();
    }
}
