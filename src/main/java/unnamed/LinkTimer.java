package unnamed;

/**
 * One-shot timers of the link, all run on one thread.
 */
public class LinkTimer extends LooperThread {
    public LinkTimer() {
        super("KwaiLinkTimer");
    }

    /**
     * Runs callback once after delayMs; returns the token handed to it.
     */
    public Object schedule(final TimerCallback callback, long delayMs) {
        final Object token = new Object();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                callback.onTimeout(token);
            }
        }, token, android.os.SystemClock.uptimeMillis() + Math.max(0L, delayMs));
        return token;
    }
}
