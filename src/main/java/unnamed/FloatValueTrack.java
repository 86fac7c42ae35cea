/*
 * Float keyframe track whose evaluator is a FloatKeyframeAnimation over its keyframes; the
 * no-argument constructor passes 0f to the superclass.
 */
package unnamed;

import java.util.List;

public class FloatValueTrack extends Interpolator<Float,Float> {

    FloatValueTrack() {
        super(0f);
    }

    public FloatValueTrack(List<Keyframe2<Float>> keyframes) {
        super(keyframes);
    }

    /**
     * Creates the animation over these float keyframes.
     */
    @Override
    public Animation2<Float,Float> createEvaluator() {
        return new FloatKeyframeAnimation(keyframes);
    }
}
