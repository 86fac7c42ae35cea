package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams whose close failure does not matter to the caller.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
