package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly, so queued messages do not keep it alive.
 * Subclasses check getReferent() for null in handleMessage.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> referent;

    public WeakHandler(T referent) {
        super(Looper.getMainLooper());
        this.referent = new WeakReference<>(referent);
    }

    public T getReferent() {
        return referent.get();
    }
}
