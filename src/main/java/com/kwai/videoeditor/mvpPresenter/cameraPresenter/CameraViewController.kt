/*
 * Controls the camera screen from three pieces of state: capture mode, capture state and an
 * integer effect state. Each setter stores its value and calls applyUpdates with one flag set, so
 * only the matching refresh runs. A capture-state change applies one of three fixed visibility
 * layouts, and starting a capture also closes an open effect panel. Opening or closing the effect
 * panel slides the panel and plays one of two prebuilt animator sets that shrink or restore the
 * action container. When the closing animator ends or is cancelled, the capture-state layout is
 * applied again.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton
import com.kwai.videoeditor.widget.customView.camera.CameraModeIndicator

import unnamed.AppUtils

/**
 * Camera view controller in MVP
 */

class CameraViewController(view: View) {

    /**
     * Used by the shutter button's video flag and to decide whether the record timer shows while
     * capturing.
     */
    enum class CameraMode {
        MODE_VIDEO, MODE_PHOTO
    }

    /**
     * Each value selects one visibility layout in updateControlsForState.
     */
    enum class CaptureState {
        STATE_IDLE, STATE_CAPTURING, STATE_PAUSE
    }


    /**
     * The bound views are nullable and every use goes through a safe call, so a null field only
     * skips that step.
     */
    @JvmField
    @BindView(R.id.camera_mode_indicator)
    var cameraModeIndicator: CameraModeIndicator? = null

    @JvmField
    @BindView(R.id.btn_camera_shutter)
    var cameraBtn: CameraCenterButton? = null

    @JvmField
    @BindView(R.id.btn_pick_photo)
    var pickPhotoLayout: View? = null

    @JvmField
    @BindView(R.id.btn_delete_video)
    var deleteBtn: View? = null

    @JvmField
    @BindView(R.id.btn_done_recording)
    var doneBtn: View? = null

    @JvmField
    @BindView(R.id.tv_record_time)
    var recordTimeTv: TextView? = null

    @JvmField
    @BindView(R.id.container_camera_left_actions)
    var cameraLeftActionContainer: View? = null

    /**
     * Target of both animator sets, which move it down and scale it while the effect panel is
     * open.
     */
    @JvmField
    @BindView(R.id.container_camera_action)
    var cameraActionContainer: ViewGroup? = null

    /**
     * updateEffectContainer compares this view's visibility with effectState to decide whether to
     * slide it in or out.
     */
    @JvmField
    @BindView(R.id.container_camera_effect)
    var effectContainer: ViewGroup? = null

    @JvmField
    @BindView(R.id.ll_top)
    var topLl: LinearLayout? = null

    /**
     * Kept only so ButterKnife can bind the fields from it.
     */
    private val rootView: View

    /**
     * Nothing is refreshed at construction, so these defaults take effect on screen only after a
     * setter is called.
     */
    private var cameraMode = CameraMode.MODE_VIDEO
    private var captureState = CaptureState.STATE_IDLE

    // 0 shows the effect container, any other value hides it
    private var effectState = 4

    // Animators
    private var showAnimator: Animator? = null
    /**
     * hideEffectContainer attaches a listener to this animator on each call, and
     * showEffectContainer clears it before cancelling.
     */
    private var hideAnimator: Animator? = null

    // Effect container animation distance
    private val effectDistance: Float


    init {
        // Slide distance for the effect panel, 375 dp converted to pixels once.
        effectDistance = AppUtils.dpToPxAppContext(375f).toFloat()
        this.rootView = view
        // Binding must come before initAnimators, because the animators capture
        // cameraActionContainer as their target when they are built.
        ButterKnife.bind(this, rootView)

        initAnimators()
    }

    //region state control APIs
    fun setCameraMode(mode: CameraMode) {
        this.cameraMode = mode
        // The three flags to applyUpdates are, in order: shutter button, capture controls, effect
        // panel.
        this.applyUpdates(true, false, false)
    }

    fun setCaptureState(state: CaptureState) {
        this.captureState = state
        this.applyUpdates(false, true, false)
    }

    /**
     * Any non-zero value closes the panel, and 4 is the closed value used inside this class;
     * repeating the current state does nothing, because the panel's visibility already matches.
     */
    fun setEffectState(effect: Int) {

        this.effectState = effect
        this.applyUpdates(false, false, true)
    }
    //endregion


    // refresh controls when required
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun applyUpdates(updateBtn: Boolean, updateActions: Boolean, updateEffect: Boolean) {
        // The refreshes run in a fixed order; showCapturingControls can re-enter this method with
        // only the effect flag set.
        if (updateBtn) {
            updateCameraButton()
        }
        if (updateActions) {
            updateControlsForState()
        }
        if (updateEffect) {
            updateEffectContainer()
        }
    }

    // switch the shutter button between video and photo mode
    private fun updateCameraButton() {
        cameraBtn?.setVideoMode(this.cameraMode == CameraMode.MODE_VIDEO)
    }

    // show or hide action controls due to the capture state
    private fun updateControlsForState() {
        // The when is exhaustive over the enum, so each state gets exactly one layout.
        when (captureState) {
            CaptureState.STATE_IDLE -> showIdleControls()
            CaptureState.STATE_CAPTURING -> showCapturingControls()
            CaptureState.STATE_PAUSE -> {
                showPausedControls()
            }
        }
    }

    /**
     * Idle layout: the controls for starting a capture are shown, and done, delete and the timer
     * are hidden.
     */
    private fun showIdleControls() {
        cameraBtn?.showPlayIcon()
        cameraLeftActionContainer?.visibility = View.VISIBLE
        pickPhotoLayout?.visibility = View.VISIBLE
        doneBtn?.visibility = View.INVISIBLE
        deleteBtn?.visibility = View.INVISIBLE
        recordTimeTv?.visibility = View.INVISIBLE
        cameraModeIndicator?.visibility = View.VISIBLE
        topLl?.visibility = View.VISIBLE
    }

    /**
     * Capturing layout: the shutter shows its stop icon and nearly all other controls are hidden.
     */
    private fun showCapturingControls() {
        cameraBtn?.showStopIcon()
        pickPhotoLayout?.visibility = View.INVISIBLE
        deleteBtn?.visibility = View.INVISIBLE
        cameraModeIndicator?.visibility = View.INVISIBLE
        topLl?.visibility = View.INVISIBLE

        // The timer shows only in video mode; a capture in photo mode keeps it hidden.
        recordTimeTv?.setVisibility(if (cameraMode == CameraMode.MODE_VIDEO) View.VISIBLE else View.INVISIBLE)
        doneBtn?.visibility = View.INVISIBLE
        cameraLeftActionContainer?.visibility = View.INVISIBLE


        // close the effect container once capturing starts
        if (effectState == 0) {
            effectState = 4
            applyUpdates(false, false, true)
        }

    }

    /**
     * Paused layout: done, delete and the timer are shown, and the mode indicator stays hidden.
     */
    private fun showPausedControls() {
        cameraBtn?.showPlayIcon()
        cameraLeftActionContainer?.visibility = View.VISIBLE
        pickPhotoLayout?.visibility = View.INVISIBLE
        doneBtn?.visibility = View.VISIBLE
        deleteBtn?.visibility = View.VISIBLE
        recordTimeTv?.visibility = View.VISIBLE
        cameraModeIndicator?.visibility = View.INVISIBLE
        topLl?.visibility = View.VISIBLE
    }

    private fun updateEffectContainer() {
        val container = effectContainer
        // Clears any leftover view animation before the visibility check.
        container?.animation = null

        // For example, effectState 0 with the panel INVISIBLE shows it, 4 with it VISIBLE hides
        // it, and 0 with it VISIBLE does nothing. A null container still runs the show path, but
        // never the hide path.
        if (effectState == 0 && (container == null || container.visibility != View.VISIBLE)) {
            showEffectContainer()
        } else if (effectState != 0 && container != null && container.visibility == View.VISIBLE) {
            hideEffectContainer()
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun showEffectContainer() {
        // The bottom controls stay hidden while the panel is open.
        cameraLeftActionContainer?.visibility = View.INVISIBLE
        pickPhotoLayout?.visibility = View.INVISIBLE
        doneBtn?.visibility = View.INVISIBLE
        deleteBtn?.visibility = View.INVISIBLE
        cameraModeIndicator?.visibility = View.INVISIBLE

        recordTimeTv?.visibility = View.INVISIBLE

        effectContainer?.visibility = View.VISIBLE
        // Slides the panel up from effectDistance below its place over 300 ms.
        val ta = TranslateAnimation(0f, 0f, effectDistance, 0f)
        ta.duration = 300
        effectContainer?.animation = ta

        // Listeners are removed before the cancel, so a running hide does not fire
        // updateControlsForState and bring back controls over the opening panel.
        hideAnimator?.removeAllListeners()
        hideAnimator?.cancel()
        showAnimator?.start()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun hideEffectContainer() {
        // These controls come back through the hide animator's listener rather than here.
        cameraLeftActionContainer?.visibility = View.INVISIBLE
        pickPhotoLayout?.visibility = View.INVISIBLE
        doneBtn?.visibility = View.INVISIBLE
        deleteBtn?.visibility = View.INVISIBLE
        cameraModeIndicator?.visibility = View.INVISIBLE

        recordTimeTv?.visibility = View.INVISIBLE

        // The panel becomes INVISIBLE at once, and the attached animation moves it from its place
        // down by effectDistance.
        effectContainer?.visibility = View.INVISIBLE
        val ta = TranslateAnimation(0f, 0f, 0f, effectDistance)
        ta.duration = 300
        effectContainer?.animation = ta

        hideAnimator?.removeAllListeners()
        // On end or cancel, the layout for the current capture state is applied again.
        hideAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                updateControlsForState()
            }

            override fun onAnimationCancel(animation: Animator?) {
                updateControlsForState()
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        hideAnimator?.start()
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private fun initAnimators() {
        // The null checks make this method idempotent; init calls it once.
        if (showAnimator == null) {
            // The action container drops 54.5 dp, converted to pixels, while it shrinks.
            val offset = AppUtils.dpToPxAppContext(54.5f).toFloat()

            // The show set moves the container down by the offset and scales it to half size on
            // both axes, all together over 300 ms.
            val ta = ObjectAnimator.ofFloat(cameraActionContainer,
                    View.TRANSLATION_Y, 0f, offset)
            val sa = ObjectAnimator.ofFloat(cameraActionContainer, View.SCALE_X, 1f, 0.5f)
            val sb = ObjectAnimator.ofFloat(cameraActionContainer, View.SCALE_Y, 1f, 0.5f)

            val set = AnimatorSet()
            set.playTogether(ta, sa, sb)
            set.duration = 300
            showAnimator = set
        }

        if (hideAnimator == null) {
            val offset = AppUtils.dpToPxAppContext(54.5f).toFloat()

            // The hide set is the exact reverse: it brings the container back from the offset and
            // from half scale to full size.
            val ta = ObjectAnimator.ofFloat(cameraActionContainer,
                    View.TRANSLATION_Y, offset, 0f)
            val sa = ObjectAnimator.ofFloat(cameraActionContainer, View.SCALE_X, 0.5f, 1f)
            val sb = ObjectAnimator.ofFloat(cameraActionContainer, View.SCALE_Y, 0.5f, 1f)

            val set = AnimatorSet()
            set.playTogether(ta, sa, sb)
            set.duration = 300
            hideAnimator = set
        }
    }
}
