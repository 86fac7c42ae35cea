/*
 * Holds two values of one type that set replaces together and that can be compared, hashed and
 * printed like a pair.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.util.Pair;

/**
 * Container to ease passing around two objects.
 *
 * @param <T> the type of the objects
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MutablePair<T> {
    @Nullable
    T first;
    @Nullable
    T second;

    /**
     * Overwrites both slots at once; either argument may be null.
     */
    public void set(T title, T message) {
        this.first = title;
        this.second = message;
    }

    @Override
    public boolean equals(Object object) {
        // Equality holds only against an android.support.v4.util.Pair whose elements match these,
        // with null matching null.
        if (!(object instanceof Pair)) {
            return false;
        } else {
            Pair<?, ?> that = (Pair) object;
            return objectsEqual(that.first, this.first) && objectsEqual(that.second, this.second);
        }
    }

    private static boolean objectsEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    @Override
    public int hashCode() {
        // XOR of the two element hashes with null counted as 0, so two null slots hash to 0.
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second == null ? 0 : this.second
                .hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
