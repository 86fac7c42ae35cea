/*
 * Holds PointF keyframes and chooses the animation type from them. The no-argument form holds one
 * keyframe at (0, 0).
 */
package unnamed;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {
    private final List<Keyframe2<PointF>> keyframes;

    public PointAnimatableValue() {
        keyframes = Collections.singletonList(new Keyframe2<>(new PointF(0, 0)));
    }

    public PointAnimatableValue(List<Keyframe2<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public Animation2<PointF, PointF> createAnimation() {
        // Only the first keyframe's isAnimated() decides the type, and an empty list throws
        // IndexOutOfBoundsException here.
        if (keyframes.get(0).isAnimated()) {
            return new PointKeyframeAnimation(keyframes);
        } else {
            return new PointStaticAnimation(keyframes);
        }
    }
}
