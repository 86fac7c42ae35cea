package unnamed;

import android.os.SystemClock;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** Monotonic milliseconds since boot, the clock recorder start and stop times use. */
    public static long nowMs() {
        return SystemClock.elapsedRealtime();
    }
}
