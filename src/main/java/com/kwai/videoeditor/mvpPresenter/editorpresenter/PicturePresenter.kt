/*
 * Drives frame editing in the video editor: it applies aspect-ratio choices from the view model,
 * toggles a fit mode, and turns drag and pinch gestures on VideoOperateView into position and
 * scale changes for the first track asset at the player's current time. A gesture start captures
 * that asset, a copy of its transform and the player's layout infos. Each move or scale step
 * rebuilds a transform from that copy, sends it to the editor and redraws the operate rectangle.
 * Gesture end commits through setTrackParam only when the project model is ready. Start callbacks
 * must run before move or scale ones.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.graphics.Rect
import android.util.Pair
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.widget.customView.customeditorview.VideoOperateView

import unnamed.AudioEffects
import unnamed.BasePresenter
import unnamed.EditExportReporter
import unnamed.EditorView
import unnamed.KanasReporter
import unnamed.SdkProjectBuilder
import com.google.protobuf.nano.MessageNano
import android.arch.lifecycle.Observer

/**
 * 主要处理画幅编辑层面的功能
 */
class PicturePresenter : BasePresenter(), VideoOperateView.OperateListener {

    /**
     * ButterKnife-bound views; each is read only through ?. so an unbound view makes its step do
     * nothing.
     */
    @JvmField
    @BindView(R.id.huafu_btn)
    var huafuBtn: ImageView? = null
    @JvmField
    @BindView(R.id.all_apply)
    var allApply: CheckBox? = null
    @JvmField
    @BindView(R.id.video_operate_view)
    var videoOperateView: VideoOperateView? = null
    @JvmField
    @BindView(R.id.auto_fit_btn)
    var autoFitBtn: View? = null
    @JvmField
    @BindView(R.id.tv_auto_fit)
    var autoFitTextView: TextView? = null

    /**
     * Dependencies that are not assigned in this class; every use is null-safe, so a missing one
     * turns the related call into a no-op.
     */
    @JvmField var videoEditor: VideoEditor? = null
    @JvmField var operateHelper: EditorView? = null
    @JvmField var viewModel: EditorActivityViewModel? = null
    @JvmField var player: VideoPlayer? = null
    @JvmField var backgroundReport: EntityVideoBackgroundReport? = null

    /**
     * Fit mode flipped between 0 and 1 by toggleAutoFit; in this class it only decides which icon
     * the fit text shows.
     */
    private var fitType: Int = 0
    /**
     * Asset captured at the last gesture start; nothing here clears it, so the end callbacks act
     * on the most recently captured asset.
     */
    private var currentAsset: VideoTrackAsset? = null
    /** 拖动/缩放开始时捕获的基线变换 */
    private var baseTransform: AudioEffects.AssetTransform? = null

    /**
     * Player layouts captured with the baseline; computeSnappedTransform reads the entry at the
     * asset's index in trackAssets, treating the two arrays as parallel.
     */
    private var layoutInfos: Array<EditorSdk2Utils.AssetLayoutInfo>? = null

    override fun onArgumentsBound() {
        super.onArgumentsBound()

        bindListeners()
    }

    private fun bindListeners() {
        // Each emitted scale type is applied to the editor; null emissions are skipped by
        // it?.apply.
        viewModel?.videoScaleType?.observe(getActivity(), Observer<Int> {
            it?.apply {
                applyScaleType(it)
            }
        })

        videoOperateView?.setListener(this)

        autoFitBtn?.setOnClickListener {
            toggleAutoFit()
        }

        if (videoEditor?.videoProject?.isModelReady == null) {
            videoEditor?.setLooping(true)
        }

        // Each emission resets the checkbox from the model-ready flag, defaulting to checked when
        // the editor or project is absent, then installs a fresh listener; on the first emission
        // no listener exists yet, so that assignment does not call setLooping.
        viewModel?.updatePictureBackgroundView?.observe(getActivity(), Observer<Boolean> {
            allApply?.apply {
                isChecked = (videoEditor?.videoProject?.isModelReady
                        ?: true)
            }
            // A change of the box sets editor looping to the new state and marks the background as
            // needing a save.
            allApply?.setOnCheckedChangeListener { _, checked ->
                videoEditor?.setLooping(checked)
                viewModel?.setNeedSavePictureBackground(true)
            }
        })

    }

    /**
     * Pauses playback, passes the scale type to selectTrack, recenters the project cover at 50/50,
     * calls onExportRequested and marks the background for saving before reporting the switch.
     */
    private fun applyScaleType(scaleType: Int) {
        viewModel?.setPlaying(false)
        (videoEditor?.selectTrack(scaleType))
        videoEditor?.videoProject?.cover?.apply {
            positionX = 50.0
            positionY = 50.0
        }
        operateHelper?.onExportRequested()
        viewModel?.setSubAssetFileUpdate("")
        viewModel?.setNeedSavePictureBackground(true)
        // The reported ratio label follows the type: 0 origin, 1 1:1, 2 16:9, 3 9:16, 4 3:4, 5
        // 4:3; any other value falls back to origin, so scaleType 7 reports origin.
        KanasReporter.reportEventWithParams("edit_ratio_switch", EditExportReporter.createParams(
                Pair("ratio",
                    when (scaleType) {
                        0 -> "origin"
                        1 -> "1:1"
                        2 -> "16:9"
                        3 -> "9:16"
                        4 -> "3:4"
                        5 -> "4:3"
                        else -> "origin"
                    }
        )))

    }

    private fun toggleAutoFit() {
        viewModel?.setPlaying(false)
        // Flips fitType and swaps the icon together: 0 becomes 1 with the fill type 2 icon, and
        // any non-zero value becomes 0 with the fill type 1 icon.
        fitType = if (fitType == 0) {
            autoFitTextView?.setCompoundDrawablesWithIntrinsicBounds(getActivity().getDrawable(R.drawable.icon_picture_tab_scale_fill_type_2),
                    null, null, null)
            1
        } else {
            autoFitTextView?.setCompoundDrawablesWithIntrinsicBounds(getActivity().getDrawable(R.drawable.icon_picture_tab_scale_fill_type_1),
                    null, null, null)
            0
        }
        player?.apply {
            val assets = videoEditor?.videoProject?.getTrackAssetsAt(currentTime)
            assets?.firstOrNull()?.apply {
                // Assets with trackType 2 are left untouched and do not mark the background for
                // saving.
                if (trackType == 2) {
                } else {
                    val editor = videoEditor
                    val project = editor?.videoProject
                    // With the model ready the editor seeks to 2 for positioningMethod 1 and to 1
                    // otherwise; without it the same 2-or-1 choice goes to setClipBlendMode for
                    // this asset's id, so positioningMethod 3 yields 1.
                    if (editor != null && project?.isModelReady == true) {
                        if (positioningMethod == 1) {
                            editor?.seekTo(2)
                        } else {
                            editor?.seekTo(1)
                        }
                    } else {
                        if (positioningMethod == 1) {
                            editor?.setClipBlendMode(id, 2)
                        } else {
                            editor?.setClipBlendMode(id, 1)
                        }
                    }
                    viewModel?.setNeedSavePictureBackground(true)
                }
            }
        }
    }

    /**
     * Commits the transform stored on the asset found at the current player time, not on
     * currentAsset; a null transform is replaced by the builder's default, and trackType 2 assets
     * are skipped.
     */
    private fun applyAssetTransform() {
        player?.apply {
            val assets = videoEditor?.videoProject?.getTrackAssetsAt(currentTime)
            assets?.firstOrNull()?.apply {
                if (trackType == 2) {
                } else {
                    videoEditor?.setTrackParam(positioningMethod, assetTransform
                            ?: SdkProjectBuilder.instance.createDefaultTransform())
                }
            }
        }
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()

        // Detaching the listener stops the operate view from calling into this presenter after its
        // views are destroyed.
        videoOperateView?.setListener(null)
    }

    private fun captureAssetTransform() {
        player?.apply {
            val assets = videoEditor?.videoProject?.getTrackAssetsAt(currentTime)
            // These returns leave the whole method because apply is inline, so with no asset at
            // the current time neither currentAsset, baseTransform nor layoutInfos changes.
            if (assets == null || assets.isEmpty()) return
            val asset = assets[0] ?: return
            currentAsset = asset
            val transform = asset.assetTransform?.let {
                try {
                    // Serializing and parsing builds a separate copy, so later edits to the
                    // baseline do not touch the asset's own transform object; a parse failure
                    // yields null and falls through to the default below.
                    AudioEffects.AssetTransform.parseFrom(MessageNano.toByteArray(it))
                } catch (e: InvalidProtocolBufferNanoException) {
                    null
                }
            } ?: AudioEffects.AssetTransform().apply {
                positionX = 50.0
                positionY = 50.0
                scaleX = 100.0
                scaleY = 100.0
                rotate = 0.0
                opacity = 100.0
            }
            baseTransform = transform
        }
        player?.apply {
            // Layout infos are read only here, at gesture start, so edge snapping during a gesture
            // uses this snapshot.
            layoutInfos = getAssetLayouts()
        }
    }

    override fun onMoveStart(x: Float, y: Float) {
        captureAssetTransform()
    }

    override fun onMove(x: Float, y: Float) {
        // Gestures are ignored while the operate view is hidden; x and y are treated as offsets in
        // view pixels from the gesture start and applied to the captured baseline, not accumulated
        // per call.
        if (videoOperateView?.visibility != View.VISIBLE) return
        viewModel?.setPlaying(false)
        val asset = currentAsset ?: return
        // trackType 2 assets never move; the same check guards onScale.
        if (asset.trackType == 2) return

        baseTransform?.let { currentTransform ->
            val transform = computeSnappedTransform(currentTransform, x, y)

            // Each step pushes the new transform through setClipEffect and resizes the operate
            // rectangle from it; the setTrackParam commit happens only in onMoveEnd.
            videoEditor?.setClipEffect(asset.id, transform)
            videoEditor?.videoProject?.let { project ->
                val rect = computeDisplayRect(project, asset, transform)
                videoOperateView?.setOperateRect(rect)
            }
        }
    }

    override fun onMoveEnd(x: Float, y: Float) {
        currentAsset?.apply {
            // The commit depends on the model being ready, but the save flag and scaleZoomBe "1"
            // are set whenever an asset was captured.
            if (videoEditor?.videoProject?.isModelReady == true) {
                applyAssetTransform()
            }
            viewModel?.setNeedSavePictureBackground(true)
            backgroundReport?.scaleZoomBe = "1"
        }
    }

    override fun onScaleStart(scale: Float) {
        captureAssetTransform()
    }

    override fun onScale(scale: Float) {
        if (videoOperateView?.visibility != View.VISIBLE) return
        viewModel?.setPlaying(false)
        val asset = currentAsset ?: return
        if (asset.trackType == 2) return

        val currentTransform = baseTransform
        // Start from the fixed baseline to compute absolute target scale
        val transform = AudioEffects.AssetTransform.parseFrom(MessageNano.toByteArray(currentTransform))
        // absolute scale = baseline * scale over interaction start
        currentTransform?.let {
            transform.scaleX = it.scaleX * scale
            transform.scaleY = it.scaleY * scale
        }

        // Scaling keeps the baseline position and skips snapping, so only the rectangle's size
        // changes around the same center.
        videoEditor?.setClipEffect(asset.id, transform)
        videoEditor?.videoProject?.let { project ->
            val rect = computeDisplayRect(project, asset, transform)
            videoOperateView?.setOperateRect(rect)
        }
    }

    override fun onScaleEnd(scale: Float) {
        currentAsset?.apply {
            // Same end handling as onMoveEnd: commit only when the model is ready, then flag the
            // save and record the zoom.
            if (videoEditor?.videoProject?.isModelReady == true) {
                applyAssetTransform()
            }
            viewModel?.setNeedSavePictureBackground(true)
            backgroundReport?.scaleZoomBe = "1"
        }
    }

    override fun onClick() {

    }

    override fun onInvalidOperate() {
        // An invalid operation turns the frame button red until onOperateFinish restores the
        // normal icon.
        huafuBtn?.setImageResource(R.drawable.edit_btn_video_size_red)
    }

    override fun onOperateFinish() {
        huafuBtn?.setImageResource(R.drawable.edit_btn_video_size)
    }

    /**
     * 根据原始变换和移动偏移计算最终的变换，包含边缘和居中吸附逻辑。
     */
    private fun computeSnappedTransform(original: AudioEffects.AssetTransform, x: Float, y: Float): AudioEffects.AssetTransform {
        // Always start from the fixed baseline
        val transform = AudioEffects.AssetTransform.parseFrom(MessageNano.toByteArray(baseTransform))
        // Offsets become percentage points of the view size: with width 1000 and x = 200, a
        // baseline positionX of 50 becomes 70; without the view the divisor falls back to 100.
        var positionX = original.positionX + (x / (videoOperateView?.width ?: 100)) * 100.0
        var positionY = original.positionY + (y / (videoOperateView?.height ?: 100)) * 100.0

        // 居中吸附
        var centerGuideLineHor: Boolean
        var centerGuideLineVer: Boolean

        // Each axis snaps to center within 3 points, so 52.5 becomes 50 while 53.5 stays; the
        // flags tell the view which center guide lines to show.
        if (Math.abs(positionX - 50.0) < 3.0) {
            positionX = 50.0
            centerGuideLineHor = true
        } else {
            centerGuideLineHor = false
        }

        if (Math.abs(positionY - 50.0) < 3.0) {
            positionY = 50.0
            centerGuideLineVer = true
        } else {
            centerGuideLineVer = false
        }

        videoOperateView?.setHandleStates(centerGuideLineHor, centerGuideLineVer)

        // Edge snapping runs unless both axes are centered, and it can pull an already centered
        // axis onto an edge line lying within 3 points of 50.
        if (!centerGuideLineHor || !centerGuideLineVer) {
            // 边缘吸附；没有布局信息时返回未移动的基线变换
            val layoutInfos = this.layoutInfos
            if (layoutInfos == null || layoutInfos.isEmpty()) {
                return transform
            }
            val sdkTrackAssets = videoEditor?.videoProject?.trackAssets
            val assetIndex = sdkTrackAssets?.indexOf(currentAsset)
            if (assetIndex == null || assetIndex < 0 || assetIndex >= layoutInfos.size) {
                return transform
            }
            val layoutInfo = layoutInfos[assetIndex]
            // Edge lines sit symmetric around 50 at the mean of the opposing insets: left 10 and
            // right 20 give 15, so lines at 35 and 65.
            val leftInsets = (layoutInfo.leftInset + layoutInfo.rightInset) / 2.0
            val topInsets = (layoutInfo.topInset + layoutInfo.bottomInset) / 2.0
            val leftX = 50.0 - leftInsets
            val rightX = 50.0 + leftInsets
            val topY = 50.0 - topInsets
            val bottomY = 50.0 + topInsets

            // Only the first matching edge snaps, checked left, right, top, bottom; horizontal
            // snaps record scaleAdsorb "2", vertical ones "1", no match clears it, and when both
            // axes are centered it is left unchanged.
            when {
                Math.abs(positionX - leftX) < 3.0 -> {
                    positionX = leftX
                    backgroundReport?.scaleAdsorb = "2"
                }
                Math.abs(positionX - rightX) < 3.0 -> {
                    positionX = rightX
                    backgroundReport?.scaleAdsorb = "2"
                }
                Math.abs(positionY - topY) < 3.0 -> {
                    positionY = topY
                    backgroundReport?.scaleAdsorb = "1"
                }
                Math.abs(positionY - bottomY) < 3.0 -> {
                    positionY = bottomY
                    backgroundReport?.scaleAdsorb = "1"
                }
                else -> {
                    backgroundReport?.scaleAdsorb = ""
                }
            }
        }

        // The copy keeps the baseline scale, rotation and opacity; only the position changes.
        transform.positionX = positionX
        transform.positionY = positionY
        return transform
    }

    /**
     * 根据变换计算操作框在View中的显示位置
     */
    private fun computeDisplayRect(project: VideoProject, sdkTrackAsset: VideoTrackAsset, transform: AudioEffects.AssetTransform): android.graphics.Rect {
        val videoWidth = project.videoWidth
        val videoHeight = project.videoHeight

        // Opens the SDK track asset on first use and stores it on the asset, so later calls reuse
        // it.
        if (sdkTrackAsset.sdkTrackAsset == null) {
            sdkTrackAsset.sdkTrackAsset = SdkProjectBuilder.instance.openTrackAsset(sdkTrackAsset)
        }

        val assetWidth = SdkProjectBuilder.instance.getAssetDisplayWidth(sdkTrackAsset.sdkTrackAsset)
        val assetHeight = SdkProjectBuilder.instance.getAssetDisplayHeight(sdkTrackAsset.sdkTrackAsset)
        val constraintWidth = (videoOperateView?.width ?: 0).toInt()
        val constraintHeight = (videoOperateView?.height ?: 0).toInt()

        var fitWidth: Int
        var fitHeight: Int
        // An asset wider than the project frame fits to the view's width, or to its height when
        // positioningMethod is 2 so it overflows the width; a narrower asset does the reverse. A
        // 1920x1080 asset in a 1080x1920 project with a 540x960 view and method 1 gives 540x303 by
        // integer division.
        if (assetWidth.toFloat() / assetHeight > videoWidth.toFloat() / videoHeight) {
            if (sdkTrackAsset.positioningMethod == 2) {
                fitWidth = assetWidth * constraintHeight / assetHeight
                fitHeight = constraintHeight
            } else {
                fitWidth = constraintWidth
                fitHeight = assetHeight * constraintWidth / assetWidth
            }
        } else {
            if (sdkTrackAsset.positioningMethod == 2) {
                fitWidth = constraintWidth
                fitHeight = assetHeight * constraintWidth / assetWidth
            } else {
                fitWidth = assetWidth * constraintHeight / assetHeight
                fitHeight = constraintHeight
            }
        }

        // Scale is a percent of the fitted size and position a percent of the view: at 100% scale
        // and 50/50, the 540x303 example becomes Rect(0, 328, 540, 631).
        val halfWidth = fitWidth * transform.scaleX / 100 / 2
        val halfHeight = fitHeight * transform.scaleY / 100 / 2

        val centerX = constraintWidth * transform.positionX / 100
        val centerY = constraintHeight * transform.positionY / 100

        return android.graphics.Rect((centerX - halfWidth).toInt(),
                (centerY - halfHeight).toInt(),
                (centerX + halfWidth).toInt(),
                (centerY + halfHeight).toInt())
    }

    companion object

}
