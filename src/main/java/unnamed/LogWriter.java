package unnamed;

import android.util.Log;

/**
 * Echoes log lines to logcat under the store's prefix; the files are written by LogService.
 * Levels are LogManager's bits: 1 verbose, 2 info, 4 debug, 8 warn, 16 error.
 */
public class LogWriter {
    private final int levelMask;
    private final boolean enabled;
    private final String prefix;

    public LogWriter(int levelMask, boolean enabled, String prefix) {
        this.levelMask = levelMask;
        this.enabled = enabled;
        this.prefix = prefix;
    }

    public void write(int level, Thread thread, long timeMs, String tag, String msg, Throwable throwable) {
        if (!enabled || (level & levelMask) == 0) {
            return;
        }
        StringBuilder line = new StringBuilder()
                .append(tag).append(" [").append(thread.getName()).append("] ").append(msg);
        if (throwable != null) {
            line.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priorityOf(level), prefix, line.toString());
    }

    private static int priorityOf(int level) {
        if ((level & 16) != 0) return Log.ERROR;
        if ((level & 8) != 0) return Log.WARN;
        if ((level & 2) != 0) return Log.INFO;
        if ((level & 4) != 0) return Log.DEBUG;
        return Log.VERBOSE;
    }
}
