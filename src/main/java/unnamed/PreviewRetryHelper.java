package unnamed;

import android.os.Handler;

import com.kwai.camerasdk.models.ErrorCode;

/**
 * Retries opening the camera preview after a failure, a few times with a delay, on the camera
 * thread. When the retries are used up the last error goes to the callback.
 */
public class PreviewRetryHelper {
    public interface RetryCallback {
        void onRetry();

        void onRetryError(ErrorCode errorCode, Exception e);
    }

    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MS = 500;

    private final RetryCallback callback;
    private final Handler handler;
    /** Retrying is armed by startRetry and disarmed by stopRetry/cancelRetry. */
    private boolean retrying;
    private int retryCount;

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (retrying) {
                callback.onRetry();
            }
        }
    };

    public PreviewRetryHelper(RetryCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /** Called when a preview start is requested: makes the first attempt; failures from now on are retried. */
    public void startRetry() {
        handler.removeCallbacks(retryRunnable);
        retrying = true;
        retryCount = 0;
        handler.post(retryRunnable);
    }

    /** Called when the preview is stopped on purpose. */
    public void stopRetry() {
        cancelRetry();
    }

    public void cancelRetry() {
        retrying = false;
        retryCount = 0;
        handler.removeCallbacks(retryRunnable);
    }

    public void onRetrySuccess() {
        retryCount = 0;
        handler.removeCallbacks(retryRunnable);
    }

    public void onOpenFailure(ErrorCode errorCode, Exception e) {
        if (retrying && retryCount < MAX_RETRIES) {
            retryCount++;
            handler.postDelayed(retryRunnable, RETRY_DELAY_MS);
        } else {
            cancelRetry();
            callback.onRetryError(errorCode, e);
        }
    }
}
