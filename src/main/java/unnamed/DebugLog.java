package unnamed;

import android.util.Log;

/**
 * Internal diagnostics of the log subsystem, written to logcat. Levels use LogManager's mask bits
 * (4 debug, 16 error); until init everything is logged.
 */
public final class DebugLog {

    private static final String TAG = "KwaiLog";
    private static final int LEVEL_DEBUG = 4;
    private static final int LEVEL_ERROR = 16;

    private static volatile int levelMask = 63;

    private DebugLog() {
    }

    public static void init(LogStore store) {
        if (store != null) {
            levelMask = store.getLogLevel();
        }
    }

    public static void log(String msg) {
        if ((levelMask & LEVEL_DEBUG) != 0) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        if ((levelMask & LEVEL_ERROR) != 0) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void logException(Throwable tr) {
        if ((levelMask & LEVEL_ERROR) != 0) {
            Log.e(TAG, Log.getStackTraceString(tr));
        }
    }
}
