/*
 * Reads the locale, device brand, region and current process name. The process name is looked up
 * through ActivityManager and cached in a static field after the first successful match. The
 * region prefers a value saved in preferences and falls back to the country of the default locale.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;

import java.util.List;
import java.util.Locale;

public class SystemInfo {
    /**
     * Filled only by a successful lookup; while it is null or empty, every call repeats the
     * lookup.
     */
    private static String processName;

    public static boolean isChineseLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;

        String language = locale.getLanguage();
        // Only the language part is checked, so "zh" matches both zh_CN and zh_TW.
        if (language.endsWith("zh"))
            return true;

        return false;
    }

    public static String getLocaleString() {
        // Joins language and country, for example "en_US"; a locale without a country gives "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCurrentProcessName(Context context) {

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }

            // Matches this process's pid against the running processes. A missing manager or list,
            // no matching entry, or an exception gives null, and nothing is cached in those cases.
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            if (pids == null) {
                return null;
            }

            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : pids) {
                if (runningAppProcessInfo.pid == pid) {
                    processName = runningAppProcessInfo.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取language tag
     * @return lowercase language tag in IETF BCP 47 format
     */
    public static String getLanguageTag() {
        // For example, en-US becomes "en-us".
        return Locale.getDefault().toLanguageTag().toLowerCase();
    }

    public static String getRegion() {
        PreferenceStore preStore = new PreferenceStore(VideoEditorApplication.getInstance());
        String region = preStore.getString("sp_key_ip_location_region", "");
        // An empty stored region falls back to the uppercased default-locale country, which can
        // itself be "".
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry().toUpperCase();
        }
        return region;
    }
}
