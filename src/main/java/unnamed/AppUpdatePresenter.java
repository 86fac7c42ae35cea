/*
 * Checks the server for a newer app build and decides, from two stored preference values, whether
 * to pass the result to the UpdateListener. It also sends an ad activation request once, after
 * asking for phone-state permission. checkUpdate reads the version code and ignore time that
 * rememberNewVersion writes, so calling rememberNewVersion when the user dismisses an update
 * suppresses that version for a week. Both network subscriptions go into one CompositeDisposable,
 * which dispose clears. The remaining methods read and write small UI flags in the same preference
 * store.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.activity.BaseActivity;
import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;
import com.kwai.videoeditor.mvpModel.network.EmptyResponse;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class AppUpdatePresenter implements BaseAppUpdateContract {

  private static final String TAG = "clg";
  /**
   * Holds the subscriptions made by checkUpdate and sendAdActive.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  private PreferenceStore preferences;
  private Context context;
  private UpdateListener updateListener;

  public AppUpdatePresenter(Context context, UpdateListener updateListener) {
    this.context = context;
    this.updateListener = updateListener;
    preferences = new PreferenceStore(VideoEditorApplication.getInstance());
  }

  public void checkUpdate() {
    try {
      final long now = System.currentTimeMillis();
      // The filter drops any response whose result is not 1, or whose update info lacks a download
      // URL, message, MD5, version name, version code or file size. Such a response reaches
      // neither the listener nor the success report.
      disposables.add(ApiClientFactory.getApiService().getNewestAppUpdate(106).filter((AppUpdateEntity entity) -> {
        return entity.getResult() == 1 && entity.getUpdateInfo() != null && !TextUtils.isEmpty(entity.getUpdateInfo().getDownloadUrl())
               && !TextUtils.isEmpty(entity.getUpdateInfo().getMessage()) && !TextUtils.isEmpty(entity.getUpdateInfo().getFileMd5())
               && !TextUtils.isEmpty(entity.getUpdateInfo().getVersion()) && entity.getUpdateInfo().getVersionCode() != 0 && entity.getUpdateInfo().getFileSize() != 0;
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((AppUpdateEntity entity) -> {
        // Runs on the main thread because of observeOn. The report uses the start time captured
        // before the request.
        HttpStatsReporter.INSTANCE.reportHttpRequest("update", "/rest/n/kmovie/app/android/update/getNewest",
                "success", now);
        int newVersionInNet = preferences.getInt("new_version_in_net", 0);
        long lastUpdateTime = preferences.getLong("last_ignore_update_time", 0);

        // Example with installed code 100 and server code 105. A stored value of 0 notifies the
        // listener and clears the ignore time. After rememberNewVersion(105), checks within
        // 604800000 ms (seven days) stay silent and later checks notify again. A stored value
        // above 105 never notifies. Math.abs makes a clock set backwards count as elapsed time
        // too.
        if (entity.getUpdateInfo().getVersionCode() > (AppUtils.getVersionCode())) {
          //如果上次忽略的版本与最新版本相同 或者小于（异常）
          if(newVersionInNet == entity.getUpdateInfo().getVersionCode() && Math.abs(lastUpdateTime - System.currentTimeMillis()) > 604800000L) {
            //版本相同时判断是否超过一周
            updateListener.onUpdateChecked(entity);
          }else if(newVersionInNet < entity.getUpdateInfo().getVersionCode()){
            //如果是异常场景或有更高版本
            preferences.remove("last_ignore_update_time");
            updateListener.onUpdateChecked(entity);
          }
        } else {
          // Once the installed build is at least the server's, both keys are cleared, so a later
          // higher version starts from the default of 0.
          preferences.remove("new_version_in_net");
          preferences.remove("last_ignore_update_time");
        }

      }, throwable -> HttpStatsReporter.INSTANCE.reportHttpRequest("update", "/rest/n/kmovie/app/android/update/getNewest",
              "failed", now)));
    } catch (Exception e) {
      // Catches only exceptions thrown while building the request chain. Errors during the request
      // go to the failure callback, which records a failed report.
      e.printStackTrace();
    }
  }

  /**
   * The permission flag is written before the prompt, so later calls return early whether or not
   * activation succeeded. A context that is not a BaseActivity does nothing and writes nothing.
   */
  public void sendKuaiShouAdEffect() {
    PreferenceStore preferenceHelper = new PreferenceStore(VideoEditorApplication.getInstance());
    boolean haveSent = preferenceHelper.getBoolean("have_sent_ks_ad_effect", false);
    boolean had_request = preferenceHelper.getBoolean("phone_state_had_request", false);
    if (!haveSent && !had_request) {
      if (context instanceof BaseActivity) {
        BaseActivity instance = (BaseActivity) context;
        preferenceHelper.saveBoolean("phone_state_had_request", true);
        Logger.info(TAG, "sendKuaiShouAdEffect0");

        // Both the grant and the deny callback send the activation, so the request goes out
        // however the prompt ends.
        instance.requestPermissions(new BaseActivity.PermissionListener() {
          @Override
          public void onGranted() {
            Logger.info(TAG, "sendKuaiShouAdEffect");
            sendAdActive();
          }

          @Override
          public void onDenied(List<String> deniedPermission) {
            sendAdActive();
          }
        }, null, android.Manifest.permission.READ_PHONE_STATE);
      }


    }
  }

  /**
   * Without observeOn, the callbacks run on an io scheduler thread. have_sent_ks_ad_effect, one of
   * the two flags sendKuaiShouAdEffect checks, is written only on success.
   */
  private void sendAdActive() {
    final long now = System.currentTimeMillis();
    disposables.add(ApiClientFactory.getApiService().activateAd(AppUtils.getDeviceId())
            .subscribeOn(Schedulers.io())
            .subscribe((EmptyResponse response) -> {
              HttpStatsReporter.INSTANCE.reportHttpRequest("other", "rest/n/kmovie/ad/active",
                      "success", now);
              Logger.info(TAG, "response result = " + response.result);
              preferences.saveBoolean("have_sent_ks_ad_effect", true);
            }, throwable -> {
              HttpStatsReporter.INSTANCE.reportHttpRequest("other", "rest/n/kmovie/ad/active",
                      "failed", now);
              Logger.error(TAG, throwable);
            }));
  }

  /**
   * Stores the version code to suppress together with the current time. checkUpdate then stays
   * silent for that exact code until more than seven days have passed.
   */
  public void rememberNewVersion(int i) {
    preferences.saveInt("new_version_in_net", i);
    preferences.saveLong("last_ignore_update_time", System.currentTimeMillis());
  }

  public boolean isMainTipsShown() {
    return preferences.getBoolean("main_tips_had_showed", false);
  }

  public void setCurrentMainFragment(int tabFlag) {
    preferences.saveInt("current_main_fragment_which_show",tabFlag);
  }

  /**
   * Returns 2 when no tab has been saved.
   */
  public int getCurrentMainFragment() {
    return preferences.getInt("current_main_fragment_which_show", 2);
  }

  public void setMainTipsShown(boolean isTrue) {
    preferences.saveBoolean("main_tips_had_showed", isTrue);
  }

  /**
   * clear cancels the pending requests but leaves the container usable, so the presenter can start
   * new requests afterwards.
   */
  public void dispose() {
    disposables.clear();
  }
}
