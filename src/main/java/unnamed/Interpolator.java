/*
 * Base for animatable values built on a list of Keyframe2 entries; the single-value constructor
 * wraps the value in an immutable one-element list. toString gives values=[...] for a non-empty
 * list and an empty string otherwise.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class Interpolator<V, O> implements AnimatableValue<V, O> {
    final List<Keyframe2<V>> keyframes;

    Interpolator(V location) {
        this(Collections.singletonList(new Keyframe2<>(location)));
    }

    Interpolator(List<Keyframe2<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (!this.keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(this.keyframes.toArray()));
        }
        return sb.toString();
    }
}
