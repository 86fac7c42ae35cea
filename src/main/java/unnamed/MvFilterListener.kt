package unnamed

import com.kwai.video.editorsdk2.ExternalFilterRequest
import com.kwai.video.editorsdk2.ExternalFilterRequestListenerV2
import com.kwai.video.editorsdk2.ExternalFilterResult

/**
 * 外挂MV模板滤镜: the template's blend effects (modelDir, read through config) are drawn by the
 * editor SDK's MV renderer, which the SDK stand-in does not have, so frames are left as rendered.
 */
class MvFilterListener(val modelDir: String, val blendThreshold: Double, val config: ConfigLoader) :
    ExternalFilterRequestListenerV2() {

    override fun filterProcessedFrame(request: ExternalFilterRequest?): ExternalFilterResult? {
        // null means drawn in place, i.e. the frame passes through unchanged.
        return null
    }
}
