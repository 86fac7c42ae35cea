package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id of the link: the client app's own id, or one generated once and kept.
 */
public final class DeviceInfo {
    private static final String PREF_NAME = "kwai_link_device";
    private static final String KEY_ID = "device_id";

    private DeviceInfo() {
    }

    public static String getDeviceId(ProcessInfo info) {
        String appDeviceId = AppConfig.getClientAppInfo().getDeviceId();
        return TextUtils.isEmpty(appDeviceId) ? generateId(info) : appDeviceId;
    }

    /**
     * "ANDROID_" plus 16 hex digits, created on first use and the same afterwards.
     */
    public static synchronized String generateId(ProcessInfo info) {
        SharedPreferences prefs = info.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = "ANDROID_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
