/*
 * Sends a campaigns request when the application is created. The API observable runs on the io
 * scheduler and its outcome is delivered on the main thread. Each outcome is reported to
 * HttpStatsReporter with the start time, and failures are also logged through Logger. The received
 * entity itself is not kept anywhere.
 */
package unnamed;

import android.app.Application;

import com.kwai.videoeditor.mvpModel.entity.activity.CampaignsEntity;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CampaignsInitModule extends InitModule{
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        loadCampaigns();
    }


    private static void loadCampaigns() {
        fetchCampaigns();
    }

    public static void fetchCampaigns() {
        // Start time is taken before the request is built and is shared by both the success and
        // the failure report.
        long tickts = System.currentTimeMillis();
        Observable<CampaignsEntity> activitysObservable = ApiClientFactory.getApiService().fetchCampaigns();

        activitysObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<CampaignsEntity>) campaignsEntity -> {
                    HttpStatsReporter.INSTANCE.reportHttpRequest(" campaign"
                            , "/rest/n/kmovie/app/photograph/activity/get", "success", tickts);
                }, (Consumer<Throwable>) throwable -> {
                    HttpStatsReporter.INSTANCE.reportHttpRequest(" campaign",
                            "/rest/n/kmovie/app/photograph/activity/get", "failed", tickts);
                    Logger.error("CampaignsInitModule", "getActivitys error throwable=" + throwable.toString());
                });
    }
}
