/*
 * Builds the TransCodeInfo that describes a transcoded file at path, taking the request size and
 * placement from an existing info. In both branches the duration is capped at the video track
 * length of the file at path.
 */
package unnamed

import android.graphics.Point

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.transcode.TransCodeInfo

class TransCodeInfoHelper {

    fun buildTransCodeInfo(transCodeInfo: TransCodeInfo, transCodeConfig: TransCodeConfig, path: String): TransCodeInfo {
        val transCodedSourceDuration = EditorSdk2Utils.getVideoTrackDuration(path)
        val reqDuration = Math.min(transCodeInfo.reqDuration, transCodedSourceDuration)
        return if (transCodeConfig.needTransCode) {
            val realResolution: Point? = transCodeConfig.realResolution
            // Scale is requested width over real width: reqWidth 720 against a real x of 1440
            // gives 0.5, stored below as 50.0; with no real resolution it is 1, stored as 100.0.
            val scale = transCodeInfo.reqWidth.toFloat() / (realResolution?.x ?: transCodeInfo.reqWidth)

            TransCodeInfo(path, transCodeInfo.type, 0.0, reqDuration).also {
                it.reqWidth = transCodeInfo.reqWidth
                it.reqHeight = transCodeInfo.reqHeight
                it.positionX = 50.0
                it.positionY = 50.0
                it.scaleX = scale * 100.0
                it.scaleY = scale * 100.0
            }
        } else {
            // Without transcoding, the start time and placement are copied unchanged.
            TransCodeInfo(
                    path,
                    transCodeInfo.type,
                    transCodeInfo.timeStamp,
                    reqDuration
            ).also {
                it.reqWidth = transCodeInfo.reqWidth
                it.reqHeight = transCodeInfo.reqHeight
                it.positionX = transCodeInfo.positionX
                it.positionY = transCodeInfo.positionY
                it.scaleX = transCodeInfo.scaleX
                it.scaleY = transCodeInfo.scaleY
            }
        }
    }
}
