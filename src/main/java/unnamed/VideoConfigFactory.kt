/*
 * Probes a video with the editor SDK and decides whether and how it must be transcoded. Any one of
 * three conditions sets needTransCode: a frame rate above 35, a keyframe gap over 3000 ms, or a
 * size that is over 720 on both sides or larger than the request. Only the size case sets
 * realResolution, which comes from fitResolution and is capped at 720 on the short side.
 */
package unnamed

import android.graphics.Point

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.transcode.TransCodeInfo

class VideoConfigFactory : TransCodeConfigFactory {

    override fun buildConfig(transCodeInfo: TransCodeInfo): TransCodeConfig {
        val asset = EditorSdk2Utils.openTrackAsset(transCodeInfo.path)

        val config = TransCodeConfig()

        val trackAssetFps = EditorSdk2Utils.getTrackAssetFps(asset)
        config.fps = trackAssetFps
        if (trackAssetFps > 35) {
            config.needTransCode = true
            config.targetFrameRate = 30
        }

        val calcVideoGopSize = EditorSdk2Utils.calcVideoGopSize(transCodeInfo.path)
        config.gopSize = calcVideoGopSize
        // GOP duration in milliseconds is the frame count times 1000 divided by fps. For example,
        // 250 frames at 30 fps is about 8333 ms, which exceeds 3000.
        if (((calcVideoGopSize * 1000) / trackAssetFps) > 3000) {
            config.needTransCode = true
            config.maxGopDuration = 90
        }

        val assetWidth = EditorSdk2Utils.getTrackAssetWidth(asset)
        val assetHeight = EditorSdk2Utils.getTrackAssetHeight(asset)
        config.sourceResolution = Point(assetWidth, assetHeight)
        if ((assetWidth > 720 && assetHeight > 720)
            || (assetWidth > transCodeInfo.reqWidth || assetHeight > transCodeInfo.reqHeight)) {
            val currentResolution = EncodeSettings.fitResolution(
                assetWidth, assetHeight, transCodeInfo.reqWidth, transCodeInfo.reqHeight
            )

            // When both fitted sides exceed 720, the short side becomes 720 and the long side is
            // rescaled using the request ratio. For example, a 1080x1920 fit becomes 720 wide and
            // 1920*720/1080 = 1280 high.
            if (currentResolution.x > 720 && currentResolution.y > 720) {
                if (currentResolution.x > currentResolution.y) {
                    currentResolution.x = transCodeInfo.reqWidth * 720 / transCodeInfo.reqHeight
                    currentResolution.y = 720
                } else {
                    currentResolution.y = transCodeInfo.reqHeight * 720 / transCodeInfo.reqWidth
                    currentResolution.x = 720
                }
            }

            config.needTransCode = true
            config.realResolution = currentResolution
        }

        return config
    }

}
