/*
 * Turns two shape keyframes and a progress fraction into an android Path for drawing, and serves
 * as this animation's value through the base class's getValue hook.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends Animation2 {

  private final ShapePath shapePath = new ShapePath();
  private final Path path = new Path();

  public PathKeyframeAnimation(List<Keyframe2<ShapePath>> keyframes) {
    super(keyframes);
  }

  @Override
  public Object getValue(Keyframe2 keyframe, float keyframeProgress) {
    return getPath(keyframe, keyframeProgress);
  }

  /**
   * The same Path object is returned on every call and overwritten each time, so callers must use
   * it before the next call.
   */
  public Path getPath(Keyframe2<ShapePath> keyframe, float keyframeProgress) {
    shapePath.interpolate(
        keyframe.startValue, keyframe.endValue, keyframeProgress);
    ShapePathUtils.applyToPath(shapePath, path);
    return path;
  }
}
