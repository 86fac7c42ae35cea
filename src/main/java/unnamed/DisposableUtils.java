package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Disposes a subscription that may not have been made yet.
 */
public final class DisposableUtils {

    private DisposableUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
