/*
 * Describes a transcode result that is passed to every callback and report: project id,
 * resolution, frame rate, rotation and encode string.
 */
package unnamed

import android.graphics.Point

class ImageSize (
  val projectId: String,
  val resolution: Point,
  val frameRate: Double,
  val rotation: Int,
  val encode: String
) {

  /**
   * Produces WxH*fps*rotation*encode, for example 1080x1920*0.0*0* for an image result.
   */
  override fun toString(): String {
    return "${resolution.x}x${resolution.y}*$frameRate*$rotation*$encode"
  }

  /**
   * Frame rates are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0. This
   * matches the doubleToLongBits hash below.
   */
  override fun equals(other: Any?): Boolean {
   if (this === other) return true
    return other is ImageSize && this.projectId == other.projectId
        && this.resolution.equals(other.resolution)
        && this.frameRate.compareTo(other.frameRate) == 0
        && this.rotation == other.rotation
        && this.encode == other.encode
  }

  override fun hashCode(): Int {
    var result = projectId.hashCode()
    result = 31 * result + resolution.hashCode()
    val temp = java.lang.Double.doubleToLongBits(frameRate)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    result = 31 * result + rotation
    result = 31 * result + encode.hashCode()
    return result
  }

}
