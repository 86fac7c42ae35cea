/*
 * Point-valued Interpolator whose createAnimation always builds a PointKeyframeAnimation over the
 * inherited keyframes, without checking whether they animate.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframesValue extends Interpolator<PointF, PointF> {

    public PointKeyframesValue(List<Keyframe2<PointF>> list) {
        super(list);
    }

    @Override
    public Animation2<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation(keyframes);
    }
}
