/*
 * Adapts a keyframe list to the Interpolator base, and each getValue call returns a new
 * KeyframeAnimator over the inherited keyframes.
 */
package unnamed;

import java.util.List;

public class ValueKeyframeAdapter extends Interpolator<Keyframe, Keyframe> {

    public ValueKeyframeAdapter(List<Keyframe2<Keyframe>> keyframes) {
        super(keyframes);
    }

    @Override public Animation2 getValue() {
        return createAnimator();
    }

    public KeyframeAnimator createAnimator() {
        return new KeyframeAnimator(keyframes);
    }
}
