/*
 * Runs a bottom editing panel over the video preview that opens from huafuBtn, switches between
 * three tabs, and closes through OK, cancel or a back press. Opening pauses playback, keeps a copy
 * of the editor's project in pendingProject and adds the presenter to backPressListeners. Closing
 * removes it again and restores the normal buttons. hasUnsavedChanges follows the view model's
 * needSavePictureBackground flag and decides whether cancelling shows a confirm dialog, whose
 * first button puts pendingProject back into the editor. Layout changes end in resetEditorLayout,
 * which, while the background tab is open, waits one pre-draw pass and then lines the panel up
 * with the preview's bottom edge.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.BindView
import butterknife.OnClick
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment
import com.kwai.videoeditor.widget.customView.customeditorview.VideoOperateView
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.EditExportReporter
import unnamed.EditorActivityView
import unnamed.Interceptable
import unnamed.KanasReporter
import unnamed.VideoResolution
import unnamed.ViewClickFilter

class EditorPictureBackgroundViewPresenter : BasePresenter(), CameraCompleteDialogFragment.CameraCompleteDialogInterface, Interceptable {
    @BindView(R.id.za)
    @JvmField
    var huafuBtn: ImageView? = null
    @BindView(R.id.a7i)
    @JvmField
    var recallBtn: ImageView? = null
    @BindView(R.id.a4j)
    @JvmField
    var editorBackgroundLayout: View? = null
    @BindView(R.id.a4i)
    @JvmField
    var editorBackgroundContent: View? = null

    @BindView(R.id.p0)
    @JvmField
    var topControlFrameView: View? = null
    @BindView(R.id.h1)
    @JvmField
    var scaleRatioView: View? = null
    @BindView(R.id.a4n)
    @JvmField
    var scaleRatioViewLayout: View? = null
    @BindView(R.id.hi)
    @JvmField
    var videoBackgroundViewTitle: View? = null
    @BindView(R.id.a4r)
    @JvmField
    var videoBackgroundViewLayout: View? = null
    @BindView(R.id.h8)
    @JvmField
    var zoomView: View? = null
    @BindView(R.id.a4h)
    @JvmField
    var zoomViewLayout: View? = null
    @BindView(R.id.ax6)
    @JvmField
    var videoOperateView: VideoOperateView? = null
    @BindView(R.id.r2)
    @JvmField
    var subtitleTextViewDragview: View? = null
    @BindView(R.id.va)
    @JvmField
    var guideView: GuideView? = null
    @BindView(R.id.a8h)
    @JvmField
    var rootView: RelativeLayout? = null
    @BindView(R.id.a0v)
    @JvmField
    var playerPreview: PreviewTextureView? = null
    /**
     * Set only from the needSavePictureBackground observer and cleared when the panel opens; onOk
     * and confirmCancel branch on it.
     */
    private var hasUnsavedChanges = false

    /**
     * Result of copy() on the editor's project at the moment the panel opened; it is written back
     * only when the confirm dialog's first button is pressed.
     */
    private var pendingProject: VideoProject? = null

    /**
     * Shared list owned by the caller; the presenter is in it only while the panel is shown, so
     * configureWebView is reached only then.
     */
    @JvmField
    var backPressListeners: ArrayList<Interceptable>? = null
    /**
     * Shared by several presenters, which is why onFirstButtonClick checks the dialog tag before
     * acting.
     */
    @JvmField
    var dialogListeners: ArrayList<CameraCompleteDialogFragment.CameraCompleteDialogInterface>? = null

    @JvmField
    var editor: VideoEditor? = null
    @JvmField
    var player: VideoPlayer? = null
    @JvmField
    var viewModel: EditorActivityViewModel? = null

    /**
     * Created lazily on the first cancel with unsaved changes and reused on later ones.
     */
    private var confirmDialog: CameraCompleteDialogFragment? = null
    /**
     * Holds the values read by reportEditRatioStats; onHuaFuClick seeds scaleZoomBe with "2" and
     * clears scaleAdsorb each time the panel opens.
     */
    @JvmField
    var report: EntityVideoBackgroundReport? = null

    @JvmField
    var tipsListener: EditorActivityView? = null

    /**
     * Each state selects one tab; setViewState shows its layout and hides the other two.
     */
    enum class ViewState {
        ZOOM,
        SCALE_RATIO,
        VIDEO_BACKGROUND
    }

    companion object {
        /**
         * Used both as the fragment tag when showing the dialog and to recognise it in
         * onFirstButtonClick.
         */
        private const val CONFIRM_TAG = "save_picture_background_confirm_tag"
    }

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Null actions are ignored; huafuBtn is hidden while the action is 6 and shown for any
        // other value.
        viewModel?.action?.observe((activity as LifecycleOwner), Observer<Int> { action ->
            if (action != null) {
                huafuBtn?.visibility = if (action == 6) View.GONE else View.VISIBLE
            }
        })
        // Balanced by the removal in onDestroyViewDone, so the shared list does not keep calling
        // this presenter after its views are gone.
        dialogListeners?.add(this)

        // A null value counts as false.
        viewModel?.needSavePictureBackground?.observe((activity as LifecycleOwner), Observer<Boolean> { value ->
            hasUnsavedChanges = value == true
        })
        // The emitted value is ignored; any emission re-runs resetEditorLayout.
        viewModel?.needUpdateRootView?.observe((activity as LifecycleOwner), Observer<Boolean> {
            resetEditorLayout()
        })
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        dialogListeners?.remove(this)
    }

    @OnClick(R.id.za)
    fun onHuaFuClick(view: View) {
        // Each click handler returns early on a fast second tap, so repeated taps do not open the
        // panel twice or stack animations.
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }
        viewModel?.setPlaying(false)
        // Snapshot is taken before the panel opens, so the project state before this session is
        // what a confirmed cancel restores.
        pendingProject = editor?.videoProject?.copy()
        report?.scaleZoomBe = "2"
        report?.scaleAdsorb = ""
        // Cleared here so an earlier session's flag cannot trigger the confirm dialog; the
        // observer sets it again when the view model reports changes.
        hasUnsavedChanges = false
        showEditorBackground()
    }

    @OnClick(R.id.t8)
    fun onCancel(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }

        confirmCancel()
    }

    @OnClick(R.id.aga)
    fun onOk(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }
        // The tip and the stats are sent only when something changed; the panel closes in either
        // case.
        if (hasUnsavedChanges) {
            tipsListener?.onEvent(activity.getString(R.string.back_step_tips,
                    activity.getString(R.string.media_edit_frame_adjust_action_name)))
            reportEditRatioStats()
        }

        hideEditorBackground()
        resetEditorLayout()
    }

    @OnClick(R.id.h8)
    fun onZoomClick(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }

        setViewState(ViewState.ZOOM)
    }

    @OnClick(R.id.h1)
    fun onScaleRatioClick(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }
        setViewState(ViewState.SCALE_RATIO)
    }

    @OnClick(R.id.hi)
    fun onVideoBackgroundClick(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }
        setViewState(ViewState.VIDEO_BACKGROUND)
    }

    private fun setViewState(state: ViewState) {
        when (state) {
            ViewState.ZOOM -> {
                setZoomVisible(true)
                setScaleRatioVisible(false)
                setVideoBackgroundVisible(false)
            }
            ViewState.SCALE_RATIO -> {
                setZoomVisible(false)
                setScaleRatioVisible(true)
                setVideoBackgroundVisible(false)
            }
            ViewState.VIDEO_BACKGROUND -> {
                setZoomVisible(false)
                setScaleRatioVisible(false)
                setVideoBackgroundVisible(true)
            }
        }
        // The selected tab decides whether resetEditorLayout later shifts the panel, so the layout
        // is recomputed after every switch.
        resetEditorLayout()
    }

    private fun setZoomVisible(visible: Boolean) {
        zoomView?.isSelected = visible
        zoomViewLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setScaleRatioVisible(visible: Boolean) {
        scaleRatioView?.isSelected = visible
        scaleRatioViewLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setVideoBackgroundVisible(visible: Boolean) {
        videoBackgroundViewTitle?.isSelected = visible
        videoBackgroundViewLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * Reverses showEditorBackground step by step: the back-press hook is dropped, the panel slides
     * down and the normal buttons come back.
     */
    private fun hideEditorBackground() {
        backPressListeners?.remove(this)

        // Translates from the current position down by 200 dp over 200 ms.
        val animationTopButtons = TranslateAnimation(0f, 0f, 0f, AppUtils.dpToPxAppContext(200f).toFloat())
        animationTopButtons.duration = 200
        editorBackgroundLayout?.startAnimation(animationTopButtons)
        editorBackgroundLayout?.visibility = View.GONE

        subtitleTextViewDragview?.isEnabled = true
        huafuBtn?.visibility = View.VISIBLE
        recallBtn?.visibility = View.VISIBLE
        topControlFrameView?.visibility = View.INVISIBLE
        videoOperateView?.setValidity(false)
    }

    /**
     * Guide first, then the ZOOM tab as the default, then the slide-in animation; the back-press
     * hook is added only after the panel is visible.
     */
    private fun showEditorBackground() {
        showGuideIfNeeded()
        viewModel?.setUpdatePictureBackgroundView(true)
        setViewState(ViewState.ZOOM)
        animateEditorBackgroundIn()
        backPressListeners?.add(this)

        huafuBtn?.visibility = View.GONE
        recallBtn?.visibility = View.GONE
        topControlFrameView?.visibility = View.VISIBLE
        subtitleTextViewDragview?.isEnabled = false
        videoOperateView?.setValidity(true)
    }

    private fun animateEditorBackgroundIn() {
        val animationBottomButtons = TranslateAnimation(
                0f, 0f, AppUtils.dpToPxAppContext(200f).toFloat(), 0f)
        animationBottomButtons.duration = 200
        editorBackgroundLayout?.startAnimation(animationBottomButtons)
        editorBackgroundLayout?.visibility = View.VISIBLE
    }

    private fun showGuideIfNeeded() {
        // The guide is shown only when the action value is exactly 0; a null value also returns
        // here.
        if (viewModel?.action?.value != 0) {
            return
        }

        playerPreview?.let {
            guideView?.showGuide("key_guide_huafu", it)
        }
    }

    /**
     * Back-press hook from Interceptable: it takes the same path as the cancel button and returns
     * true.
     */
    override fun configureWebView(): Boolean {
        confirmCancel()
        return true
    }

    /**
     * Puts the snapshot back as the editor's project. The resolution is pushed only when there was
     * no previous project or its modelIndex differs, e.g. previous 1 and snapshot 3 sends the
     * snapshot's width and height.
     */
    private fun applyPendingProject() {
        pendingProject?.let {
            val previous = editor?.videoProject
            editor?.videoProject = it
            if (previous == null || previous.modelIndex != it.modelIndex) {
                viewModel?.setVideoResolution(VideoResolution(it.videoWidth, it.videoHeight))
            }
        }
    }

    private fun confirmCancel() {
        if (hasUnsavedChanges) {
            // Any dialog still showing is dismissed before show is called again on the same
            // instance.
            confirmDialog?.dismissAllowingStateLoss()
            if (confirmDialog == null) {
                confirmDialog = CameraCompleteDialogFragment.newInstance(CONFIRM_TAG,
                        getString(R.string.picture_background_not_save_title),
                        getString(R.string.picture_background_not_save),
                        "")
            }
            confirmDialog?.show(activity.supportFragmentManager, CONFIRM_TAG)
        } else {
            hideEditorBackground()
            resetEditorLayout()
        }
    }

    private fun resetEditorLayout() {
        // First clears the bottom margin and the root scroll, so each call starts from the
        // unshifted layout.
        val layoutParams = editorBackgroundLayout?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = 0
        editorBackgroundLayout?.layoutParams = layoutParams
        rootView?.scrollTo(0, 0)
        if (editorBackgroundLayout?.visibility == View.VISIBLE &&
                videoBackgroundViewLayout?.visibility == View.VISIBLE) {
            // The shift needs measured on-screen rectangles, so it waits for the next pre-draw;
            // the listener removes itself to run once, and returning false skips that frame so the
            // moved layout is drawn instead.
            editorBackgroundLayout?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    editorBackgroundLayout?.viewTreeObserver?.removeOnPreDrawListener(this)
                    moveLayoutAbovePreview()
                    return false
                }
            })
        }

    }

    // Shifts the panel up so it starts right below the visible preview area.
    private fun moveLayoutAbovePreview() {
        val previewRect = Rect()
        playerPreview?.getGlobalVisibleRect(previewRect)

        val layoutRect = Rect()
        editorBackgroundContent?.getGlobalVisibleRect(layoutRect)

        // If the preview's bottom is at 1000 px and the content's top at 800 px, scrollY is 200,
        // the bottom margin becomes -200 and the root scrolls up 200 px.
        val scrollY = previewRect.bottom - layoutRect.top
        val layoutParams = editorBackgroundLayout?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = -scrollY
        editorBackgroundLayout?.layoutParams = layoutParams
        rootView?.scrollTo(0, scrollY)
    }

    /**
     * Only the dialog shown by confirmCancel counts; the snapshot is restored and the panel
     * closes.
     */
    override fun onFirstButtonClick(dialogFragment: CameraCompleteDialogFragment) {
        val tag = dialogFragment.tag
        if (tag == CONFIRM_TAG) {
            applyPendingProject()
            hideEditorBackground()
            resetEditorLayout()
        }
    }

    /**
     * The panel stays open with its edits kept.
     */
    override fun onSecondButtonClick(dialogFragment: CameraCompleteDialogFragment) {
        //empty body
    }

    private fun reportEditRatioStats() {
        // Sends nothing when the project, the player, or any asset at the player's current time is
        // missing.
        val project = editor?.videoProject ?: return
        val player = player ?: return

        val currentClipAssets = editor?.videoProject?.getTrackAssetsAt(player.getCurrentTime()) ?: return
        if (currentClipAssets.isEmpty()) {
            return
        }

        // Only the first asset at the current time is reported, and none is sent when its
        // trackType is 2.
        val asset = currentClipAssets[0]
        if (asset.trackType == 2) {
            return
        }
        val params = EditExportReporter.createParams()
        // The params map is reused, so each following event clears it first to avoid carrying over
        // keys.
        params["status"] = if (project.isModelReady()) "1" else "2"
        KanasReporter.reportEventWithParams("edit_ratio_finish_scale_all", params)

        params.clear()
        params["status"] = report?.scaleZoomBe
        KanasReporter.reportEventWithParams("edit_ratio_finish_scale_pinch", params)

        val adsorb = report?.scaleAdsorb
        // Sent only when scaleAdsorb is non-empty; since opening the panel clears it, this event
        // needs something else to set it during the session.
        if (!adsorb.isNullOrEmpty()) {
            params.clear()
            params["status"] = report?.scaleAdsorb
            KanasReporter.reportEventWithParams("edit_ratio_finish_scale_adsorb", params)
        }

        params.clear()
        // Example: modelIndex 3 reports "9:16"; 0 or any value above 5 reports "origin".
        val ratio = when (project.modelIndex) {
            1 -> "1:1"
            2 -> "16:9"
            3 -> "9:16"
            4 -> "3:4"
            5 -> "4:3"
            else -> "origin"
        }
        params["status"] = ratio
        KanasReporter.reportEventWithParams("edit_ratio_switch", params)

        params.clear()
        // backType 0 sends type "1", 1 sends type "3" with a photo field, and 2 and 3 both send
        // type "2", with color "2" and "1" respectively.
        val options = asset.paddingAreaOptions
        if (options != null) {
            when (options.backType) {
                0 -> {
                    params.put("type", "1")
                }
                1 -> {
                    params.put("type", "3")
                    var photo: String = ""
                    val sourceType = options.imageSettings.blurSettings
                    // Blur type 2 reports "2"; type 1 and every other value report "1".
                    when (sourceType.type) {
                        1 -> photo = "1"
                        2 -> photo = "2"
                        else -> {
                            photo = "1"
                        }
                    }
                    params.put("photo", photo)
                }
                2 -> {
                    params.put("type", "2")
                    params.put("color", "2")
                }
                3 -> {
                    params.put("type", "2")
                    params.put("color", "1")
                }
                else -> {
                }
            }

            // For an unlisted backType this still sends the event, with empty params.
            KanasReporter.reportEventWithParams("edit_ratio_finish_background", params)

        }
    }

}
