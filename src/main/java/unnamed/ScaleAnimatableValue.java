/*
 * Vec2 scale value built on Interpolator. The package-private no-argument constructor defaults to
 * (1, 1), and createAnimation always returns a ScaleKeyframeAnimation over the keyframes.
 */
package unnamed;

import java.util.List;

public class ScaleAnimatableValue extends Interpolator<Vec2, Vec2> {

    ScaleAnimatableValue() {
        this(new Vec2(1, 1));
    }

    public ScaleAnimatableValue(Vec2 vec2) {
        super(vec2);
    }

    public ScaleAnimatableValue(List<Keyframe2<Vec2>> list) {
        super(list);
    }

    @Override
    public Animation2<Vec2, Vec2> createAnimation() {
        return new ScaleKeyframeAnimation(keyframes);
    }
}
