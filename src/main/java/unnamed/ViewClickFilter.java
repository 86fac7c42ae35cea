package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Debounces taps: a second click on the same view within MIN_INTERVAL_MS counts as a fast double
 * click. The first click, and clicks on another view, always pass.
 */
public final class ViewClickFilter {

    private static final long MIN_INTERVAL_MS = 500L;

    private static long lastClickTime;
    private static int lastViewHash;

    private ViewClickFilter() {
    }

    public static synchronized boolean isFastDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int viewHash = System.identityHashCode(view);
        boolean fast = viewHash == lastViewHash && lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS;
        if (!fast) {
            lastClickTime = now;
            lastViewHash = viewHash;
        }
        return fast;
    }
}
