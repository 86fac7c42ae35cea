package unnamed;

import android.content.Context;

/**
 * The signal SDK's log. It goes through LogManager, which init starts with the SDK's log config
 * when the app has not started it (the link service process).
 */
public final class ErrorReporter {
    private static final String TAG = "KwaiSignal";

    private ErrorReporter() {
    }

    public static void init(LogConfig config, String deviceId, Context context) {
        config.setDeviceId(deviceId);
        if (!LogManager.isInitialized()) {
            LogManager.init(context, config);
        }
    }

    public static void logInfo(String msg) {
        LogManager.logInfo(TAG, msg);
    }

    public static void logDebug(String msg) {
        LogManager.logDebug(TAG, msg);
    }

    public static void logMessage(String msg) {
        LogManager.logWarn(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        LogManager.logError(TAG, android.util.Log.getStackTraceString(throwable));
    }
}
