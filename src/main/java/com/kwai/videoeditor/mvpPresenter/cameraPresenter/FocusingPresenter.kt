/*
 * Handles gestures on the camera preview surface. A tap sets an auto-focus and exposure region and
 * shows an animated focus marker, horizontal swipes tell the view model which way to switch
 * filter, and pinches change the camera zoom. onArgumentsBound adds the marker to the activity's
 * content root and attaches a ViewGestureController to the surface with this presenter as its
 * listener. onDestroyViewDone removes the marker and detaches the listener. Zoom limits and the
 * starting zoom are read from the camera controller at each zoom begin, and onZoom works from
 * those fields.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout

import butterknife.BindView

import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel

import unnamed.BasePresenter
import unnamed.CameraEngine
import unnamed.ViewGestureController

/**
 * Preview focusing function in MVP
 */

class FocusingPresenter : BasePresenter(), ViewGestureController.GestureListener{
    @JvmField
    @BindView(R.id.surface_camera)
    var videoSurfaceView: VideoSurfaceView? = null

    /**
     * The first child of the activity's android.R.id.content frame, which hosts the focus marker.
     */
    private var contentContainer: ViewGroup? = null

    private var gestureDetector: ViewGestureController? = null

    // View information
    private var focusAnimation: AnimationSet? = null
    private var focusLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Side length in pixels of the square tap region, used for the metering rectangle, the marker
     * position and the animation pivot.
     */
    private var focusSize: Float = 0.toFloat()
    private var focusView: View? = null
    /**
     * Hides the marker one second after the latest tap; showFocusAt removes it before posting
     * again, so a new tap restarts the delay.
     */
    private val hideFocusRunnable = Runnable { focusView?.visibility = View.GONE }

    // Zoom control
    private var zoomSupported = false
    /**
     * The default 4 holds until a controller supplies its own maximum.
     */
    private var maxZoom = 4f
    private var minZoom = 1f
    /**
     * Changed by multiplying it with each pinch factor, not by setting it directly.
     */
    private var currentZoom = minZoom

    @JvmField var cameraProvider: CameraEngine? = null
    @JvmField var viewModel: CameraViewModel? = null

    override fun onArgumentsBound() {
        super.onArgumentsBound()

        initFocusView()
        // The gesture controller is created only when the surface view was bound.
        videoSurfaceView?.let {
            gestureDetector = ViewGestureController(it)
            gestureDetector?.setListener(this)
        }
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()

        contentContainer?.removeView(focusView)
        gestureDetector?.setListener(null)
    }

    override fun onSingleTap(e: MotionEvent) {
        val surface_view = videoSurfaceView
        if (surface_view != null) {
            // Tap mode is set before the metering regions are sent.
            cameraProvider?.cameraController?.setAFAETapMode()

            val width = focusSize.toInt()
            val height = width

            // The pointer that caused the event is read, and its position is made relative to the
            // surface by subtracting the surface's x and y.
            val sse = e.getActionIndex()
            val x = (e.getX(sse) - surface_view.x).toInt()
            val y = (e.getY(sse) - surface_view.y).toInt()
            //Error check
            if (x < 0 || x > surface_view.width || y < 0 || y > surface_view.height) {
                return
            }

            Log.d(TAG, "onKeyDown : x = $x y = $y")

            // Centres the square on the tap and keeps it inside the surface. For example, with a
            // width of 1080, a focusSize of 200 and a tap at x 1050: 1050 - 100 = 950, clamped to
            // 880, giving left 880 and right 1080.
            val left = clampToRange(x - width / 2, 0, surface_view.width - width)
            val top = clampToRange(y - height / 2, 0, surface_view.height - height)
            Log.d(TAG, "setAFAEMeteringRegions left = $left top = $top")
            val rect = Rect(left, top, left + width, top + height)
            showFocusAt(rect)
            // Sends one region with weight 900, along with the surface size and display layout.
            cameraProvider?.cameraController?.setAFAEMeteringRegions(arrayOf(rect), intArrayOf(900), surface_view.width, surface_view.height, surface_view.displayLayout)
        }
    }

    override fun onDoubleTapped() {}

    override fun onSwipeLeft() {
        // A left swipe passes true and a right swipe passes false.
        viewModel?.setSwitchFilter(true)
    }

    override fun onSwipeRight() {
        viewModel?.setSwitchFilter(false)
    }

    override fun onSwipeUp() {}

    override fun onSwipeDown() {

    }

    override fun onZoomBegin() {

        // Each value falls back to the field's previous value when there is no controller.
        zoomSupported = if (cameraProvider?.cameraController == null) {
            zoomSupported
        } else {
            cameraProvider!!.cameraController!!.isZoomSupported
        }
        maxZoom = if (cameraProvider?.cameraController == null) maxZoom else cameraProvider!!.cameraController!!.maxZoom
        // A reported zoom of 0 is treated as 1, the minimum.
        currentZoom = if (cameraProvider?.cameraController != null && cameraProvider!!.cameraController!!.getZoom() == 0f) {
            1f
        } else {
            if (cameraProvider?.cameraController == null) currentZoom else cameraProvider!!.cameraController!!.getZoom()
        }
    }

    override fun onZoomEnd() {

    }

    override fun onZoom(zoom: Float) {
        // zoomSupported stays false until onZoomBegin reads it from a controller.
        if (!zoomSupported) {
            return
        }

        // For example, with currentZoom 2, a pinch factor of 1.5 gives 3; a factor of 3 gives 6,
        // which is capped at maxZoom 4.
        currentZoom *= zoom
        if (currentZoom > maxZoom) {
            currentZoom = maxZoom
        }
        if (currentZoom < minZoom) {
            currentZoom = minZoom
        }

        cameraProvider?.cameraController?.setZoom(currentZoom)

    }

    // show the focus indicator over the given region
    private fun showFocusAt(r: Rect) {
        // The margins place the marker's top-left corner at the region's left and top.
        focusLayoutParams = focusView?.layoutParams as RelativeLayout.LayoutParams
        focusLayoutParams?.leftMargin = r.left
        focusLayoutParams?.topMargin = r.top
        focusView?.layoutParams = focusLayoutParams

        focusView?.visibility = View.VISIBLE
        focusView?.requestLayout()
        // Each tap restarts the shrink-and-fade animation from the beginning.
        focusView?.startAnimation(focusAnimation)
        focusView?.removeCallbacks(hideFocusRunnable)
        focusView?.postDelayed(hideFocusRunnable, 1000)
    }


    private fun initFocusView() {
        focusSize = activity.resources.getDimension(R.dimen.camera_focus_size)
        val window = activity.window
        // The marker is added over the content view, not inside the surface.
        val v = window.decorView.findViewById(android.R.id.content) as FrameLayout
        contentContainer = v.getChildAt(0) as ViewGroup

        // The marker is inflated only once and reused if the arguments are bound again.
        if (focusView == null) {
            val inflater = LayoutInflater.from(context)
            focusView = inflater.inflate(R.layout.camera_focus_view, null)
        }
        focusView?.visibility = View.GONE
        contentContainer?.addView(focusView)

        // init animation
        val scaleAni = ScaleAnimation(1f, 0.8f, 1f, 0.8f, focusSize / 2, focusSize / 2)
        // Each 500 ms run plays twice, since repeatCount is 1, for about 1000 ms in all, which
        // matches the hide delay. The scale pivots at the centre of the focusSize square.
        scaleAni.duration = 500
        scaleAni.repeatMode = Animation.RESTART
        scaleAni.repeatCount = 1


        val alphaAni = AlphaAnimation(1.0f, 0.0f)
        alphaAni.duration = 500
        alphaAni.repeatMode = Animation.RESTART
        alphaAni.repeatCount = 1

        // The true argument makes both animations share the set's interpolator.
        focusAnimation = AnimationSet(true)
        focusAnimation?.addAnimation(scaleAni)
        focusAnimation?.addAnimation(alphaAni)
    }

    // returns value limited to the range [min, max]
    private fun clampToRange(value: Int, min: Int, max: Int): Int {
        // max is checked first, so if the surface is smaller than the square, max is below min and
        // the result can be the negative max.
        if (value > max) {
            return max
        }
        return if (value < min) min else value
    }


    companion object {

        /**
         * Tag for the tap and region debug logs.
         */
        private const val TAG = "FocusingPresenter"
    }
}
