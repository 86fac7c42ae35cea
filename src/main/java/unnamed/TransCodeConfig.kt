/*
 * Holds the per-item decision built by a config factory: whether to transcode, the measured source
 * values, and the target limits that services read.
 */
package unnamed

import android.graphics.Point

class TransCodeConfig {
  var needTransCode = false
  var fps: Double = 0.0
  var gopSize: Int = 0
  var sourceResolution: Point? = null
  var realResolution: Point? = null

  var maxGopDuration: Int = 3000
  var targetFrameRate: Int = 30

  override fun toString(): String {
    return "TransCodeConfig needTransCode is $needTransCode, realResolution is $realResolution"
  }
}
