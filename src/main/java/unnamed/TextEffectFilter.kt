/*
 * Draws a text effect onto processed video frames. configure must run first; until then
 * filterProcessedFrame does nothing. On each frame, if the configured track is shown at the render
 * position, the renderer draws straight into the request's framebuffer, using time relative to the
 * track's start.
 */
package unnamed

import com.kwai.video.editorsdk2.ExternalFilterReleaseParams
import com.kwai.video.editorsdk2.ExternalFilterRequest
import com.kwai.video.editorsdk2.ExternalFilterRequestListenerV2
import com.kwai.video.editorsdk2.ExternalFilterResult
import com.kwai.videoeditor.mvpModel.manager.VideoProject

/**
 * 外挂文字屏显滤镜
 */
class TextEffectFilter : ExternalFilterRequestListenerV2() {
    private var videoProject: VideoProject? = null
    private val renderer = TextEffectRenderer()

    fun configure(videoProject: VideoProject, width: Int, height: Int) {
        this.videoProject = videoProject
        renderer.configure(videoProject.modelConfig, width, height)
    }

    override fun filterProcessedFrame(request: ExternalFilterRequest?): ExternalFilterResult? {
        val videoProject = this.videoProject
        // Frames that arrive before configure, or with no request, are passed over.
        if (request == null || videoProject == null) return null

        val renderPos = request.renderPos

        val trackAsset = videoProject.getTrackAssetById(videoProject.modelConfig.trackId)
        if (trackAsset != null && trackAsset.displayRange.contain(renderPos)) {
            // Time is measured from the track's start. For example, render position 7.5 with a
            // range starting at 5.0 gives 2.5.
            renderer.renderFrame(renderPos - trackAsset.displayRange.startTime, request.targetFbo)
        }

        // Returns null in every case, because drawing goes directly into the target framebuffer.
        return null
    }

    override fun releaseFilter(params: ExternalFilterReleaseParams?) {
        super.releaseFilter(params)
        renderer.release()
    }
}
