/*
 * Turns touches on a host view into swipe, zoom and tap callbacks on a GestureListener. A touch
 * listener set at construction sends one-finger events to a GestureDetector and two-finger events
 * to a ScaleGestureDetector, and it consumes every event. Both handlers share the flags scaling
 * and gestureConsumed. These flags keep swipes from firing during a pinch and allow only one swipe
 * per touch sequence. The touch listener clears them on up or cancel, and onScaleEnd clears them
 * when a pinch ends. Callbacks are dropped while no listener is set.
 */
package unnamed

import android.annotation.SuppressLint
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

@SuppressLint("ClickableViewAccessibility")
class ViewGestureController(hostView: View) {

    private var listener: GestureListener? = null
    /**
     * scaling is true between scale begin and scale end. gestureConsumed is set once a swipe or
     * pinch has been reported, and it blocks further swipe dispatch.
     */
    private var scaling = false
    private var gestureConsumed = false

    init {
        // 设置滑动
        val gestureHandler = GestureHandler()
        val gestureDetector = GestureDetector(hostView.context, gestureHandler)
        // 设置缩放
        val scaleHandler = ScaleHandler()
        val scaleDetector = ScaleGestureDetector(hostView.context, scaleHandler)
        // 单指交给滑动检测，双指交给缩放检测
        hostView.setOnTouchListener { _, event ->
            if (event.pointerCount == 1) {
                // Events with three or more pointers reach neither detector. Returning true keeps
                // the host receiving the rest of the sequence.
                gestureDetector.onTouchEvent(event)
            } else if (event.pointerCount == 2) {
                scaleDetector.onTouchEvent(event)
            }
            // Only ACTION_UP or ACTION_CANCEL resets the flags, so at most one swipe is reported
            // per touch sequence. The action is compared unmasked, and lifting the last finger
            // produces ACTION_UP.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                scaling = false
                gestureConsumed = false
            }
            true
        }
    }

    fun setListener(listener: GestureListener?) {
        this.listener = listener
    }

    /**
     * 处理滑动
     */
    private fun dispatchFling(velocityX: Float, velocityY: Float) {
        gestureConsumed = true
        // Horizontal wins only when its speed is strictly larger. For example, vx=-800, vy=300
        // gives onSwipeLeft, while vx=300, vy=300 falls to the vertical branch and gives
        // onSwipeDown. Zero on both axes reports nothing but still marks the gesture consumed.
        if (Math.abs(velocityX) > Math.abs(velocityY) && velocityX > 0) {
            listener?.onSwipeRight()
        } else if (Math.abs(velocityX) > Math.abs(velocityY) && velocityX < 0) {
            listener?.onSwipeLeft()
        } else if (velocityY > 0) {
            listener?.onSwipeDown()
        } else if (velocityY < 0) {
            listener?.onSwipeUp()
        }
    }

    /**
     * 处理滚动
     */
    private fun dispatchScroll(e1: MotionEvent, e2: MotionEvent) {
        // Offsets run from e1, the sequence's down event, to the latest move e2, measured against
        // a fixed 200-pixel threshold. Horizontal is tested first whatever the vertical offset, so
        // dx=250, dy=-600 gives onSwipeRight. Nothing is marked consumed until a threshold is
        // crossed, so later scroll events keep being tested.
        val startX = e1.x
        val startY = e1.y
        val endX = e2.x
        val endY = e2.y
        val offsetX = endX - startX
        if (offsetX > 200) {
            gestureConsumed = true
            listener?.onSwipeRight()
        } else if (offsetX < -200) {
            gestureConsumed = true
            listener?.onSwipeLeft()
        } else {
            val offsetY = endY - startY
            if (offsetY > 200) {
                gestureConsumed = true
                listener?.onSwipeDown()
            } else if (offsetY < -200) {
                gestureConsumed = true
                listener?.onSwipeUp()
            }
        }
    }

    private inner class ScaleHandler : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            Log.i("ViewGestureDetector", "onScaleBegin")
            // Setting both flags stops scroll and fling dispatch for the rest of the pinch.
            scaling = true
            gestureConsumed = true
            listener?.onZoomBegin()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            Log.i("ViewGestureDetector", "onScale: ${detector.currentSpan}")
            // scaleFactor is relative to the previous scale event, not to the start of the pinch.
            listener?.onZoom(detector.scaleFactor)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            Log.i("ViewGestureDetector", "onScaleEnd")
            scaling = false
            // Because gestureConsumed is cleared here and not only on ACTION_UP, a finger left
            // down after the pinch can still trigger a swipe.
            gestureConsumed = false
            listener?.onZoomEnd()
        }
    }

    // 滑动接口处理
    private inner class GestureHandler : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            Log.i("ViewGestureDetector", "onDown")
            return true
        }

        override fun onShowPress(e: MotionEvent) {
            Log.i("ViewGestureDetector", "onShowPress")
        }

        /**
         * Fires when the first tap lifts, without waiting to rule out a double tap, so a double
         * tap reports onSingleTap before onDoubleTapped.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            Log.i("ViewGestureDetector", "onSingleTapUp")
            listener?.onSingleTap(e)
            return true
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            Log.i("ViewGestureDetector", "onScroll")
            // Scroll and fling share one guard. A drag that crossed the scroll threshold is not
            // reported a second time by its fling.
            if(!scaling && !gestureConsumed) {
                dispatchScroll(e1, e2)
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            Log.i("ViewGestureDetector", "onLongPress")
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            Log.i("ViewGestureDetector", "onFling: $velocityX  $velocityY")
            if(!scaling && !gestureConsumed) {
                dispatchFling(velocityX, velocityY)
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            Log.i("ViewGestureDetector", "onDoubleTap")
            listener?.onDoubleTapped()
            return true
        }

        override fun onContextClick(e: MotionEvent): Boolean {
            Log.i("ViewGestureDetector", "onContextClick")
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            Log.i("ViewGestureDetector", "onDoubleTapEvent")
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Log.i("ViewGestureDetector", "onSingleTapConfirmed")
            return true
        }


    }


    // 滑动回调
    interface GestureListener {
        fun onZoomBegin()
        /**
         * Receives the per-event factor from ScaleHandler. For example, 1.05 means the finger span
         * grew by 5% since the last scale event.
         */
        fun onZoom(scale: Float)
        fun onZoomEnd()
        fun onDoubleTapped()
        fun onSingleTap(e: MotionEvent)
        fun onSwipeUp()
        fun onSwipeDown()
        fun onSwipeLeft()
        fun onSwipeRight()
    }

    companion object

}
