/*
 * Sizes the editor's overlay layers to the video's fitted display area each time the video
 * resolution changes. onViewBound attaches an observer to the view model's resolution. Each
 * emission calls resizeViews, which reads the preview's current size and the project's video size.
 * It computes one fitted width and height with SizeUtils and writes them to the operation, cover
 * and subtitle parents. The trailer face layer gets the same width but only half of it as its
 * height.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import unnamed.BasePresenter
import unnamed.SizeUtils

class VideoFloatLayerAssistPresenter : BasePresenter() {
    @JvmField
    var videoEditor: VideoEditor? = null

    @JvmField
    var editorViewModel: EditorActivityViewModel? = null

    @BindView(R.id.player_preview)
    @JvmField
    var playerPreview: PreviewTextureView? = null

    @BindView(R.id.video_operate_view_parent)
    @JvmField
    var videoOperateViewParentView: View? = null

    @BindView(R.id.cover_parent_group)
    @JvmField
    var coverParentView: View? = null

    @BindView(R.id.subtitle_parent)
    @JvmField
    var subtitleParentView: View? = null

    @BindView(R.id.rl_premiere_trailer_face)
    @JvmField
    var trailerDottedParentView: RelativeLayout? = null

    override fun onViewBound() {
        super.onViewBound()
        observeVideoResolution()
    }

    /**
     * 观测视频分辨率的变更
     */
    private fun observeVideoResolution() {
        // The activity is the lifecycle owner, so the observer is removed when the activity is
        // destroyed. If a resolution is already set, LiveData delivers it on start, so a resize
        // also runs then.
        editorViewModel?.videoResolution?.observe(getActivity() as LifecycleOwner, Observer {
            resizeViews()
        })
    }

    /**
     * 调整所有的View的宽高、视频比例
     */
    private fun resizeViews() {
        // When the preview or project is not available, 100 is used for that side so the
        // calculation can still run.
        val playerWidth = playerPreview?.width ?: 100
        val playerHeight = playerPreview?.height ?: 100

        val videoWidth = videoEditor?.videoProject?.videoWidth ?: 100
        val videoHeight = videoEditor?.videoProject?.videoHeight ?: 100

        // A zero video side gives no usable ratio, so the views keep their previous sizes.
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }

        val calcFitWidth = SizeUtils.calcFitWidth(playerHeight, playerWidth, videoHeight, videoWidth)
        val calcFitHeight = SizeUtils.calcFitHeight(playerHeight, playerWidth, videoHeight, videoWidth)

        val videoParams = videoOperateViewParentView?.layoutParams as ViewGroup.LayoutParams
        videoParams.height = calcFitHeight
        videoParams.width = calcFitWidth
        videoOperateViewParentView?.layoutParams = videoParams

        val coverParams = coverParentView?.layoutParams as RelativeLayout.LayoutParams
        coverParams.height = calcFitHeight
        coverParams.width = calcFitWidth
        coverParentView?.layoutParams = coverParams

        val subTitleParams = subtitleParentView?.layoutParams as RelativeLayout.LayoutParams
        subTitleParams.height = calcFitHeight
        subTitleParams.width = calcFitWidth
        subtitleParentView?.layoutParams = subTitleParams

        // The height comes from the fitted width, not the fitted height. Example: a fitted width
        // of 1080 gives this layer 1080 by 540.
        val trailerParams = trailerDottedParentView?.layoutParams as RelativeLayout.LayoutParams
        trailerParams.height = calcFitWidth / 2
        trailerParams.width = calcFitWidth
        trailerDottedParentView?.layoutParams = trailerParams
    }

    companion object
}
