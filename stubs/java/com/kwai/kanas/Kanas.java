// Stand-in for the Kanas analytics SDK (not available): builds the events the app reports and keeps
// them in memory (getEvents()); nothing is sent anywhere.
package com.kwai.kanas;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppEvents;
import unnamed.EventPackages;
import unnamed.NetworkUtils;
import unnamed.PageLogger;
import unnamed.PageRecord;
import unnamed.ReportEvents;

public class Kanas {
  private static final String TAG = "Kanas";
  private static final Kanas INSTANCE = new Kanas();

  private KanasConfig config;
  private LifecycleCallbacks lifecycleCallbacks;
  private KanasEventHelper eventHelper;
  private long receiverTimestamp;
  private boolean launchReported;
  private long incrementId;
  private final List<ReportEvents.ReportEvent> events = new ArrayList<>();

  private Kanas() {
  }

  public static Kanas get() {
    return INSTANCE;
  }

  /**
   * Installs the activity and process-lifecycle tracking. A second call is ignored. The process
   * counts as started "from a receiver" when it is not in the foreground at this point.
   */
  public void startWithConfig(Application application, KanasConfig config) {
    synchronized (this) {
      if (this.config != null) {
        Log.w(TAG, "startWithConfig called twice; ignored");
        return;
      }
      this.config = config;
      receiverTimestamp = startedInBackground(application) ? System.currentTimeMillis() : 0L;
      lifecycleCallbacks = new LifecycleCallbacks(this::onPageEvent);
      eventHelper = new KanasEventHelper(application, config, lifecycleCallbacks);
    }
    restoreUsageSnapshot(application);
    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    ProcessState processState = new ProcessState(lifecycleCallbacks);
    application.registerActivityLifecycleCallbacks(processState);
  }

  public KanasConfig getConfig() {
    return config;
  }

  /** When the process was started in the background (ms since epoch), or 0. */
  public long getReceiverTimestamp() {
    return receiverTimestamp;
  }

  public void setCurrentPage(String pageName) {
    setCurrentPage(Page.builder().name(pageName).build());
  }

  public void setCurrentPage(Page page) {
    if (lifecycleCallbacks == null) {
      Log.w(TAG, "setCurrentPage before startWithConfig: " + page.name());
      return;
    }
    lifecycleCallbacks.addPage(page);
  }

  public void addTaskEvent(Task task) {
    EventPackages.TaskEvent e = new EventPackages.TaskEvent();
    e.type = task.type();
    e.operationType = task.operationType();
    e.status = task.status();
    e.action = task.action();
    e.sessionId = emptyIfNull(task.sessionId());
    e.params = emptyIfNull(task.params());
    e.details = emptyIfNull(task.details());
    e.urlPackage = currentUrlPackage();
    ReportEvents.ReportEvent report = newReportEvent();
    report.eventPackage.taskEvent = e;
    add(report);
  }

  public void addElementShowEvent(Element element) {
    EventPackages.ShowEvent e = new EventPackages.ShowEvent();
    e.elementPackage = new EventPackages.ElementPackage();
    e.elementPackage.action = element.action();
    e.elementPackage.params = emptyIfNull(element.params());
    e.details = emptyIfNull(element.details());
    e.urlPackage = currentUrlPackage();
    ReportEvents.ReportEvent report = newReportEvent();
    report.eventPackage.showEvent = e;
    add(report);
  }

  public void addAppLaunchEvent(AppEvents.LaunchEvent launchEvent) {
    synchronized (this) {
      launchEvent.coldStart = !launchReported;
      launchReported = true;
    }
    ReportEvents.ReportEvent report = newReportEvent();
    report.eventPackage.launchEvent = launchEvent;
    add(report);
  }

  public void onAppForeground(boolean newSession) {
    addAppStateEvent(true, newSession);
  }

  public void onAppBackground() {
    addAppStateEvent(false, false);
  }

  public void addAppUsageEvent(long durationMs, PageRecord page) {
    add(buildAppUsageEvent(durationMs, page));
  }

  public ReportEvents.ReportEvent buildAppUsageEvent(long durationMs, PageRecord page) {
    AppEvents.AppUsageEvent e = new AppEvents.AppUsageEvent();
    e.durationMs = Math.max(0L, durationMs);
    e.urlPackage = eventHelper != null ? eventHelper.buildUrlPackage(page) : null;
    ReportEvents.ReportEvent report = newReportEvent();
    report.eventPackage.appUsageEvent = e;
    return report;
  }

  /** Reads the current Wi-Fi connection (needs ACCESS_WIFI_STATE; otherwise reports it unknown). */
  public void addWifiStatEvent() {
    if (config == null) {
      return;
    }
    Context context = config.context();
    AppEvents.WifiStatEvent e = new AppEvents.WifiStatEvent();
    try {
      WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wm == null ? null : wm.getConnectionInfo();
      if (info != null && info.getNetworkId() != -1) {
        e.connected = true;
        e.ssid = emptyIfNull(info.getSSID());
        e.bssid = emptyIfNull(info.getBSSID());
        e.rssi = info.getRssi();
      }
    } catch (RuntimeException ex) {
      Log.w(TAG, "wifi state unavailable", ex);
    }
    try {
      e.networkType = NetworkUtils.getNetworkType(context);
    } catch (RuntimeException ex) {
      Log.w(TAG, "network type unavailable", ex);
    }
    ReportEvents.ReportEvent report = newReportEvent();
    report.eventPackage.wifiStatEvent = e;
    add(report);
  }

  /** Every event recorded since start, oldest first (a copy). */
  public List<ReportEvents.ReportEvent> getEvents() {
    synchronized (events) {
      return Collections.unmodifiableList(new ArrayList<>(events));
    }
  }

  /** The page currently shown, or null before any page or before start. */
  public PageRecord getCurrentPage() {
    return lifecycleCallbacks != null ? lifecycleCallbacks.getCurrentPage() : null;
  }

  private void addAppStateEvent(boolean foreground, boolean newSession) {
    AppEvents.AppStateEvent e = new AppEvents.AppStateEvent();
    e.foreground = foreground;
    e.newSession = newSession;
    ReportEvents.ReportEvent report = newReportEvent();
    report.eventPackage.appStateEvent = e;
    add(report);
  }

  private void onPageEvent(PageRecord page, PageRecord referPage, int action, long stayMs) {
    EventPackages.PageShowEvent e = new EventPackages.PageShowEvent();
    e.action = action;
    e.stayLength = action == PageLogger.LEAVE ? stayMs : 0L;
    e.status = page.getStatus();
    e.details = emptyIfNull(page.getDetails());
    if (eventHelper != null) {
      e.urlPackage = eventHelper.buildUrlPackage(page);
      e.referUrlPackage = eventHelper.buildUrlPackage(referPage);
    }
    ReportEvents.ReportEvent report = newReportEvent();
    report.eventPackage.pageShowEvent = e;
    add(report);
  }

  private EventPackages.UrlPackage currentUrlPackage() {
    return eventHelper != null ? eventHelper.buildUrlPackage(getCurrentPage()) : null;
  }

  /** Envelope with common package and session; before start only the event package. */
  private ReportEvents.ReportEvent newReportEvent() {
    ReportEvents.ReportEvent report;
    if (eventHelper != null) {
      report = eventHelper.buildCommonReportEvent();
    } else {
      report = new ReportEvents.ReportEvent();
      report.eventPackage = new EventPackages.EventPackage();
    }
    report.clientTimestamp = System.currentTimeMillis();
    synchronized (this) {
      report.clientIncrementId = ++incrementId;
    }
    return report;
  }

  private void add(ReportEvents.ReportEvent report) {
    synchronized (events) {
      events.add(report);
    }
    if (config != null && config.debugMode()) {
      Log.d(TAG, "event #" + report.clientIncrementId + " " + report.eventPackage);
    }
  }

  /**
   * A usage snapshot left in prefs by a process that died in the foreground is recorded as that
   * session's usage event, then removed.
   */
  private void restoreUsageSnapshot(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
    String snapshot = prefs.getString("app_usage_snapshot", null);
    if (snapshot == null) {
      return;
    }
    try {
      ReportEvents.ReportEvent report = MessageNano.mergeFrom(new ReportEvents.ReportEvent(),
          Base64.decode(snapshot, Base64.NO_WRAP));
      if (report.eventPackage == null) {
        report.eventPackage = new EventPackages.EventPackage();
      }
      add(report);
    } catch (Exception e) {
      Log.w(TAG, "dropping unreadable usage snapshot", e);
    }
    prefs.edit().remove("app_usage_snapshot").remove("app_usage_snapshot_duration").apply();
  }

  private static boolean startedInBackground(Context context) {
    try {
      ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
      ActivityManager.getMyMemoryState(info);
      return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    } catch (RuntimeException e) {
      return false;
    }
  }

  private static String emptyIfNull(String s) {
    return s == null ? "" : s;
  }

  /**
   * Process foreground/background from the started-activity count: ON_START when the first
   * activity starts, ON_STOP when the last one stops (not for a configuration change).
   */
  private static final class ProcessState implements LifecycleOwner,
      Application.ActivityLifecycleCallbacks {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private int started;

    ProcessState(LifecycleObserver observer) {
      runOnMain(() -> {
        registry.markState(Lifecycle.State.CREATED);
        registry.addObserver(observer);
      });
    }

    private static void runOnMain(Runnable r) {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        r.run();
      } else {
        new Handler(Looper.getMainLooper()).post(r);
      }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
      return registry;
    }

    @Override
    public void onActivityStarted(Activity activity) {
      if (started++ == 0) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
      if (started > 0 && --started == 0 && !activity.isChangingConfigurations()) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }
}
