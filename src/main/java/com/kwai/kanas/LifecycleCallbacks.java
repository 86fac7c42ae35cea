/*
 * Tracks activities and app-wide foreground state, and routes page records, sessions and timed
 * events to the Kanas singleton. Activity callbacks keep one ActivityPageTracker per live
 * activity, keyed by hashCode, and currentTracker follows the activity most recently created,
 * started or resumed. Pages added while the queue is inactive wait in pendingPages until a later
 * activity callback flushes them into currentTracker. The process-level ON_START and ON_STOP
 * handlers open new sessions after long background gaps, emit hot-launch events, measure
 * foreground usage with a snapshot kept in SharedPreferences, and start or stop the Wi-Fi stat
 * timer. An optional debug overlay is attached and refreshed on the main thread.
 */
package com.kwai.kanas;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.kanas.base.R;
import com.kwai.kanas.debug.PageInfoView;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.PageTag;

import io.reactivex.internal.functions.Functions;

import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityPageTracker;
import unnamed.AppEvents;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import unnamed.PageLogger;
import unnamed.PageRecord;
import unnamed.ProcessUtils;
import com.google.protobuf.nano.MessageNano;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    , LifecycleObserver {
  private SparseArray<ActivityPageTracker> activityTrackers = new SparseArray<>();
  /**
   * Trackers of destroyed activities are kept here so getPageForTag can still resolve tags that
   * point at them; 20 is only the initial capacity.
   */
  private LinkedHashMap<Integer, ActivityPageTracker> destroyedTrackers = new LinkedHashMap<>(20);
  private ActivityPageTracker currentTracker;
  private Activity currentActivity;
  private PageLogger pageLogger;
  // session
  private boolean autoNewSession = true;
  /**
   * All three times come from SystemClock.elapsedRealtime, and -1 means the event has not happened
   * yet. lastActiveTime marks the start of the foreground span not yet counted in the stored usage
   * duration.
   */
  private long lastStopTime = -1;
  private long lastStartTime = -1;
  private long lastActiveTime = -1;

  private Disposable appUsageTimer = null;
  private SharedPreferences prefs;

  private boolean foreground = false;

  private Disposable wifiStatTimer = null;

  /**
   * While true, pages go straight to currentTracker. A paused activity turns it off, so later
   * pages wait in pendingPages.
   */
  private boolean pageQueueActive = false;
  private Queue<Page> pendingPages = new LinkedBlockingQueue<>();

  private String sessionId = UUID.randomUUID().toString();

  private Handler mainHandler;

  public LifecycleCallbacks(PageLogger logger) {
    this.pageLogger = logger;
    prefs = Kanas
        .get()
        .getConfig()
        .context()
        .getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    currentActivity = activity;
    // A launch event is added only for the first activity, when no trackers exist, with auto
    // launch events enabled and in the main process. fromReceiver is set when Kanas has recorded a
    // positive receiver timestamp.
    if (activityTrackers.size() == 0
        && Kanas.get().getConfig().autoLaunchEvent()
        && ProcessUtils.isMainProcess(activity)) {
      AppEvents.LaunchEvent launchEvent = new AppEvents.LaunchEvent();
      if (Kanas.get().getReceiverTimestamp() > 0L) {
        launchEvent.fromReceiver = true;
        Kanas.get().addAppLaunchEvent(launchEvent);
      } else {
        launchEvent.fromReceiver = false;
        Kanas.get().addAppLaunchEvent(launchEvent);
      }
    }

    // Before any tracker exists, the queue is switched on and pages queued earlier are discarded.
    // Otherwise queued pages go into the previous tracker before the new one becomes current.
    if (currentTracker == null) {
      pageQueueActive = true;
      pendingPages.clear();
    } else {
      flushPendingPages();
    }

    int id = activity.hashCode();

    if (activityTrackers.get(id) == null) {
      // If the previous activity is still alive, its current page is handed to the new tracker.
      PageRecord preTrackHolder = null;
      if (currentTracker != null && activityTrackers.get(currentTracker.activityHash) != null) {
        preTrackHolder = currentTracker.getCurrentPage();
      }
      ActivityPageTracker tracker = new ActivityPageTracker(activity, preTrackHolder, pageLogger);
      activityTrackers.append(id, tracker);
    }
    currentTracker = activityTrackers.get(id);

    addPageInfoView(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentTracker = activityTrackers.get(activity.hashCode());
    flushPendingPages();
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
    currentTracker = activityTrackers.get(activity.hashCode());
    flushPendingPages();
    activityTrackers.get(activity.hashCode()).onResume();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    activityTrackers.get(activity.hashCode()).onPause();
    // Pages added after a pause are queued until the next create, start or resume picks a tracker
    // for them.
    pageQueueActive = false;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (currentActivity == activity) {
      currentActivity = null;
    }

    int id = activity.hashCode();
    // The tracker is moved rather than dropped, and currentTracker keeps pointing at it until
    // another activity is created, started or resumed.
    destroyedTrackers.put(id, activityTrackers.get(id));
    activityTrackers.remove(id);
  }

  @Nullable
  public PageRecord getCurrentPage() {
    return currentTracker != null ? currentTracker.getCurrentPage() : null;
  }

  public PageRecord getPageForTag(PageTag pageTag) {
    ActivityPageTracker tracker = activityTrackers.get(pageTag.activityHash());
    if (tracker == null) {
      tracker = destroyedTrackers.get(pageTag.activityHash());
    }
    PageRecord page = null;
    if (tracker != null) {
      page = tracker.findPage(pageTag);
    }
    // Lookup tries live trackers, then destroyed ones. It falls back to the current page when the
    // tag's activity is unknown or its tracker has no matching page.
    return page == null ? getCurrentPage() : page;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void flushCurrentPage() {
    currentTracker.flush();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  private void onForeground() {
    lastStartTime = SystemClock.elapsedRealtime();
    lastActiveTime = lastStartTime;
    foreground = true;

    boolean autoSession = false;
    long backgroundInterval = 0;
    // Without an earlier stop, the background interval stays at 0.
    if (lastStopTime >= 0) {
      backgroundInterval = lastStartTime - lastStopTime;
    }

    // Example: a stop at 10,000 ms and a restart at 70,000 ms give 60,000 ms. With a
    // newSessionBkgIntervalMs of 30,000, a new session id is generated and Kanas is told the
    // session started automatically.
    if (autoNewSession && backgroundInterval > Kanas.get().getConfig().newSessionBkgIntervalMs()) {
      sessionId = UUID.randomUUID().toString();
      lastStartTime = SystemClock.elapsedRealtime();
      autoSession = true;
    }

    if (Kanas.get().getConfig().autoLaunchEvent()
        && backgroundInterval > Kanas.get().getConfig().hotLaunchBkgIntervalMs()
        && ProcessUtils.isMainProcess(Kanas.get().getConfig().context())) {
      AppEvents.LaunchEvent launchEvent = new AppEvents.LaunchEvent();
      launchEvent.fromReceiver = false;
      Kanas.get().addAppLaunchEvent(launchEvent);
    }

    Kanas.get().onAppForeground(autoSession);

    scheduleUsageSnapshot();
    scheduleWifiStat();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private synchronized void onBackground() {
    lastStopTime = SystemClock.elapsedRealtime();

    // dispatch last usage info
    if (Kanas.get().getConfig().autoAddAppUsageEvent()
        && ProcessUtils.isMainProcess(Kanas.get().getConfig().context())) {
      // The pending snapshot timer is disposed first so it cannot store a snapshot after this
      // final report.
      if (appUsageTimer != null && !appUsageTimer.isDisposed()) {
        appUsageTimer.dispose();
      }
      // Total usage is the span since lastActiveTime plus any duration a snapshot already stored.
      // Example: foreground at 0, a snapshot at 60,000 stores 60,000 and moves lastActiveTime to
      // 60,000, and a stop at 90,000 then reports 30,000 + 60,000 = 90,000. The keys are then
      // cleared so the next foreground period starts from zero.
      Kanas.get().addAppUsageEvent(lastStopTime - lastActiveTime
          + prefs.getLong("app_usage_snapshot_duration", 0L), currentTracker.getCurrentPage());
      prefs.edit()
          .remove("app_usage_snapshot_duration")
          .remove("app_usage_snapshot")
          .apply();
    }

    foreground = false;

    Kanas.get().onAppBackground();

    cancelWifiStatTimer();
  }

  /**
   * Each call schedules one snapshot appUsageSaveInterval ms later and replaces any pending one.
   * It does nothing outside the main process, when the interval is not positive, or before the
   * first foreground.
   */
  void scheduleUsageSnapshot() {
    if (!Kanas.get().getConfig().autoAddAppUsageEvent()
        || !ProcessUtils.isMainProcess(Kanas.get().getConfig().context())) {
      return;
    }
    if (Kanas.get().getConfig().appUsageSaveInterval() <= 0 || lastActiveTime < 0) {
      return;
    }
    if (appUsageTimer != null && !appUsageTimer.isDisposed()) {
      appUsageTimer.dispose();
    }
    appUsageTimer = Observable
        .timer(
            Kanas.get().getConfig().appUsageSaveInterval(),
            TimeUnit.MILLISECONDS
        )
        .doOnNext(this::saveUsageSnapshot)
        .subscribeOn(Schedulers.io())
        .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
  }

  /**
   * The timer calls this on an Rx thread, so it is synchronized with onBackground, and it does
   * nothing once the app is in the background. It folds the time since lastActiveTime into the
   * stored duration and moves lastActiveTime to now, so that span is not counted twice. The
   * serialized usage event is stored as Base64 beside the duration.
   */
  private synchronized void saveUsageSnapshot(Long value) {
    if (!foreground) {
      return;
    }
    long now = SystemClock.elapsedRealtime();
    long duration = now - lastActiveTime
        + prefs.getLong("app_usage_snapshot_duration", 0L);
    lastActiveTime = now;
    byte[] data = MessageNano.toByteArray(Kanas.get().buildAppUsageEvent(duration, currentTracker.getCurrentPage()));
    String snapshotBase64 = Base64.encodeToString(data, Base64.NO_WRAP);
    prefs.edit()
        .putLong("app_usage_snapshot_duration", duration)
        .putString("app_usage_snapshot", snapshotBase64)
        .apply();
  }

  void cancelWifiStatTimer() {
    if (wifiStatTimer != null && !wifiStatTimer.isDisposed()) {
      wifiStatTimer.dispose();
    }
  }

  void scheduleWifiStat() {
    KanasConfig config = Kanas.get().getConfig();
    if (!config.autoWifiStatEvent() || !ProcessUtils.isMainProcess(config.context())) {
      return;
    }
    cancelWifiStatTimer();
    // The first report comes after 5 seconds, then one every wifiStatIntervalMs. An error ends the
    // stream and is swallowed by the empty consumer.
    wifiStatTimer = Observable.interval(5000L,
        config.wifiStatIntervalMs(),
        TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .subscribe(LifecycleCallbacks::reportWifiStat, Functions.emptyConsumer());
  }

  private static void reportWifiStat(Long tick) {
    Kanas.get().addWifiStatEvent();
  }

  public boolean isForeground() {
    return foreground;
  }

  public void addPage(Page page) {
    // When the queue is active, the page goes to the current tracker and the debug overlay is
    // refreshed. Otherwise it waits for the next flush.
    if (pageQueueActive) {
      currentTracker.addPage(page);
      refreshPageInfoView();
    } else {
      pendingPages.add(page);
    }
  }

  private void flushPendingPages() {
    // Re-enables direct delivery, then drains queued pages in insertion order into currentTracker.
    pageQueueActive = true;
    while (pendingPages.size() > 0) {
      Page page = pendingPages.remove();
      currentTracker.addPage(page);
    }
    refreshPageInfoView();
  }

  public void setAutoNewSession(boolean autoSession) {
    this.autoNewSession = autoSession;
  }

  private void addPageInfoView(Activity activity) {
    // Only a value equal to Boolean.FALSE hides the overlay; any other value shows it.
    if (Boolean.FALSE.equals(Kanas.get().getConfig().showPageInfoView())) {
      return;
    }
    // The attach is posted to the main handler and runs after the current callback returns, so the
    // activity is checked again for finishing at that point.
    getMainHandler().post(() -> attachPageInfoView(activity));
  }

  private static void attachPageInfoView(Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    View decorView = activity.getWindow().getDecorView();
    if (decorView == null) {
      return;
    }
    PageInfoView pageInfoView = new PageInfoView(activity);
    ((ViewGroup) decorView).addView(pageInfoView);
    // The fixed id lets updatePageInfo find this view again through findViewById.
    pageInfoView.setId(R.id.kanas_debug_layout_page_info);
    pageInfoView.bringToFront();
  }

  private void refreshPageInfoView() {
    if (Boolean.FALSE.equals(Kanas.get().getConfig().showPageInfoView())) {
      return;
    }
    getMainHandler().post(this::updatePageInfo);
  }

  private void updatePageInfo() {
    if (currentActivity == null || currentActivity.isFinishing()) {
      return;
    }
    View decorView = currentActivity.getWindow().getDecorView();
    if (decorView == null) {
      return;
    }
    PageInfoView pageInfoView = (PageInfoView) decorView.findViewById(R.id.kanas_debug_layout_page_info);
    if (pageInfoView != null) {
      pageInfoView.refresh();
    }
  }

  private Handler getMainHandler() {
    // The handler is created lazily on first use and bound to the main looper, so posted overlay
    // work runs on the UI thread.
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }
}
