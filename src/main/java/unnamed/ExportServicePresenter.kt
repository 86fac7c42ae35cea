/*
 * Connects a fragment's export progress screen to a separately started export service through a
 * bound binder interface. Once connected, it registers a callback for the project id and asks the
 * service for any stored state. It then submits the serialized project, replays the stored state,
 * or reports an error. Later state changes from the service and the cancel signal from the view
 * model lead to handleExportState or openEditor. These set progress on a 0–10000 scale, show a
 * failure toast, or finish the activity. videoProject and progressViewModel must be set before
 * onArgumentsBound, because the connection and the cancel observer read them.
 */
package unnamed

import android.arch.lifecycle.Observer
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.app.Fragment
import com.google.protobuf.nano.MessageNano
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MvFlutterActivity
import com.kwai.videoeditor.activity.TextVideoActivity
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.export.ExportProgressViewModel
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.service.ExportService
import com.tencent.bugly.crashreport.CrashReport
import com.yxcorp.gifmaker.R

class ExportServicePresenter(private val fragment: Fragment) : BasePresenter() {
    @JvmField
    var videoProject: VideoProject? = null
    @JvmField
    var progressViewModel: ExportProgressViewModel? = null
    /**
     * Null until the connection succeeds; the callback, cancelTask and teardown all go through
     * this proxy, so calls made before connection are skipped.
     */
    private var exportService: ExportSerInterface? = null
    /**
     * Holds the result of bindService, so teardown unbinds only when a binding was actually made.
     */
    private var bound: Boolean = false
    private val preferenceStore: PreferenceStore = PreferenceStore(VideoEditorApplication.getInstance())
    /**
     * 导出后台服务连接
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {

            // Without a project nothing is registered or submitted, so the screen gets no progress
            // updates.
            val project = videoProject
            if (project == null) {
                KanasReporter.reportEventWithLabel(
                    "video_export_error", "project_transport_null"
                )
                return
            }


            exportService = ExportSerInterface.Stub.asInterface(iBinder)
            // A null interface is only reported; the safe calls below then do nothing, so neither
            // submit nor any state handling takes place.
            if (exportService == null) {
                KanasReporter.reportEventWithLabel(
                    "video_export_error", "export_service_connected_server_interface_null"
                )
            }

            try {
                exportService?.register(project.id, exportCallback)
                // The project is serialized before the state query, so the bytes are ready for
                // submit when a new export is needed.
                val projectData = MessageNano.toByteArray(VideoProject.toProto(project))
                val state = exportService?.getState(project.id)
                if (shouldStartExport(project, state)) {
                    exportService?.submit(projectData)
                } else if (hasEntity(state)) {
                    handleExportState(state, project)
                } else {
                    KanasReporter.reportEventWithLabel(
                        "video_export_error", "export_service_connected_not_start_task"
                    )
                    EditExportReporter.reportExportError(
                        null,
                        videoProject,
                        true
                    )
                }
            } catch (e: RemoteException) {
                KanasReporter.reportEventWithLabel(
                    "video_export_error",
                    "export_service_connected_remote_exception"
                )
            }

        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // An id listed under "last_killed_export_task" suppresses the disconnect report; a
            // missing list counts as not listed, so the report is sent.
            val cancelIds: List<String>? = preferenceStore.getList(
                "last_killed_export_task",
                String::class.java
            )
            videoProject?.let {
                if (cancelIds?.contains(it.id.toString()) != true) {
                    KanasReporter.reportEventWithLabel(
                        "video_export_error", "export_service_disconnected"
                    )

                }
            }
        }
    }

    /**
     * Example: stored state FAILED and a draft project give true, so the project is resubmitted;
     * stored SUCCESS gives false and the state is replayed; an already exported project is never
     * resubmitted.
     */
    private fun shouldStartExport(videoProject: VideoProject, state: ExportStateEntity?): Boolean {
        return (!hasEntity(state)
                || state?.exportState == ExportStateEntity.EXPORT_STATE_CANCLE
                || state?.exportState == ExportStateEntity.EXPORT_STATE_FAILED)
                && videoProject.state != VideoProjectState.STATE_EXPORTED
    }

    /**
     * 导出回调，服务端触发
     */
    private val exportCallback = object : ExportCallback.Stub() {
        // The state is read back from the service by project id, so the handler sees the service's
        // current record rather than only the event passed in.
        override fun onStateChanged(exportStateEntity: ExportStateEntity) {
            videoProject?.let { project ->
                // A start that failed before the service kept any state for the id is reported
                // with the state passed here.
                val state = exportService?.getState(project.id) ?: exportStateEntity
                handleExportState(state, project)
            }
        }
    }

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        // The observer is tied to the fragment's lifecycle; only a true value cancels the task,
        // returns to the editor and logs the click.
        progressViewModel?.cancel?.observe(fragment,
            object : Observer<Boolean?> {
                override fun onChanged(o: Boolean?) {
                    if (o != null && o) {
                        videoProject?.let {
                            cancelTask(it.id)
                            openEditor(it)
                            KanasReporter.reportEvent("export_cancel_click")
                        }
                    }
                }
            })
        // Starting comes before binding, so the service is not stopped when this screen later
        // unbinds.
        checkNotBound()
        bindChildren()
    }

    // Starts the export service so that it keeps running independently of the binding
    private fun checkNotBound() {
        val intent = Intent()
        intent.setClass(context, ExportService::class.java)
        context.startService(intent)
    }

    private fun bindChildren() {
        val intent = Intent()
        intent.setClass(context, ExportService::class.java)
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        bindChildrenWithArguments()
    }

    // Unbinds from the export service and unregisters the export callback
    private fun bindChildrenWithArguments() {
        // The stored proxy is not cleared by unbinding, so the unregister call below still goes
        // through it.
        if (bound) {
            context.unbindService(serviceConnection)
        }
        videoProject?.let {
            if (exportService != null) {
                try {
                    exportService?.unregister(it.id, exportCallback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }

            }
        }
    }


    private fun cancelTask(id: Long) {
        // Cancel is sent only while the remote binder is alive; otherwise a crash report is posted
        // and the task keeps running.
        if (exportService != null && exportService!!.asBinder().isBinderAlive) {
            exportService?.cancel(id)
        } else {
            CrashReport.postCatchedException(Exception("exception on ExportServicePresenter, iExportSerInterface =null or services isDead"))
        }
    }

    /**
     * Both arguments must be non-null, or nothing happens; state arriving after the project is
     * cleared is ignored.
     */
    fun handleExportState(state: ExportStateEntity?, videoProject: VideoProject?) {
        if (videoProject == null || state == null) {
            return
        }
        when {
            state.exportState == ExportStateEntity.EXPORT_STATE_SUCCESS -> progressViewModel?.setProgress(10000)
            state.exportState == ExportStateEntity.EXPORT_STATE_FAILED -> {
                ToastUtils.showToast(
                    VideoEditorApplication.getInstance(),
                    getString(R.string.export_failed)
                )
                openEditor(videoProject)
            }
            state.exportState == ExportStateEntity.EXPORT_STATE_CANCLE -> {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            else -> {
                // The fraction is scaled to 0–10000, so 0.4237 becomes 4237; an exact 10000 is
                // skipped, so only the SUCCESS state marks completion.
                val progress = (state.progress * 10000).toInt()
                if (progress != 10000) {
                    progressViewModel?.setProgress(progress)
                }
            }
        }
    }

    /**
     * The current activity is finished first. videoType 1 opens the text-video screen and 2 the MV
     * screen; any other value opens the editor, with a flag saying whether the project is still a
     * draft.
     */
    private fun openEditor(videoProject: VideoProject) {
        activity.finish()
        if (videoProject.videoType == 1) {
            TextVideoActivity.launch(context, videoProject)
        } else if (videoProject.videoType == 2) {
            MvFlutterActivity.launch(context, videoProject, null, null)
        } else {
            EditorActivity.start(context, videoProject, videoProject.state == VideoProjectState.STATE_DRAFT)
        }
    }


    private fun hasEntity(state: ExportStateEntity?): Boolean {
        return state != null
    }

    companion object
}
