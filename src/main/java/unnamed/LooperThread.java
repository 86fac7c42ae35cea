package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A named looper thread with its handler, started on construction. Subclasses handle their
 * messages in handleMessage, which runs on that thread.
 */
public class LooperThread {
    private final HandlerThread thread;
    protected final Handler handler;
    private volatile boolean running;

    public LooperThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LooperThread.this.handleMessage(msg);
            }
        };
        running = true;
    }

    protected void handleMessage(Message msg) {
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean post(Runnable runnable) {
        return running && handler.post(runnable);
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public boolean sendMessage(Message msg) {
        return running && handler.sendMessage(msg);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Drops pending messages and ends the thread; later posts are refused.
     */
    public void shutdown() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        thread.quit();
    }
}
