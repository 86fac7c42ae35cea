/*
 * The ad list lives in a shared preference store. canShow gates a launch on that list, on a period
 * in minutes since the last show and on two static flags. start records the show time before
 * opening the screen. When BaseActivity calls loadData, one ready item is picked in rotation by
 * its "new" flag, displayed, timed by a countdown and written back with its count raised. The
 * countdown end, the skip button, an ad click and the dialog buttons all leave through
 * finishToMain, which launches the stored intent at most once.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment;
import com.kwai.videoeditor.mvpModel.entity.resOnline.AdSplashItemBean;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import unnamed.AppJumper;
import unnamed.AppUtils;
import unnamed.EditExportReporter;
import unnamed.ImageLoaderFacade;
import unnamed.KanasReporter;
import unnamed.Logger;
import unnamed.MediaUtil;
import unnamed.PreferenceStore;
import unnamed.ScreenUtils;
import unnamed.ViewClickFilter;

/**
 * Shows one cached splash ad, image or video, then forwards to the intent passed to start.
 */
public class AdSplashActivity
  extends BaseActivity
  implements ConfirmDialogFragment.ConfirmDialogInterface
{
  /**
   * Private and only ever set to true by start, so after one launch canShow returns false for the
   * rest of the process.
   */
  private static boolean isLaunching = false;
  private static boolean isDismissed = false;
  /**
   * Backed by the "AdSplash" preference file; it holds the item list, the period in minutes and
   * the last show time.
   */
  private static PreferenceStore adItemCache = new PreferenceStore(VideoEditorApplication.getInstance(), "AdSplash");
  private Intent pendingIntent;
  private VideoPlayer videoPlayer;
  @BindView(R.id.ad_image_view)
  ImageView mAdSplashImageView;
  @BindView(R.id.ad_previewer)
  PreviewTextureView mAdSplashVideoView;
  @BindView(R.id.bottom_logo)
  View mBottomLogo;
  @BindView(R.id.next_step)
  Button mNextStepButton;
  private CountDownTimer skipTimer;
  private boolean jumpClicked = false;
  private boolean mainStarted;
  private long showStartTime;
  
  public static boolean canShow()
  {
    return (!isLaunching) && (!isDismissed) && (hasReadyItem()) && (isPeriodElapsed());
  }
  
  public static void setDismissed()
  {
    isDismissed = true;
  }
  
  private static boolean isPeriodElapsed()
  {
    // The period is stored in minutes. A value of 30 gives 1,800,000 ms, so a show 20 minutes ago
    // blocks another one; a stored 0 means no wait.
    long periodMs = adItemCache.getInt("ad_splash_period", 0) * 60L * 1000L;
    long lastShowTime = adItemCache.getLong("ad_splash_last_show_time", 0L);
    return System.currentTimeMillis() - lastShowTime >= periodMs;
  }
  
  private static boolean hasReadyItem()
  {
    List<AdSplashItemBean> items = adItemCache.getList("ad_splash_item_list_all", AdSplashItemBean.class);
    if ((items == null) || (items.isEmpty())) {
      return false;
    }
    int i = 0;
    while (i < items.size())
    {
      if (items.get(i).isReady()) {
        return true;
      }
      i += 1;
    }
    return false;
  }
  
  public static void start(Context context, Intent nextIntent)
  {
    // The time is saved before launching, so the period counts from the launch even if no item
    // ends up shown.
    adItemCache.saveLong("ad_splash_last_show_time", System.currentTimeMillis());
    Intent intent = new Intent(context, AdSplashActivity.class);
    intent.putExtra("pending_intent", nextIntent);
    isLaunching = true;
    context.startActivity(intent);
  }
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ScreenUtils.setStatusBarStyle(this, 0, false, true);
    pendingIntent = getIntent().getParcelableExtra("pending_intent");
    if (pendingIntent == null)
    {
      CrashReport.postCatchedException(new IllegalArgumentException("pendingIntent == null"));
      finish();
    }
  }
  
  /**
   * Picks the first item that is both new and ready. When none qualifies, every item is marked new
   * again and the first ready one is returned. For example, with A and B both ready but already
   * shown, the flags are reset and A is returned. Returns null when the list is empty or nothing
   * is ready.
   */
  private AdSplashItemBean pickAdItem(List<AdSplashItemBean> items)
  {
    if ((items == null) || (items.isEmpty()))
    {
      Log.d("ADSplashActivity", " getLocalAdRes: adSplashItemEntities is empty");
      return null;
    }
    for (AdSplashItemBean item : items)
    {
      if ((item.isNew()) && (item.isReady())) {
        return item;
      }
    }
    // every ready item has been shown once, so start a new round
    for (AdSplashItemBean item : items) {
      // These flag changes exist only in memory until recordShown saves the whole list together
      // with the chosen item.
      item.setNew(true);
    }
    for (AdSplashItemBean item : items)
    {
      if (item.isReady()) {
        return item;
      }
    }
    return null;
  }
  
  private void recordShown(AdSplashItemBean item, List<AdSplashItemBean> items)
  {
    // The count and the cleared flag are persisted with the full list, so the next launch moves on
    // to the next new item.
    item.setCurrentCounts(item.getCurrentCounts() + 1);
    item.setNew(false);
    adItemCache.saveList("ad_splash_item_list_all", items);
  }
  
  @Override
  protected void initView(Bundle savedInstanceState) {}
  
  private void showSplash(AdSplashItemBean item)
  {
    AdSplashItemBean.Type type;
    try
    {
      // Type names are matched by upper-casing, so "video" maps to VIDEO. If parsing fails nothing
      // is shown, but loadData still starts the countdown, which later leaves through
      // finishToMain.
      type = AdSplashItemBean.Type.valueOf(item.getType().toUpperCase());
    }
    catch (Exception e)
    {
      Logger.info("ADSplashActivity", "showSplash failed: get type failed", e);
      return;
    }
    // Start point for the "duration" value that reportEvent sends.
    this.showStartTime = System.currentTimeMillis();
    this.mNextStepButton.setOnClickListener(view -> {
      // ViewClickFilter drops fast repeated taps, so one skip is not reported twice.
      if (!ViewClickFilter.isFastDoubleClick(this.mNextStepButton))
      {
        finishToMain();
        reportEvent("splash_skip_click", item);
      }
    });
    this.mBottomLogo.setOnClickListener(view -> {
      if (!ViewClickFilter.isFastDoubleClick(this.mBottomLogo)) {
        reportEvent("splash_btm_click", item);
      }
    });
    reportEvent("splash_show", item);
    switch (type)
    {
    case PHOTO: 
      showImage(item);
      break;
    case VIDEO: 
      showVideo(item);
      break;
    // Only PHOTO and VIDEO are displayed; any other enum value leaves the screen at once.
    default: 
      Logger.info("ADSplashActivity", "showSplash failed: error type" + item.getType());
      finishToMain();
      break;
    }
  }
  
  private void startCountdown(int durationMs)
  {
    // Ticks every 500 ms so the label updates at least once per second.
    this.skipTimer = new CountDownTimer(durationMs, 500L)
    {
      @Override
      public void onTick(long millisUntilFinished)
      {
        // Rounds the remaining seconds up in effect. With 4,500 ms left, (4500+1000)/1000 is 5,
        // and with 999 ms left it is 1, so the label never shows 0 before onFinish.
        String str = String.valueOf((int)((millisUntilFinished + 1000L) / 1000L));
        AdSplashActivity.this.mNextStepButton.setText(AdSplashActivity.this.getString(R.string.splash_skip_title) + " " + str);
      }
      
      @Override
      public void onFinish()
      {
        AdSplashActivity.this.finishToMain();
      }
    }.start();
  }
  
  private void showVideo(AdSplashItemBean item)
  {
    this.mAdSplashImageView.setVisibility(View.GONE);
    this.mAdSplashVideoView.setVisibility(View.VISIBLE);
    this.mAdSplashVideoView.setOnClickListener(view -> handleClick(item));
    this.videoPlayer = VideoPlayer.createPlayer(this.mAdSplashVideoView);
    EditorSdk2.VideoEditorProject project = this.videoPlayer.getProject();
    // The player gets a single muted track that plays the cached ad file.
    project.trackAssets = new EditorSdk2.TrackAsset[1];
    project.trackAssets[0] = new EditorSdk2.TrackAsset();
    project.trackAssets[0].assetPath = item.getResPath();
    project.trackAssets[0].volume = 0.0D;
    project.trackAssets[0].positioningMethod = 2;
    // Sizes the view before posting, so the posted size read below reflects the ratio.
    fitViewRatio(this.mAdSplashVideoView, item.getSafeResWidthHeightRatio());
    // the output size is only known once the view has been laid out
    this.mAdSplashVideoView.post(() -> {
      project.projectOutputHeight = this.mAdSplashVideoView.getHeight();
      project.projectOutputWidth = this.mAdSplashVideoView.getWidth();
      this.videoPlayer.setProject(project);
      this.videoPlayer.play();
    });
  }
  
  private void showImage(AdSplashItemBean item)
  {
    this.mAdSplashImageView.setVisibility(View.VISIBLE);
    this.mAdSplashVideoView.setVisibility(View.GONE);
    fitViewRatio(this.mAdSplashImageView, item.getSafeResWidthHeightRatio());
    this.mAdSplashImageView.setOnClickListener(view -> handleClick(item));
    ImageLoaderFacade.newBuilder(getApplicationContext()).setFilePath(item.getResPath()).loadInto(this.mAdSplashImageView);
  }
  
  /**
   * Width is the full screen width, and height is width divided by ratio, capped at the real
   * screen height minus 100 dp. For example, 1080 px width at ratio 0.5625 wants 1920 px; on a
   * 2160 px screen where 100 dp is 300 px, the cap of 1860 applies.
   */
  private void fitViewRatio(View view, double ratio)
  {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    int j = AppUtils.dpToPxAppContext(100.0F);
    int k = AppUtils.getScreenWidth(this);
    j = AppUtils.getRealScreenHeight(this) - j;
    int i = (int)(k / ratio);
    layoutParams.height = i >= j ? j : i;
    layoutParams.width = k;
    view.setLayoutParams(layoutParams);
  }
  
  private void handleClick(AdSplashItemBean item)
  {
    // Nothing happens without a jump type and parameters, or after an earlier click, so each
    // screen jumps at most once.
    if ((item == null) || (item.getJumpType() == null) || (TextUtils.isEmpty(item.getJumpParams())) || (this.jumpClicked)) {
      return;
    }
    this.jumpClicked = true;
    // When needsAppUpdate is true the splash stays open here; onPositiveClick and onNegativeClick
    // below are the ones that call finishToMain.
    if (!AppJumper.Companion.needsAppUpdate(item.getJumpType().intValue())) {
      finishToMain();
    }
    AppJumper.Companion.handleJump(this, item.getJumpType().intValue(), item.getJumpParams());
    reportEvent("splash_ad_click", item);
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_ad_splash;
  }
  
  @Override
  protected void loadData()
  {
    // Called by BaseActivity.setupView once the layout is bound.
    List<AdSplashItemBean> items = adItemCache.getList("ad_splash_item_list_all", AdSplashItemBean.class);
    AdSplashItemBean item = pickAdItem(items);
    if (item == null)
    {
      finishToMain();
      return;
    }
    showSplash(item);
    startCountdown(getDisplayDuration(item));
    // Recorded after showing, so the saved list includes any "new" flags that pickAdItem reset.
    recordShown(item, items);
  }
  
  private int getDisplayDuration(AdSplashItemBean item)
  {
    // Show time is in seconds, so 5 gives 5,000 ms. For a video the result is capped at the
    // floored value from MediaUtil.getVideoDuration: 5,000 against 3,000 returns 3,000.
    int durationMs = item.getShowTime() * 1000;
    if (AdSplashItemBean.Type.VIDEO.name().equalsIgnoreCase(item.getType()))
    {
      int videoDurationMs = Integer.MAX_VALUE;
      try
      {
        videoDurationMs = (int)Math.floor(MediaUtil.getVideoDuration(item.getResPath()));
      }
      catch (Exception e) {}
      // without a known video duration the configured show time is kept
      if (durationMs > videoDurationMs) {
        return videoDurationMs;
      }
    }
    return durationMs;
  }
  
  private void finishToMain()
  {
    // The countdown, the skip button, ad clicks and the dialog can each reach this method, and the
    // flag makes only the first call launch.
    if (this.mainStarted) {
      return;
    }
    this.mainStarted = true;
    // The clone is taken and the extras are copied again, so the launched intent carries
    // everything the caller put in.
    Intent intent = (Intent)this.pendingIntent.clone();
    if (this.pendingIntent.getExtras() != null) {
      intent.putExtras(this.pendingIntent.getExtras());
    }
    // clear FLAG_ACTIVITY_NEW_TASK
    intent.setFlags(0xEFFFFFFF & intent.getFlags());
    // Lets the target screen know it was opened from the splash.
    intent.putExtra("launch_from_splash", true);
    startActivity(intent);
    finish();
    // Zero resources turn off the transition animation between the splash and the next screen.
    overridePendingTransition(0, 0);
  }
  
  private void reportEvent(String event, AdSplashItemBean item)
  {
    try
    {
      // Time since showSplash began, against the configured total, both in milliseconds.
      long shownMs = System.currentTimeMillis() - this.showStartTime;
      long totalTimeMs = item.getShowTime() * 1000;
      KanasReporter.reportEventWithParams(event, EditExportReporter.createParams(new Pair<String, String>("type", item.getType()), new Pair<String, String>("ad_id", String.valueOf(item.getId())), new Pair<String, String>("ad_name", item.getName()), new Pair<String, String>("duration", String.valueOf(shownMs)), new Pair<String, String>("totaltime", String.valueOf(totalTimeMs))));
    }
    catch (Exception e)
    {
      // Reporting failures are logged and swallowed, so they never interrupt the splash flow.
      Logger.info("ADSplashActivity", "report event failed", e);
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // the back key is ignored while the splash is showing
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.videoPlayer != null)
    {
      // Playback and the texture view are paused in onPause and resumed here, but only when a
      // video item is showing.
      this.videoPlayer.play();
      this.mAdSplashVideoView.onResume();
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if (this.videoPlayer != null)
    {
      this.videoPlayer.pause();
      this.mAdSplashVideoView.onPause();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    // The player is released and cleared before the timer is cancelled.
    if (this.videoPlayer != null)
    {
      this.mAdSplashVideoView.onPause();
      this.videoPlayer.release();
      this.videoPlayer = null;
    }
    if (this.skipTimer != null) {
      this.skipTimer.cancel();
    }
    this.mAdSplashVideoView.onPause();
    super.onDestroy();
  }
  
  @Override
  public void onPositiveClick(ConfirmDialogFragment dialogFragment)
  {
    finishToMain();
    // Leaves the splash first, then opens the market page for the fixed package name.
    AppUtils.openMarket("tv.acfundanmaku.video");
  }
  
  @Override
  public void onNegativeClick(ConfirmDialogFragment dialogFragment)
  {
    finishToMain();
  }
  
  @Override
  public void onDismissed(ConfirmDialogFragment dialogFragment, int resultCode) {}
}
