/*
 * Decides whether an incoming activity must first pass through this splash screen, and if so
 * forwards it here. redirectIfReady replaces the caller with this screen when SDK resources are
 * missing, a legacy database import is pending or bundled assets are outdated. Otherwise it goes
 * to the ad splash if one can be shown. The splash carries the caller's original intent as an
 * extra, asks for storage permission, and on grant copies resources and imports the old database
 * in parallel on IO threads. Both the two-second timer and the background completion call
 * launchPendingIntent, which forwards the original intent exactly once, after the delay and when
 * every readiness check holds.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AssetsFilterConfig;
import unnamed.ImageLoaderFacade;
import unnamed.Logger;
import unnamed.PreferenceStore;
import unnamed.ScreenUtils;
import unnamed.StoragePaths;
import unnamed.VideoProjectImporter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {
  @BindView(R.id.splash_img)
  ImageView imgBg;

  private PreferenceStore prefs;
  /**
   * Loaded from preferences with a default of true: true means an ordinary denial may still be
   * answered with one more permission request.
   */
  private boolean sdPermissionFirstDenied;
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Cleared once the system-settings dialog has been shown, so any later denial finishes the
   * screen instead of looping.
   */
  private boolean canRequestPermission = true;
  /**
   * Set on the first successful launch so the timer callback and the background completion cannot
   * both start the pending intent.
   */
  private boolean launched;
  /**
   * Set only by the two-second timer and checked by launchPendingIntent.
   */
  private boolean delayPassed;
  /**
   * The caller's original intent, which is forwarded once setup is done.
   */
  private Intent pendingIntent;
  private final Handler handler = new Handler();

  /***
   * 需要初始化资源时跳转到闪屏页，需要展示广告时跳转到广告闪屏页
   * @param activity
   * @return 是否已跳转
   */
  public static boolean redirectIfReady(Activity activity) {
    // onComplete() returns true while setup work is still needed; the caller is then replaced by
    // this splash, which carries the caller's own intent.
    if (onComplete()) {
      launchWithPendingIntent(activity, activity.getIntent());
      activity.finish();
      return true;
    } else if (AdSplashActivity.canShow()) {
      AdSplashActivity.start(activity, activity.getIntent());
      activity.finish();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true if SDK resources are not ready, a legacy database is pending, or the assets are
   * outdated; any one of these is enough.
   */
  private static boolean onComplete() {
      return !StoragePaths.isSdkResourceReady() || VideoProjectImporter.isLegacyDbPending()
          || AssetsFilterConfig.isAssetsOutdated();
  }

  private static void launchWithPendingIntent(Context context, Intent intent) {
    Intent splashIntent = new Intent(context, SplashActivity.class);
    splashIntent.putExtra("pending_intent", intent);
    AdSplashActivity.setDismissed();
    context.startActivity(splashIntent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.setStatusBarStyle(this, 0, false, false);

    // A missing extra means this screen was started without launchWithPendingIntent, so there is
    // nothing to forward; the case is reported and the screen closes.
    pendingIntent = getIntent().getParcelableExtra("pending_intent");
    if (pendingIntent == null) {
      CrashReport.postCatchedException(new IllegalArgumentException("pendingIntent == null"));
      finish();
      return;
    }

    requestPermissions();

    // Imposes a minimum display time of 2000 ms. If setup is still running when it fires, the
    // readiness checks fail and the background completion launches instead.
    handler.postDelayed(() -> {
      delayPassed = true;
      launchPendingIntent();
    }, 2000);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    prefs = new PreferenceStore(VideoEditorApplication.getInstance());
    sdPermissionFirstDenied = prefs.getBoolean("sd_permission_first_denied", true);
  }

  @Override protected void loadData() {
    ImageLoaderFacade.newBuilder(this).setResId(R.drawable.splash_bg).loadInto(imgBg);
  }

  private void requestPermissions() {
    requestStoragePermissions(new BaseActivity.PermissionListener() {
      @Override public void onGranted() {
        // zip waits for both IO tasks and combines their results with AND, so both must report
        // true before the intent is forwarded.
        disposables.add(Observable.zip(Observable.fromCallable((Callable<Boolean>) () -> {
          // Skips copying when resources already exist and the assets version is current.
          if (StoragePaths.isSdkResourceReady() && !AssetsFilterConfig.isAssetsOutdated()) {
            return true;
          }

          Logger.i("SplashActivity", "Start copy sdk resource finish.");
          boolean success = StoragePaths.copySdkResource(VideoEditorApplication.getInstance());
          if (success) {
            // The assets version is recorded only after a successful copy, so a failed copy is
            // retried on the next launch.
            AssetsFilterConfig.updateAssetsVersion();
          }
          return success;
        }).subscribeOn(Schedulers.io()), Observable.fromCallable((Callable<Boolean>) () -> {
          Logger.i("SplashActivity", "Start translate old db.");
          // The import branch always yields true, so only a failed copy or a thrown error can fail
          // the zip.
          if (VideoProjectImporter.isLegacyDbPending()) {
            new VideoProjectImporter().importLegacyDatabase();
          }
          return true;
        }).subscribeOn(Schedulers.io()), (copySuccess, translateSuccess) -> copySuccess & translateSuccess)
            .observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Boolean>) success -> {
              Logger.i("SplashActivity", "Finish copy sdk resource & translate old db. success = "
                  + success);
              if (!success) {
                finish();
                return;
              }
              // Does nothing if the timer has not fired yet; the timer callback then performs the
              // launch.
              launchPendingIntent();
            }, (Consumer<Throwable>) throwable -> {
              Logger.e("SplashActivity", throwable);
              finish();
            }));
      }

      // Example on first run: the user denies without choosing never-ask, so the persisted flag
      // becomes false and permission is asked again; a second denial finishes. On later launches a
      // single denial finishes at once.
      @Override public void onDenied(List<String> neverAskPermission) {
        if (EasyPermissions.somePermissionPermanentlyDenied((AppCompatActivity) context, neverAskPermission)
            && canRequestPermission) {
          canRequestPermission = false;
          new AppSettingsDialog.Builder((AppCompatActivity) context).setRationale(R.string.storage_permission_never_ask)
              .setTitle(R.string.necessary_permission_title).setThemeResId(R.style.permission_dialog)
              .build()
              .show();
        } else if (sdPermissionFirstDenied && canRequestPermission) {
          sdPermissionFirstDenied = false;
          prefs.saveBoolean("sd_permission_first_denied", sdPermissionFirstDenied);
          requestPermissions();
        } else {
          finish();
        }
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 从系统设置页返回
    if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
      // On return from system settings, permission is asked again; if it is still denied,
      // canRequestPermission is already false, so the screen finishes.
      requestPermissions();
    }
  }

  private void launchPendingIntent() {
    // All checks must hold: the delay has passed, setup is finished, and nothing has been launched
    // yet.
    if (delayPassed && StoragePaths.isSdkResourceReady() && !VideoProjectImporter.isLegacyDbPending()
        && !AssetsFilterConfig.isAssetsOutdated() && !launched) {
      launched = true;
      // The clone is a copy of the original; its extras are then copied explicitly.
      Intent
          i =
          (Intent) pendingIntent.clone();
      if (pendingIntent.getExtras() != null) {
        i.putExtras(pendingIntent.getExtras());
      }
      // Clears FLAG_ACTIVITY_NEW_TASK so the target starts in the current task; the
      // launch_from_splash extra marks the intent for the receiver.
      i.setFlags(i.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
      i.putExtra("launch_from_splash", true);
      startActivity(i);

      finish();
      overridePendingTransition(0, 0);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // Back is consumed so the splash cannot be dismissed while setup runs.
      case KeyEvent.KEYCODE_BACK:
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Removes the pending two-second callback and disposes the background work, so neither reaches
    // a destroyed activity.
    handler.removeCallbacksAndMessages(null);
    disposables.clear();
  }
}
