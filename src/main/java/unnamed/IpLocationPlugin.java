package unnamed;

import android.app.Application;

import com.kwai.videoeditor.VideoEditorApplication;

import io.reactivex.schedulers.Schedulers;

/**
 * Looks up the country of the current IP once per start and stores it as the region
 * (SystemInfo.getRegion) used by the request headers.
 */
public class IpLocationPlugin extends InitModule {
    @Override
    public void onApplicationCreate(Application application) {
        ApiClientFactory.getApiService().fetchIpLocation()
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    if (bean.getResult() != null && bean.getResult() == 1 && bean.getCountryCode() != null) {
                        new PreferenceStore(VideoEditorApplication.getInstance())
                                .saveString("sp_key_ip_location_region", bean.getCountryCode());
                    }
                }, throwable -> Logger.warn("IpLocationPlugin", "ip location failed " + throwable));
    }
}
