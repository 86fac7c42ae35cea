/*
 * Turns touch events into one gesture at a time: a one-finger move, a two-finger scale, or a
 * click. It reports each gesture's start, progress and end to an OperateListener. The handlers
 * share the operation, the anchor point, the press time and the initial finger distance.
 * ACTION_DOWN resets them, movement picks the gesture, and every up or cancel closes it with
 * onOperateFinish. While valid is false, gestures are still tracked, but only onInvalidOperate,
 * onClick and onOperateFinish reach the listener. While valid is true, the view shows its tips and
 * draws a frame around operateRect.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R

import unnamed.DashedLineDrawer

import kotlin.math.abs
import kotlin.math.sqrt

class VideoOperateView : RelativeLayout {

    enum class Operation {
        NONE, MOVE, TWO_POINTER_OPERATION, CLICK
    }

    companion object {
        /**
         * A press held longer than this cannot count as a click.
         */
        private val longPressTimeout = ViewConfiguration.getLongPressTimeout()
    }

    interface OperateListener {
        fun onScaleStart(scale: Float)
        fun onMoveStart(x: Float, y: Float)
        fun onScale(scale: Float)
        fun onMove(x: Float, y: Float)
        fun onClick()
        fun onScaleEnd(scale: Float)
        fun onMoveEnd(x: Float, y: Float)
        fun onInvalidOperate()
        fun onOperateFinish()
    }

    private var tipsView: TextView? = null
    private var rootView: View? = null

    private var valid: Boolean = false
    private var initialDistance: Float = 0f
    private var operation: Operation = Operation.NONE
    /**
     * Set at ACTION_DOWN and moved to the current point when a move starts, but not updated while
     * moving. As a result, onMove and onMoveEnd receive the total offset from where the move
     * began.
     */
    private var lastPoint = PointF()
    private var touchSlop: Int = 0

    private var pressTime: Long = 0

    private var listener: OperateListener? = null

    private var operateRect: Rect? = null

    private var startHandle = DashedLineDrawer(1)
    private var endHandle = DashedLineDrawer(0)

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop


        setWillNotDraw(false)
        LayoutInflater.from(context).inflate(R.layout.editor_video_operate_view, this, true)
        tipsView = findViewById(R.id.video_operate_view_tips)
        rootView = findViewById(R.id.video_operate_view_root)
    }

    fun setListener(listener: OperateListener?) {
        this.listener = listener
    }

    /**
     * The early return skips the redraw when both flags already match.
     */
    fun setHandleStates(startVisible: Boolean, endVisible: Boolean) {
        if (this.startHandle.isVisible == startVisible && this.endHandle.isVisible == endVisible) {
            return
        }

        this.startHandle.isVisible = startVisible
        this.endHandle.isVisible = endVisible
        invalidate()
    }

    fun setOperateRect(rect: Rect) {
        this.operateRect = rect
        invalidate()
    }

    private fun drawOperateFrame(canvas: Canvas) {
        operateRect?.let {
            if (operation != Operation.NONE) {
                val paint = Paint()
                paint.color = context.resources.getColor(R.color.video_edit_operate_view_picture_bord)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = context.resources.getDimension(R.dimen.editor_video_operate_view_bord)
                canvas.drawRect(it, paint)
            }
        }


        // Handles are drawn only during a move. Any draw outside a move clears both flags, so
        // visibility set by setHandleStates lasts only until the first redraw after the move ends.
        when (operation) {

            VideoOperateView.Operation.MOVE -> {
                endHandle.draw(canvas, width.toFloat(), height.toFloat())
                startHandle.draw(canvas, width.toFloat(), height.toFloat())
            }
            else -> {
                endHandle.isVisible = false
                startHandle.isVisible = false
            }
        }
    }

    fun setValidity(valid: Boolean) {
        this.valid = valid

        tipsView?.let {
            it.visibility = if (valid) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        rootView?.let {
            it.setBackgroundResource(if (valid) R.drawable.editor_video_operate_view_shape else R.color.transparent)

        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (valid) {
            drawOperateFrame(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> onActionDown(event)
            MotionEvent.ACTION_POINTER_DOWN -> onPointerDown(event)
            MotionEvent.ACTION_UP -> {
                // The click test runs only when no move was recognised and may switch the
                // operation to CLICK.
                if (operation != Operation.MOVE) {
                    checkClick(event)
                }

                if (operation == Operation.MOVE) {
                    notifyMoveEnd(event)
                    operation = Operation.NONE
                } else if (operation == Operation.CLICK) {
                    // The click is reported whether or not valid is set.
                    listener?.onClick()
                    operation = Operation.NONE
                }
                listener?.onOperateFinish()
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The ratio comes from this event, which still holds the lifting finger. The
                // operation then returns to NONE, so the remaining finger must pass the 2-pixel
                // check again before a move starts.
                if (valid && operation == Operation.TWO_POINTER_OPERATION) {
                    listener?.onScaleEnd(calcScaleRatio(event))
                }
                operation = Operation.NONE
                listener?.onOperateFinish()
                invalidate()

            }
            MotionEvent.ACTION_CANCEL -> {
                if (operation == Operation.MOVE) {
                    notifyMoveEnd(event)
                } else if (operation == Operation.TWO_POINTER_OPERATION && valid && event.pointerCount > 1) {
                    listener?.onScaleEnd(calcScaleRatio(event))
                }
                operation = Operation.NONE
                listener?.onOperateFinish()
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> onActionMove(event)
        }


        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    private fun onActionDown(event: MotionEvent) {
        lastPoint = PointF(event.x, event.y)
        operation = Operation.NONE
        pressTime = System.currentTimeMillis()
    }

    private fun onPointerDown(event: MotionEvent) {
        // Later scale ratios are measured against this distance between pointers 0 and 1.
        initialDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
    }

    private fun onActionMove(event: MotionEvent) {
        // Exactly two pointers start a scale, and the start is reported once, with ratio 1.
        if (event.pointerCount == 2) {
            if (operation != Operation.TWO_POINTER_OPERATION) {
                operation = Operation.TWO_POINTER_OPERATION

                if (valid) {
                    listener?.onScaleStart(1f)
                } else {
                    listener?.onInvalidOperate()
                }

            }

        } else {

            if (operation != Operation.MOVE) {
                val eX = event.x - lastPoint.x
                val eY = event.y - lastPoint.y
                // A move starts after more than 2 raw pixels on either axis. The anchor then jumps
                // to this point: a down at (100,100) and this event at (103,100) give anchor
                // (103,100), and a later (113,120) reports onMove(10,20).
                if (abs(eX) > 2 || abs(eY) > 2) {
                    lastPoint = PointF(event.x, event.y)
                    operation = Operation.MOVE

                    if (valid) {
                        listener?.onMoveStart(0f, 0f)
                    } else {
                        listener?.onInvalidOperate()
                    }
                }
            }

        }

        when (operation) {
            VideoOperateView.Operation.NONE -> {
            }
            VideoOperateView.Operation.MOVE -> {
                if (valid) {
                    val eX = event.x - lastPoint.x
                    val eY = event.y - lastPoint.y
                    listener?.onMove(eX, eY)
                }
            }
            VideoOperateView.Operation.TWO_POINTER_OPERATION -> {
                if (valid) {
                    listener?.onScale(calcScaleRatio(event))
                }
            }
            VideoOperateView.Operation.CLICK -> {
                //直接忽略
            }
        }
    }

    /**
     * With touchSlop 16 and a 500 ms timeout, lifting 10 px from the down point after 200 ms gives
     * CLICK. A lift 20 px away, or after 600 ms, leaves the operation unchanged.
     */
    private fun checkClick(event: MotionEvent) {
        if (distance(event.x, event.y, lastPoint.x, lastPoint.y) < touchSlop &&
            (System.currentTimeMillis() - pressTime < longPressTimeout)) {
            operation = Operation.CLICK
        }
    }

    private fun notifyMoveEnd(event: MotionEvent) {
        if (valid) {
            val eX = event.x - lastPoint.x
            val eY = event.y - lastPoint.y
            listener?.onMoveEnd(eX, eY)
        }
    }

    /**
     * A distance of 200 px at pointer down and 300 px now gives 1.5; pinching to 100 px gives 0.5.
     */
    private fun calcScaleRatio(event: MotionEvent): Float {
        var scaleRatio = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / initialDistance
        return scaleRatio
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = (x1 - x2).toDouble()
        val dy = (y1 - y2).toDouble()
        return sqrt(dx * dx + dy * dy).toFloat()
    }
}
