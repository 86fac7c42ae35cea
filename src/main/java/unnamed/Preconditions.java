/*
 * Small guards: a null check that returns its argument for use inline, and a null-or-empty test
 * for lists.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.util.List;

public final class Preconditions {

    public static <T> T checkNotNull(@Nullable final T reference) {
        if (reference == null) {
            // The message is fixed, so the caller's stack trace is the only clue to which value
            // was null.
            throw new NullPointerException("Argument must not be null");
        }
        return reference;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
