package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.kwai.videoeditor.BuildConfig;
import com.kwai.videoeditor.VideoEditorApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * App, device and text helpers. Methods without a Context use the application context.
 */
public class AppUtils {

    private static String deviceId;

    private static Context appContext() {
        return VideoEditorApplication.getInstance();
    }

    /**
     * dp to px with the application's density.
     */
    public static int dpToPxAppContext(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    /**
     * dp to px with the given context's density, rounded like ScreenUtils.dpToPx.
     */
    public static int dpToPx(Context context, float dp) {
        Context ctx = context != null ? context : appContext();
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context != null ? context : appContext());
    }

    /**
     * Usable height, without the navigation bar.
     */
    public static int getScreenHeight(Context context) {
        Context ctx = context != null ? context : appContext();
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full display height, including system bars.
     */
    public static int getRealScreenHeight(Context context) {
        Context ctx = context != null ? context : appContext();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(ctx);
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 0 when the system does not define the dimension.
     */
    public static int getStatusBarHeight(Context context) {
        Context ctx = context != null ? context : appContext();
        int resId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? ctx.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Line height of the paint's current font (descent - ascent).
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float getTextWidth(Paint paint, String text) {
        return TextUtils.isEmpty(text) ? 0f : paint.measureText(text);
    }

    /**
     * Settings.Secure.ANDROID_ID, stable per device and signing key. "" when unavailable.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            String id = DeviceIds.getAndroidId(appContext());
            if (TextUtils.isEmpty(id)) {
                return "";
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static String getDeviceModelName() {
        return Build.MODEL;
    }

    /**
     * ro.board.platform, e.g. "sdm845"; "" when it cannot be read.
     */
    public static String getBoardPlatform() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "ro.board.platform", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * One line for reports, e.g. "Xiaomi/MI 8 Android 9 (28) sdm845 arm64-v8a".
     */
    public static String getDeviceInfo() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : "";
        return String.format(Locale.US, "%s/%s Android %s (%d) %s %s",
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                getBoardPlatform(), abi);
    }

    /**
     * Fields of /proc/cpuinfo (Hardware, Features, ...); the first value of a repeated key is
     * kept. Empty when the file cannot be read.
     */
    public static Map<String, String> getCpuInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int sep = line.indexOf(':');
                if (sep <= 0) {
                    continue;
                }
                String key = line.substring(0, sep).trim();
                if (!info.containsKey(key)) {
                    info.put(key, line.substring(sep + 1).trim());
                }
            }
        } catch (Exception e) {
            // unreadable: return what was read
        }
        return info;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * versionName of an installed package, null when it is not installed.
     */
    public static String getPackageVersionName(String packageName) {
        try {
            PackageInfo info = appContext().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        Context ctx = context != null ? context : appContext();
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens uri with ACTION_VIEW; shows failToast (if any) when nothing can handle it.
     */
    public static void openUri(Context context, String failToast, Uri uri) {
        Context ctx = context != null ? context : appContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            if (!TextUtils.isEmpty(failToast)) {
                ToastUtils.showToast(ctx, failToast);
            }
        }
    }

    /**
     * App store page of packageName; the web page when no market app is installed.
     */
    public static void openMarket(String packageName) {
        Context ctx = appContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ctx.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static boolean isMainProcess() {
        Context ctx = appContext();
        return TextUtils.equals(ctx.getPackageName(), SystemInfo.getCurrentProcessName(ctx));
    }

    /**
     * Intents from other apps can carry extras that fail to unparcel. Then the activity is finished
     * and fallback is started with a clean intent, and true is returned.
     */
    public static boolean launchWithFallback(Activity activity, Class<? extends Activity> fallback) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        try {
            // Any extras access unparcels the whole bundle.
            intent.hasExtra("");
            return false;
        } catch (RuntimeException e) {
            Intent clean = new Intent(activity, fallback);
            clean.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(clean);
            activity.finish();
            return true;
        }
    }

    /**
     * InputMethodManager keeps the last focused views; clears those that belong to a finished
     * activity so it can be collected.
     */
    public static void fixInputMethodLeak() {
        InputMethodManager imm = (InputMethodManager) appContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && isFinished(((View) value).getContext())) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // field missing on this platform version
            }
        }
    }

    private static boolean isFinished(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context != null ? context : appContext()).areNotificationsEnabled();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Today as "yyyy.MM.dd".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Today in US English, e.g. "Mar 05, 2019".
     */
    public static String getCurrentDateUs() {
        return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date());
    }
}
