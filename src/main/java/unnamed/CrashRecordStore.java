package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the link service's CrashRecord across restarts of its process.
 */
public final class CrashRecordStore {
    private static final String PREF_NAME = "kwai_link_crash";
    private static final String KEY_COUNT = "count";
    private static final String KEY_TIME = "time";

    private CrashRecordStore() {
    }

    /**
     * Null when nothing was saved or there is no context yet.
     */
    public static CrashRecord load() {
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains(KEY_COUNT)) {
            return null;
        }
        return new CrashRecord(prefs.getInt(KEY_COUNT, 0), prefs.getLong(KEY_TIME, 0L));
    }

    /**
     * Written synchronously: it is called from the crash handler, just before the process dies.
     */
    public static void save(CrashRecord record) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(KEY_COUNT, record.getCount()).putLong(KEY_TIME, record.getLastCrashTime()).commit();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppConfig.getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
