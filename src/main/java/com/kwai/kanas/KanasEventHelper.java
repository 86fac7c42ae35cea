/*
 * Assembles the metadata attached to every reported event and resolves a persistent device
 * identifier. buildCommonReportEvent wraps buildCommonPackage, which calls the private builders
 * for user, app, device, network, location and A/B-test data. Each builder reads the KanasConfig,
 * its KanasAgent or Android system state at call time. The time-zone label and a device-info
 * string are computed on first use and cached per instance, while package info is cached in a
 * static field shared by every instance. Device id resolution is static and tries several storage
 * locations in turn, copying the id it finds into the other stores.
 */
package com.kwai.kanas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.location.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import unnamed.BasePackages;
import unnamed.CommonPackages;
import unnamed.Defaults;
import unnamed.Encodings;
import unnamed.EventPackages;
import unnamed.FileUtil;
import unnamed.AppUtils;
import unnamed.NetworkUtils;
import unnamed.PageRecord;
import unnamed.ReportEvents;
import unnamed.StringUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class KanasEventHelper {
  private static final String TAG = "KanasEventHelper";
  /**
   * Matches exactly 16 hex digits: the anchors make find() behave as a full match, so
   * "0123456789abcdef" passes while a 15- or 17-digit string fails.
   */
  private static final Pattern hexIdPattern = Pattern.compile("^[0-9a-fA-F]{16}$");
  private Context context;
  private KanasConfig config;
  private KanasAgent agent;
  private LifecycleCallbacks lifecycleCallbacks;
  private String timeZoneName;
  private String cachedDeviceInfo;
  private static PackageInfo packageInfo;
  private static final Random random = new Random();

  KanasEventHelper(Context context, KanasConfig config,
      LifecycleCallbacks lifecycleCallbacks) {
    this.context = context;
    this.config = config;
    this.agent = config.agent();
    this.lifecycleCallbacks = lifecycleCallbacks;
    context.getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
  }

  public CommonPackages.CommonPackage buildCommonPackage() {
    CommonPackages.CommonPackage commonPackage = new CommonPackages.CommonPackage();
    commonPackage.userPackage = buildUserPackage();
    commonPackage.appPackage = buildAppPackage();
    commonPackage.devicePackage = buildDevicePackage();
    commonPackage.networkPackage = buildNetworkPackage();
    commonPackage.locationPackage = buildLocationPackage();
    commonPackage.abTestPackages = buildAbTestPackages();
    commonPackage.sdkVersion = "2.6.5.1";
    // Uses the configured safety id, with defaultSafetyId, which returns an empty string, handed
    // to Defaults as the fallback supplier.
    commonPackage.safetyId = Defaults.of(Kanas.get().getConfig().safetyId(), KanasEventHelper::defaultSafetyId).get();
    return commonPackage;
  }

  public ReportEvents.ReportEvent buildCommonReportEvent() {
    ReportEvents.ReportEvent logEvent = new ReportEvents.ReportEvent();
    logEvent.eventPackage = new EventPackages.EventPackage();
    logEvent.commonPackage = buildCommonPackage();
    // The label is built once per helper and reused for every later event, so a time-zone change
    // after the first event is not seen by this instance.
    if (StringUtils.isEmpty(timeZoneName)) {
      TimeZone timeZone = TimeZone.getDefault();
      String displayName = "";
      // getDisplayName is guarded against both exceptions and AssertionError. On failure the
      // display name stays empty, so the label starts with a space, e.g. " Europe/Paris" instead
      // of "CET Europe/Paris".
      try {
        displayName = timeZone.getDisplayName(false, TimeZone.SHORT);
      } catch (AssertionError | Exception e) {
        Log.e(TAG, "TimeZone displayName get failed", e);
        Kanas.get().getConfig().logger().logErrors(e);
      }
      timeZoneName = displayName + " " + timeZone.getID();
    }
    logEvent.timeZone = timeZoneName;
    // The session id comes from the lifecycle tracker, so events change session whenever that
    // tracker replaces its id on returning to the foreground.
    logEvent.sessionId = lifecycleCallbacks.getSessionId();
    return logEvent;
  }

  public EventPackages.ElementPackage buildElementPackage(String action, String params) {
    EventPackages.ElementPackage elementPackage = new EventPackages.ElementPackage();
    elementPackage.action = action;
    elementPackage.params = StringUtils.emptyIfNull(params);
    return elementPackage;
  }

  public EventPackages.UrlPackage buildUrlPackage(PageRecord page) {
    // A null page yields a null URL package rather than an empty one, so callers must accept null.
    if (page == null) {
      return null;
    }
    EventPackages.UrlPackage urlPackage = new EventPackages.UrlPackage();
    urlPackage.page = page.name;
    urlPackage.identity = page.id.toString();
    urlPackage.params = StringUtils.emptyIfNull(page.getParams());
    urlPackage.pageType = page.getPageType();
    return urlPackage;
  }

  @Nullable
  public static PackageInfo getPackageInfo(Context context) {
    try {
      // The lookup result is kept in a static field shared by all instances. If the package lookup
      // fails, the field stays null, so the next call tries again.
      if (packageInfo == null) {
        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      }
    } catch (PackageManager.NameNotFoundException exception) {
      exception.printStackTrace();
    }
    return packageInfo;
  }

  @SuppressLint("HardwareIds")
  public static String getDeviceId(Context context) {
    // The prefix is added to whatever resolveDeviceId returns. Nothing is cached, so every call
    // runs the whole lookup chain again, including any storage writes it triggers.
    return "ANDROID_" + resolveDeviceId(context);
  }

  @SuppressLint("HardwareIds")
  private static String resolveDeviceId(Context context) {
    // Sources are tried in order: the system setting, the file on external storage,
    // SharedPreferences, then a fresh random id. Only values accepted by isValidId are used. An id
    // read from the file is copied to prefs, and one read from prefs is copied to the file, so
    // either store can restore the other. A valid system id is returned without being stored.
    String androidId = null;
    try {
      androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (isValidId(androidId)) {
      return androidId;
    }

    androidId = readAndroidIdFromSdcard(context);
    if (isValidId(androidId)) {
      saveAndroidIdToPrefs(context, androidId);
      return androidId;
    }

    androidId = readAndroidIdFromPrefs(context);
    if (isValidId(androidId)) {
      saveAndroidIdToSdcard(context, androidId);
      return androidId;
    }

    androidId = generateRandomId();
    if (androidId != null) {
      // 如果上述所有的读取 A_ID 方法都失败了，那么会生成一个随机的 A_ID 保存到 SharedPreferences 和 sdcard 中，供下次使用
      saveAndroidIdToPrefs(context, androidId);
      saveAndroidIdToSdcard(context, androidId);
    }
    return androidId;
  }

  private static String generateRandomId() {
    // nextRandomLong gives a value in [0, 0x6FFFFFFFFFFFFFFF), and adding 0x1000000000000000
    // shifts it into [0x1000000000000000, 0x7FFFFFFFFFFFFFFF). That range is positive, and its hex
    // form always has exactly 16 digits with a leading 1 to 7, so the result passes isValidId.
    return Long.toHexString((nextRandomLong(0x6F_FF_FF_FF_FF_FF_FF_FFL) + 0x10_00_00_00_00_00_00_00L));
  }

  private static long nextRandomLong(long bound) {
    long result;
    // From API 21 on, ThreadLocalRandom.nextLong(bound) is used. Older devices scale nextDouble by
    // bound - 1 and truncate, which also stays non-negative and below bound.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      result = ThreadLocalRandom.current().nextLong(bound);
    } else {
      result = (long) (random.nextDouble() * (bound - 1));
    }
    return result;
  }

  private static String readAndroidIdFromPrefs(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
    // Returns null when nothing has been stored yet, which isValidId rejects.
    return prefs.getString("android_id", null);
  }

  private static void saveAndroidIdToPrefs(Context context, String androidId) {
    SharedPreferences prefs = context.getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
    // apply() updates the in-memory prefs at once and writes to disk in the background.
    prefs.edit().putString("android_id", androidId).apply();
  }

  private static Disposable saveAndroidIdToSdcard(Context context, String androidId) {
    // The Observable has no scheduler, so this runs synchronously on the calling thread. The
    // callable reports false when permission is missing and throws when storage is not mounted.
    // Both outcomes reach only debug logs through the two consumers, and callers ignore the
    // returned Disposable.
    Callable<Boolean> callable = () -> {
      if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        return false;
      }
      String state = Environment.getExternalStorageState();
      if (!Environment.MEDIA_MOUNTED.equals(state)) {
        throw new IllegalStateException("Invalid state: " + state);
      }
      File dir = Environment.getExternalStorageDirectory();
      File cfgFile = new File(dir, ".kanas_sdk.cfg");
      FileUtil.writeText(cfgFile, androidId, Encodings.FILE_CHARSET, false);
      return true;
    };
    Consumer<Boolean> consumer = success -> Log.d(TAG, "Successfully save androidId to sdcard : " + success);
    Consumer<Throwable> errorConsumer = e -> Log.d(TAG, "Save androidId failed: ", e);
    return Observable.fromCallable(callable)
        .subscribe(consumer, errorConsumer);
  }

  private static String readAndroidIdFromSdcard(Context context) {
    String androidId = "";
    // Without the storage permission the empty string is returned, which isValidId rejects, so
    // resolution falls through to SharedPreferences. A read error is likewise only logged and
    // leaves the empty string.
    if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      return androidId;
    }
    try {
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        File dir = Environment.getExternalStorageDirectory();
        File cfgFile = new File(dir, ".kanas_sdk.cfg");
        androidId = FileUtil.readFirstLine(cfgFile, Encodings.FILE_CHARSET);
      }
    } catch (Exception e) {
      Log.d(TAG, "Read android id from sdcard failed: ", e);
    }
    return androidId;
  }

  private static boolean isValidId(String androidId) {
    return !StringUtils.isEmpty(androidId) && hexIdPattern.matcher(androidId).find();
  }

  private BasePackages.UserPackage buildUserPackage() {
    BasePackages.UserPackage userPackage = new BasePackages.UserPackage();
    userPackage.userId = agent.userId();
    // In debug mode a missing device id fails fast with an exception. Outside debug mode an empty
    // or null id is passed through unchanged.
    if (config.debugMode() && StringUtils.isEmpty(config.deviceId())) {
      throw new IllegalStateException("device id cannot be null when add log event");
    }
    userPackage.deviceId = config.deviceId();
    userPackage.iuId = config.iuId();
    userPackage.globalId = StringUtils.emptyIfNull(config.globalId().get());
    return userPackage;
  }

  private CommonPackages.AppPackage buildAppPackage() {
    CommonPackages.AppPackage appPackage = new CommonPackages.AppPackage();
    PackageInfo packageInfo = getPackageInfo(context);
    // When package info could not be read, the version name falls back to "" and the version code
    // to 0.
    appPackage.versionName = packageInfo != null ? packageInfo.versionName : "";
    appPackage.versionCode = packageInfo != null ? packageInfo.versionCode : 0;
    appPackage.channel = config.channel();
    appPackage.language = Locale.getDefault().getLanguage();
    appPackage.platform = config.platform();
    appPackage.productCode = productCode(config.productName());
    appPackage.productName = config.productName();
    appPackage.packageName = context.getPackageName();
    return appPackage;
  }

  private BasePackages.DevicePackage buildDevicePackage() {
    BasePackages.DevicePackage devicePackage = new BasePackages.DevicePackage();
    // osVersion is the numeric API level (for example "28"). model joins manufacturer and model as
    // Maker(Model).
    devicePackage.osVersion = String.valueOf(Build.VERSION.SDK_INT);
    devicePackage.model = Build.MANUFACTURER + "(" + Build.MODEL + ")";
    return devicePackage;
  }

  private BasePackages.NetworkPackage buildNetworkPackage() {
    BasePackages.NetworkPackage networkPackage = new BasePackages.NetworkPackage();
    networkPackage.extra = "";
    networkPackage.type = NetworkUtils.getNetworkType(context);
    // Device info is read once per helper and reused, while the network type is queried again on
    // every call.
    if (cachedDeviceInfo == null) {
      cachedDeviceInfo = AppUtils.getDeviceInfo();
    }
    networkPackage.deviceInfo = cachedDeviceInfo;
    return networkPackage;
  }

  private BasePackages.LocationPackage buildLocationPackage() {
    BasePackages.LocationPackage locationPackage = new BasePackages.LocationPackage();
    Location location = agent.location();
    // Without a location the package keeps its default field values instead of being null.
    if (location == null) {
      return locationPackage;
    }
    locationPackage.country = StringUtils.emptyIfNull(location.mCountry);
    locationPackage.province = StringUtils.emptyIfNull(location.mProvince);
    locationPackage.city = StringUtils.emptyIfNull(location.mCity);
    locationPackage.county = StringUtils.emptyIfNull(location.mCounty);
    locationPackage.street = StringUtils.emptyIfNull(location.mStreet);
    locationPackage.latitude = location.mLatitude;
    locationPackage.longitude = location.mLongitude;
    return locationPackage;
  }

  private BasePackages.AbTestPackage[] buildAbTestPackages() {
    List<BasePackages.AbTestPackage> list = new ArrayList<>();
    Map<String, String> abTestConfig = agent.abTestConfig();
    // A null A/B map yields an empty array, so the field is never null.
    if (abTestConfig != null) {
      for (Map.Entry<String, String> entry : abTestConfig.entrySet()) {
        BasePackages.AbTestPackage abTestPackage = new BasePackages.AbTestPackage();
        abTestPackage.name = entry.getKey();
        abTestPackage.value = entry.getValue();
        list.add(abTestPackage);
      }
    }
    return list.toArray(new BasePackages.AbTestPackage[0]);
  }

  /**
   * Maps each listed product name to a fixed code from 1 to 17 and any other name to 0. A null
   * name throws NullPointerException from the string switch.
   */
  private static int productCode(String productName) {
    switch (productName) {
      case "KUAISHOU": {
        return 1;
      }
      case "KUAISHOU_GAME_EXTENSION": {
        return 2;
      }
      case "KUAISHOU_LIVE_MATE": {
        return 3;
      }
      case "KUAISHOU_VIDEO_EDITOR": {
        return 4;
      }
      case "COSMICVIDEO": {
        return 5;
      }
      case "GETKWAI": {
        return 6;
      }
      case "DOUTIAN": {
        return 7;
      }
      case "WEB_GAME": {
        return 8;
      }
      case "ACFUN_APP": {
        return 9;
      }
      case "ACFUN_WEB": {
        return 10;
      }
      case "GAME_DOUDIZHU": {
        return 11;
      }
      case "WECHAT_SMALL_APP": {
        return 12;
      }
      case "NEBULA": {
        return 13;
      }
      case "KWAI_GAME_LIVE_PLUGIN": {
        return 14;
      }
      case "ACFUN_GAME_CENTER": {
        return 15;
      }
      case "GAME_DIANDIANXIAO": {
        return 16;
      }
      case "THANOS": {
        return 17;
      }
      default: {
        return 0;
      }
    }
  }

  private static boolean hasPermission(Context context, String permission) {
    // Before API 23 permissions are granted at install time, so the runtime check is skipped and
    // true is returned.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  private static String defaultSafetyId() {
    return "";
  }

  /**
   * Turns a platform code from 0 to 10 into its name; any other value gives an empty string.
   */
  public static String getPlatformString(int platform) {
    switch (platform) {
      case 0:
        return "UNKNOWN_PLATFORM";
      case 1:
        return "ANDROID_PHONE";
      case 2:
        return "ANDROID_PAD";
      case 3:
        return "IPHONE";
      case 4:
        return "IPAD";
      case 5:
        return "WINDOWS_PC";
      case 6:
        return "ANDROID_PHONE_H5";
      case 7:
        return "IPHONE_H5";
      case 8:
        return "OUTSIDE_ANDROID_H5";
      case 9:
        return "OUTSIDE_IOS_H5";
      case 10:
        return "PC_WEB";
      default:
        return "";
    }
  }
}
