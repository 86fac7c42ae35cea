/*
 * The app's entry screen: setupView decides whether to hand the launch elsewhere or to host the
 * main fragment. It returns early if AppUtils.launchWithFallback or SplashActivity.redirectIfReady
 * takes over. Otherwise it starts the ad splash download service and finishes a duplicate launcher
 * start when it is not the task root, or clears the MV cache when it is. It then runs the
 * LaunchHelper. initView clears the window background and adds MainFragment at most once, and
 * leaving needs two back presses within two seconds.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.service.AdSplashDownloadService;
import com.kwai.videoeditor.ui.fragment.MainFragment;

import unnamed.AppUtils;
import unnamed.DefaultLaunchHelper;
import unnamed.LaunchHelper;
import unnamed.MvProjectBuilder;

public class MainActivity extends BaseActivity  {

  public static void start(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);

    context.startActivity(intent);
  }

  /********* launch flow helper *********/
  private LaunchHelper launchHelper = new DefaultLaunchHelper();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void setupView(Bundle savedInstanceState) {
    // When the fallback reports that it launched, every later step is skipped, including
    // super.setupView.
    boolean isLaunched = AppUtils.launchWithFallback(this, MainActivity.class);

    if (isLaunched) {
      return;
    }

    // stop here when the splash screen has taken over the launch
    boolean needAppSplash = SplashActivity.redirectIfReady(this);

    if (needAppSplash) {
      return;
    }

    AdSplashDownloadService.start(getApplicationContext());

    // A non-root instance started from the launcher icon (MAIN action with LAUNCHER category) and
    // without launch_from_splash finishes, so no second main screen stacks on the existing task.
    if (!isTaskRoot()) {
      final Intent intent = getIntent();
      final String intentAction = intent.getAction();
      final boolean isLauncherIntent = intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        && intentAction != null
        && intentAction.equals(Intent.ACTION_MAIN);
      final boolean isLaunchFromSplash = intent.getBooleanExtra("launch_from_splash", false);

      if (isLauncherIntent && !isLaunchFromSplash) {
        finish();
        return;
      }
    } else {
      // Only the task root clears the MV cache.
      MvProjectBuilder.INSTANCE.cleanMvCache(
        getApplicationContext()
      );
    }

    launchHelper.launch(this);
    super.setupView(savedInstanceState);
  }

  @Override
  protected void loadData() {
  }

  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {
    onComplete();
    onGranted();
  }

  private void onGranted() {
    FragmentManager fm = getSupportFragmentManager();

    // The tag lookup keeps a second MainFragment from being added when the fragment manager
    // already holds one, such as after the activity is recreated.
    if (fm.findFragmentByTag("mainfragment") == null) {
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(R.id.ac_main_container, new MainFragment(), "mainfragment");
      ft.commitAllowingStateLoss();
    }
  }

  private void onComplete() {
    getWindow().setBackgroundDrawable(null);
  }

  private long lastBackPressTime = 0L;

  @Override
  public void onBackPressed() {
    // lastBackPressTime starts at 0, so the first press always shows the tip; a second press 1500
    // ms later is under 2000 and exits, while one at 2500 ms shows the tip again and restarts the
    // window.
    if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
      super.onBackPressed();
    } else {
      Toast.makeText(this, getString(R.string.main_exit_tip), Toast.LENGTH_SHORT).show();
      lastBackPressTime = System.currentTimeMillis();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    launchHelper.release();
  }
}
