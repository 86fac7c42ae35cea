package unnamed;

import android.os.Handler;
import android.os.SystemClock;

/**
 * A repeating in-process clock on the link's timer thread, for when no system alarm can be set.
 */
public class SimpleClock implements Runnable {
    private final long interval;
    private final AlarmCallback callback;
    private final Handler handler;

    private SimpleClock(long interval, AlarmCallback callback) {
        this.interval = interval;
        this.callback = callback;
        this.handler = AppConfig.getTimer().getHandler();
    }

    /**
     * First tick after firstDelay ms, then every interval ms while the callback returns true.
     */
    public static SimpleClock set(long firstDelay, long interval, AlarmCallback callback) {
        SimpleClock clock = new SimpleClock(interval, callback);
        clock.handler.postDelayed(clock, firstDelay);
        return clock;
    }

    public static void cancel(SimpleClock clock) {
        clock.handler.removeCallbacks(clock);
    }

    @Override
    public void run() {
        if (callback.onAlarm(new AlarmEvent("SimpleClock", SystemClock.elapsedRealtime()))) {
            handler.postDelayed(this, interval);
        }
    }
}
