/*
 * Holds the animated tracks of a layer transform (anchor point, position, scale, rotation,
 * opacity, skew and skew angle) and exposes each one through a getter. Through the Content
 * interface it yields no node. createContent instead wraps this object in a TransformContent.
 */
package unnamed;

import android.graphics.PointF;
import android.support.annotation.Nullable;

public class AnimatableTransform implements Content {
  private final PointAnimatableValue anchorPoint;
  private final AnimatableValue<PointF, PointF> position;
  private final ScaleAnimatableValue scale;
  private final FloatValueTrack rotation;
  private final IntegerPipeline opacity;
  @Nullable private final FloatValueTrack skew;
  @Nullable private final FloatValueTrack skewAngle;

  /**
   * Fills every track with a fresh default instance, skew and skew angle included, so only the
   * full constructor can leave those two null.
   */
  public AnimatableTransform() {
    this(new PointAnimatableValue(), new PointAnimatableValue(),
             new ScaleAnimatableValue(), new FloatValueTrack(),
             new IntegerPipeline(), new FloatValueTrack(),
             new FloatValueTrack());
  }

  public AnimatableTransform(PointAnimatableValue anchorPoint,
                             AnimatableValue<PointF, PointF> position, ScaleAnimatableValue scale,
                             FloatValueTrack rotation, IntegerPipeline opacity,
                             @Nullable FloatValueTrack skew, @Nullable FloatValueTrack skewAngle) {
    this.anchorPoint = anchorPoint;
    this.position = position;
    this.scale = scale;
    this.rotation = rotation;
    this.opacity = opacity;
    this.skew = skew;
    this.skewAngle = skewAngle;
  }

  public PointAnimatableValue getAnchorPoint() {
    return anchorPoint;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  public ScaleAnimatableValue getScale() {
    return scale;
  }

  public FloatValueTrack getRotation() {
    return rotation;
  }

  public IntegerPipeline getOpacity() {
    return opacity;
  }

  @Nullable
  public FloatValueTrack getSkew() {
    return skew;
  }

  @Nullable
  public FloatValueTrack getSkewAngle() {
    return skewAngle;
  }

  /**
   * Each call builds a new TransformContent from this instance.
   */
  public TransformContent createContent() {
    return new TransformContent(this);
  }

  /**
   * Always returns null, whatever the arguments. Callers that need content for a transform use
   * createContent.
   */
  @Nullable @Override
  public ContentNode toContent(RenderContext drawingContext, LayerHost layer) {
    return null;
  }
}
