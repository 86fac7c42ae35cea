/*
 * A point keyframe that also carries the curve between its start and end points, built from the
 * source keyframe's two control points.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

public class PathKeyframe extends Keyframe2<PointF> {

    @Nullable
    private Path path;

    public PathKeyframe(Composition composition, Keyframe2<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);

        // A start and end with the same x and y need no path.
        boolean pointsEqual = endValue != null && startValue != null && startValue.equals(endValue.x, endValue.y);
        // A null end or equal points leave path null, so callers of getPath must handle null.
        if (endValue == null || pointsEqual) {
            return;
        }

        path = PathUtils.createPath(startValue, endValue, keyframe.controlPoint1, keyframe.controlPoint2);
    }

    @Nullable
    Path getPath() {
        return path;
    }
}
