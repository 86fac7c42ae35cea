/*
 * Shows a web page in a KwaiWebFragment, using the url query parameter of the intent's data URI.
 * The title, showTopBar and bgColor parameters are passed to the fragment as arguments. Back is
 * offered first to visible Interceptable fragments. If none consumes it and at most one activity
 * key is tracked, MainActivity is started before leaving. The time between onResume and onPause is
 * reported as a web_page_stay event.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.ui.fragment.KwaiWebFragment;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Objects;

import unnamed.EditExportReporter;
import unnamed.Interceptable;
import unnamed.KanasReporter;
import unnamed.ToastUtils;

public class WebActivity extends BaseActivity {
  private long pageStartTime;
  private String url;

  @Override protected int getLayoutId() {
    return R.layout.activity_web;
  }

  @Override protected void loadData() {

  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // Runs only on a fresh start; on recreation the fragment manager restores the existing
    // fragment, and adding another would duplicate it.
    if (savedInstanceState == null) {
      onGranted();
    }
  }

  private void onGranted() {
    Uri uri = getIntent().getData();
    if (uri == null) {
      CrashReport.postCatchedException(
          new Exception("exception on WebActivity, uri = null"));
      finish();
      return;
    }
    // Also kept for onPause, which skips reporting while url is null.
    url = uri.getQueryParameter("url");
    if (url == null) {
      CrashReport.postCatchedException(
          new Exception("exception on WebActivity, url = " + url + " is null"));
      ToastUtils.showToast(getApplicationContext(), getString(R.string.tips_illegal_url));
      finish();
      return;
    }

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();

    Fragment webFragment = new KwaiWebFragment();
    transaction.add(R.id.ac_web_container, webFragment, "WebActivity");
    setFragmentArguments(webFragment, uri);
    transaction.commit();
  }

  private void setFragmentArguments(Fragment fragment, Uri uri) {
    Bundle bundle = new Bundle();
    bundle.putString("url", uri.getQueryParameter("url"));
    bundle.putString("title", uri.getQueryParameter("title"));
    bundle.putString("showTopBar", uri.getQueryParameter("showTopBar"));
    bundle.putString("bgColor", uri.getQueryParameter("bgColor"));

    fragment.setArguments(bundle);
  }

  public static void start(Uri uri, Context context) {
    if (uri == null || context == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setData(uri);
    // SINGLE_TOP reuses an instance already at the top of the stack instead of stacking a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setClass(context, WebActivity.class);
    context.startActivity(intent);
  }

  @Override public void onBackPressed() {
    if (!onComplete()) {
      // Counts the entries returned by getActivityKeys; requireNonNull turns a null list into an
      // exception.
      int runningTasksCount =
          Objects.requireNonNull(VideoEditorApplication.getInstance()
                  .getAppComponent()
                  .getMusicHelper()
                  .getActivityKeys())
              .size();
      // Example: opened from a link with no other entry tracked, the count is 1, so MainActivity
      // is started and the user lands in the app rather than leaving it.
      if (runningTasksCount <= 1) {
        MainActivity.start(context);
      }
      super.onBackPressed();
    }
  }

  private boolean onComplete() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    // Returns true as soon as any fragment consumes back, scanning from the most recently added
    // one down.
    if (fragments == null) {
      return false;
    }
    for (int i = fragments.size() - 1; i >= 0; --i) {
      Fragment child = fragments.get(i);
      if (isFragmentBackHandled(child)) {
        return true;
      }
    }
    return false;
  }

  private boolean isFragmentBackHandled(Fragment fragment) {
    // Hidden fragments, or fragments not marked visible to the user, never receive back.
    if (fragment == null || !fragment.isVisible() || !fragment.getUserVisibleHint()) {
      return false;
    }
    if (fragment instanceof Interceptable) {
      Interceptable interceptable = (Interceptable) fragment;
      // configureWebView returning true means the fragment consumed the back press.
      return interceptable.configureWebView();
    }

    return false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    pageStartTime = System.currentTimeMillis();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (url == null) {
      return;
    }
    long pageEndTime = System.currentTimeMillis();
    // Stay duration in milliseconds, measured from the last onResume.
    long diff = pageEndTime - pageStartTime;
    KanasReporter.reportEventWithParams("web_page_stay",
        EditExportReporter.createParams(
            new Pair<>("stay_page_name", getClass().getName()),
            new Pair<>("stay_page_duration", String.valueOf(diff)),
            new Pair<>("stay_page_web_url", url)));
  }
}
