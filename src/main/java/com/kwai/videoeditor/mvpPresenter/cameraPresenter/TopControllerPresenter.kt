/*
 * Drives the camera screen's top bar: a flash toggle, a front/back camera switch and a popup for
 * choosing the preview aspect ratio. Buttons in the bar arrive through ButterKnife @OnClick
 * bindings, while the popup's ratio buttons come through this class's own onClick. That hands the
 * id to applyLayoutRatio, which resizes the preview container, sets the surface view's display
 * layout and asks cameraProvider's controller for a matching preview resolution. flashOn mirrors
 * the torch state and is reset on resume and when switching away from the back camera. A
 * ViewRotator, created in onViewBound and stopped in onUnbound, rotates the popup buttons while
 * the popup is open.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.animation.ObjectAnimator
import android.arch.lifecycle.Lifecycle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.BindView
import butterknife.OnClick
import com.kwai.camerasdk.models.DisplayLayout
import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.camerasdk.videoCapture.cameras.FlashController
import com.kwai.videoeditor.R
import unnamed.BasePresenter
import unnamed.CameraEngine
import unnamed.Interceptable
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import unnamed.DropDownMenuPopup
import unnamed.Resolution
import unnamed.ToastUtils
import unnamed.ViewRotator

@Suppress("DEPRECATION")
class TopControllerPresenter : BasePresenter(), View.OnClickListener, Interceptable, LifecycleObserver {

    /**
     * The open ratio popup adds this presenter to this list, and its dismiss listener removes it
     * again.
     */
    @JvmField var dismissListeners: ArrayList<Interceptable>? = null
    /**
     * Supplies the camera controller and the config width; when null, every camera call here is
     * skipped.
     */
    @JvmField var cameraProvider: CameraEngine? = null

    //data
    private var flashOn = false
    // height of a 3:4 preview at the current layout width
    private var previewWidth = 0
    /**
     * Taken once from the preview container's height on the first ratio change and reused as the
     * 9:16 target height; 0 means not yet measured.
     */
    private var previewHeight = 0

    //view
    @BindView(R.id.flash)
    @JvmField
    var flashBtn: ImageView? = null
    @BindView(R.id.size_change)
    @JvmField
    var sizeChangeBtn: ImageView? = null
    @BindView(R.id.switch_btn)
    @JvmField
    var switchBtn: ImageView? = null
    @BindView(R.id.size_change_parent)
    @JvmField
    var sizeChangeBtnParent: View? = null
    @BindView(R.id.preview_frame_layout)
    @JvmField
    var surfaceViewLayout: RelativeLayout? = null
    @BindView(R.id.video_surface_view)
    @JvmField
    var videoSurfaceView: VideoSurfaceView? = null

    private var sizePopup: DropDownMenuPopup? = null
    private var viewHelper: ViewRotator? = null

    private var layout9x16Btn: ImageView? = null
    private var layout3x4Btn: ImageView? = null
    private var layout1x1Btn: ImageView? = null
    private var layout16x9Btn: ImageView? = null

    /**
     * Width divided by height for each ratio, e.g. 9/16 = 0.5625; applyLayoutRatio divides the
     * config width by it to get the preview height.
     */
    enum class SizeRatio(val value: Float) {
        RATIO_9X16(0.5625f),
        RATIO_3X4(0.75f),
        RATIO_1X1(1.0f),
        RATIO_16X9(1.7777778f)
    }

    /**
     * Closing an open popup runs its dismiss listener, which unregisters the ratio buttons and
     * removes this presenter from dismissListeners; always reports true.
     */
    override fun configureWebView(): Boolean {
        sizePopup?.dismiss()
        return true
    }

    override fun onViewBound() {
        super.onViewBound()
        viewHelper = ViewRotator(getContext())
        viewHelper?.setOrientationListening(true)
        getActivity().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Each resume forces the flash off and resets its icon, grey while the front camera is
        // active.
        flashOn = false
        cameraProvider?.cameraController?.setFlashMode(FlashController.FlashMode.FLASH_MODE_OFF)
        if (cameraProvider?.cameraController?.isFrontCamera == true) {
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight_grey)
        } else {
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight)
        }

    }

    @OnClick(R.id.size_change)
    fun onSizeChangeBtnClicked() {
        // A tap while the popup is showing is ignored; otherwise a new popup and new button
        // references are built on every tap.
        if (sizePopup != null && sizePopup!!.isShowing) {
            return
        }

        sizePopup = DropDownMenuPopup(getContext(), R.layout.camera_popwindow, R.drawable.pop_menu_target_indicator_up)

        layout9x16Btn = sizePopup?.menuLayout?.findViewById<ImageView>(R.id.layout_9_16)
        layout1x1Btn = sizePopup?.menuLayout?.findViewById<ImageView>(R.id.layout_1_1)
        layout3x4Btn = sizePopup?.menuLayout?.findViewById<ImageView>(R.id.layout_3_4)
        layout16x9Btn = sizePopup?.menuLayout?.findViewById<ImageView>(R.id.layout_16_9)

        layout9x16Btn?.setOnClickListener(this)
        layout1x1Btn?.setOnClickListener(this)
        layout3x4Btn?.setOnClickListener(this)
        layout16x9Btn?.setOnClickListener(this)

        // Registered so the buttons follow device orientation while shown; the dismiss listener
        // unregisters the same four views.
        viewHelper?.addRotatedView(layout9x16Btn)
        viewHelper?.addRotatedView(layout1x1Btn)
        viewHelper?.addRotatedView(layout3x4Btn)
        viewHelper?.addRotatedView(layout16x9Btn)

        sizePopup?.isOutsideTouchable = true
        sizePopup?.isClippingEnabled = false
        dismissListeners?.add(this)

        sizePopup?.showAsDropDown(sizeChangeBtnParent ?: return, -240, 0, Gravity.START)

        // Undoes what the open step registered and clears sizePopup so the next tap builds a new
        // popup.
        sizePopup?.setOnDismissListener {
            dismissListeners?.remove(this)
            viewHelper?.removeRotatedView(layout9x16Btn)
            viewHelper?.removeRotatedView(layout1x1Btn)
            viewHelper?.removeRotatedView(layout3x4Btn)
            viewHelper?.removeRotatedView(layout16x9Btn)
            sizePopup = null
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_1_1, R.id.layout_3_4, R.id.layout_9_16, R.id.layout_16_9 -> applyLayoutRatio(v.id)
        }
    }

    private fun applyLayoutRatio(viewId: Int) {
        // The container has no size until laid out, so it is measured here on first use and
        // measured again on later calls while its height stays 0. For example, a 1080-wide
        // container gives previewWidth 1440.
        if (previewHeight == 0) {
            previewHeight = surfaceViewLayout?.height ?: return
            previewWidth = (surfaceViewLayout?.width ?: return) * 4 / 3
        }

        var targetDrawableRes = R.drawable.nav_btn_9_16
        var targetRatio = SizeRatio.RATIO_9X16
        var targetDisplayLayout = DisplayLayout.CENTER
        var targetHeight = 0

        val provider = cameraProvider ?: return
        val baseSize = provider.config.width

        when (viewId) {
            R.id.layout_9_16 -> {
                targetDrawableRes = R.drawable.nav_btn_9_16
                targetRatio = SizeRatio.RATIO_9X16
                // 9:16 restores the first measured height and uses FIX_WIDTH_HEIGHT; the other
                // three ratios set the height to previewWidth and center the image.
                targetHeight = previewHeight
                targetDisplayLayout = DisplayLayout.FIX_WIDTH_HEIGHT
            }
            R.id.layout_1_1 -> {
                targetDrawableRes = R.drawable.nav_btn_1_1
                targetRatio = SizeRatio.RATIO_1X1
                targetHeight = previewWidth
                targetDisplayLayout = DisplayLayout.CENTER
            }
            R.id.layout_3_4 -> {
                targetDrawableRes = R.drawable.nav_btn_3_4
                targetRatio = SizeRatio.RATIO_3X4
                targetHeight = previewWidth
                targetDisplayLayout = DisplayLayout.CENTER
            }
            R.id.layout_16_9 -> {
                targetDrawableRes = R.drawable.nav_btn_16_9
                targetRatio = SizeRatio.RATIO_16X9
                targetHeight = previewWidth
                targetDisplayLayout = DisplayLayout.CENTER
            }
        }

        sizeChangeBtn?.setImageResource(targetDrawableRes)

        surfaceViewLayout?.layoutParams?.height = targetHeight
        surfaceViewLayout?.requestLayout()
        videoSurfaceView?.setDisplayLayout(targetDisplayLayout)

        // Keeps the config width and derives the height, e.g. width 720 gives 720 / 0.5625 = 1280
        // at 9:16 and 720 / 0.75 = 960 at 3:4; toInt drops any fraction.
        val targetEncodeSize = Resolution(baseSize, (baseSize / targetRatio.value).toInt())
        provider.cameraController?.updatePreviewResolution(targetEncodeSize)
    }

    @OnClick(R.id.flash)
    fun onFlashBtnClicked() {
        // On the front camera the tap only shows a toast, and flashOn stays unchanged.
        if (cameraProvider?.cameraController?.isFrontCamera == true) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.all_camera_front_no_flashlight))
            return
        }
        flashOn = !flashOn
        if (flashOn) {
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight_red)
            // Torch mode keeps the light on continuously instead of flashing once.
            cameraProvider?.cameraController?.setFlashMode(FlashController.FlashMode.FLASH_MODE_TORCH)
        } else {
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight)
            cameraProvider?.cameraController?.setFlashMode(FlashController.FlashMode.FLASH_MODE_OFF)
        }
    }

    @OnClick(R.id.switch_btn)
    fun onSwitchBtnClicked() {
        // The rotation animation plays even when no controller is available.
        val animator = ObjectAnimator.ofFloat(switchBtn, "rotation", 0f, 180f)
        animator.duration = 300
        animator.start()

        val cameraController = cameraProvider?.cameraController ?: return

        // switchCamera and setAFAEAutoMode get true only when leaving the back camera; the flash
        // button is enabled on the back camera and disabled and greyed on the front.
        if (cameraController.isFrontCamera) {
            cameraController.switchCamera(false)
            cameraController.setAFAEAutoMode(false)
            flashBtn?.isEnabled = true
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight)
        } else {
            flashOn = false
            cameraController.switchCamera(true)
            cameraController.setAFAEAutoMode(true)
            flashBtn?.isEnabled = false
            flashBtn?.setImageResource(R.drawable.nav_btn_flashlight_grey)
        }
    }

    override fun onUnbound() {
        super.onUnbound()
        // Stops the orientation listening started in onViewBound.
        viewHelper?.setOrientationListening(false)
    }

    companion object
}
