/*
 * Static wrappers over android.util.Log. A null message is logged as the text "null". Overloads
 * given only a Throwable log its stack trace as the message. Overloads given both a message and a
 * Throwable pass the Throwable on to Log, which appends the trace after the message. Each
 * short-named method logs at the same level as its long-named twin.
 */
package unnamed;

import android.util.Log;

/**
 * App-wide logcat facade. The short names (v/d/i/w/e) and the long ones (debug/info/warn/error)
 * log at the same levels.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    /**
     * Log.getStackTraceString returns an empty string for a null Throwable, so the logged line is
     * then empty.
     */
    public static void e(String tag, Throwable tr) {
        Log.e(tag, Log.getStackTraceString(tr));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    /**
     * Log appends the Throwable's stack trace after the message on following lines.
     */
    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, text(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String tag, Throwable tr) {
        Log.i(tag, Log.getStackTraceString(tr));
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, text(msg), tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, text(msg), tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    /**
     * Same output as e(tag, tr).
     */
    public static void error(String tag, Throwable tr) {
        Log.e(tag, Log.getStackTraceString(tr));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    // Log rejects a null message.
    private static String text(String msg) {
        // Substitutes a visible "null" so a null message is recorded rather than passed on to Log.
        return msg == null ? "null" : msg;
    }
}
