/*
 * Builds a config for an image that always needs transcoding. The source size is read from the
 * image file, and the target size is the request's width and height as given.
 */
package unnamed

import android.graphics.Point

import com.kwai.videoeditor.transcode.TransCodeInfo

class ImageConfigFactory : TransCodeConfigFactory {

  override fun buildConfig(transCodeInfo: TransCodeInfo): TransCodeConfig {
    val config = TransCodeConfig()
    config.sourceResolution = ImageUtils.getImageSize(transCodeInfo.path)

    val realResolution = Point(transCodeInfo.reqWidth, transCodeInfo.reqHeight)
    config.needTransCode = true
    config.realResolution = realResolution
    return config
  }

}
