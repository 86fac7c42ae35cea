/*
 * Overlays editing controls on its first child: one Matrix describes how that child's rectangle is
 * moved, scaled and rotated, and the border, the scale handle at the mapped bottom-right corner
 * and the hit tests all follow it. A touch-down picks the operation by hitting the handle, then
 * the border, else hiding. Each move rebuilds matrix from startMatrix, which is captured at the
 * down. After each scale or rotate step the angle snaps near 0, ±90 and ±180 degrees and the scale
 * is capped at maxScale, while drags snap the center to the view center. The cached corner points
 * must be refreshed with getBorderPoints after matrix changes, because getCurrentCenter, getScale
 * and getRotate read them. Results go out through TransformListener, a double tap goes through
 * ClickListener, and the controls hide 2 seconds after the last release.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.res.ResourcesCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.kwai.videoeditor.R
import unnamed.AppUtils
import unnamed.DashedLineDrawer
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Needs at least one child; child 0's layout bounds are the untransformed rectangle that every
 * method maps through matrix.
 */
class OperationView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var touchListener: TransformListener? = null
    private var clickListener: ClickListener? = null
    private var drawListener: DrawListener? = null
    private var tapCount: Int = 0 // counts taps for double tap detection
    /**
     * Set by requestCenter and consumed on the next onDraw, when width and height are known.
     */
    private var needsCenter = false
    /**
     * Set only by hide(). While it is set the border is skipped, and the next handle draw with an
     * operation other than HIDE clears it instead of drawing, so both controls return one frame
     * later.
     */
    private var hidden = false
    /**
     * Time of the latest ACTION_DOWN; snapToCenter does nothing for doubleTapInterval ms after it.
     */
    private var downTime: Long = 0
    /**
     * Set when a press lands on the border after one counted tap; the double-tap check measures
     * from here to the release.
     */
    private var lastDragTime: Long = 0
    private val guideVertical = DashedLineDrawer(1)
    private val guideHorizontal = DashedLineDrawer(0)

    enum class Operation { NONE, HIDE, DRAG, SCALE_ROTATE, TWO_POINTER_OPERATION, CLICK }

    /**
     * Scratch copy of the current center, overwritten by getRotate, getScale and the gesture code.
     */
    private var center: PointF = PointF()
    /**
     * First finger position at ACTION_DOWN; drags and handle scaling measure from it.
     */
    private var downPoint: PointF = PointF()
    private var matrix: Matrix = Matrix()
    /**
     * Snapshot of matrix at the start of a gesture; every move recomputes from it, so the result
     * depends only on the current finger position.
     */
    private var startMatrix: Matrix = Matrix()
    private var tempMatrix: Matrix = Matrix()

    // true locations
    private var topLeftPoint: PointF = PointF()
    /**
     * These corners and topLeftPoint are written only by getBorderPoints and stay stale after a
     * matrix change until it runs again.
     */
    private var topRightPoint: PointF = PointF()
    private var bottomLeftPoint: PointF = PointF()
    private var bottomRightPoint: PointF = PointF()

    /**
     * Starts as DRAG and is set again on every ACTION_DOWN; HIDE suppresses border and handle
     * drawing.
     */
    private var operation: Operation = Operation.DRAG

    /**
     * For the handle, this is the center-to-bottom-right distance at the down. For two fingers, it
     * is the finger spacing at the second down. The current distance divided by it gives the scale
     * factor.
     */
    private var startDistance: Float = 0.toFloat()
    private var startAngle: Float = 0.toFloat()
    /**
     * Pivot for scaling, rotating and the snap rebuilds; it is the rectangle's center when the
     * gesture began.
     */
    private var anchor: PointF = PointF()

    private val clickMessageId = 100
    private val hideDelay: Long = 2 * 1000 // default 2 seconds
    private val snapSize = AppUtils.dpToPxAppContext(10f) // if view is in snaprange, it will snap to center
    private val doubleTapInterval = 300 // if second tap is within interval, interpret as click event

    private val moveThreshold = 10 // if finger didn't move enough, don't do anything
    private val angleSnap = 5 // if angle is close to horizontal or vertical, snap it
    private val maxScale = 5.0f
    /**
     * Runs on the main looper. Its only message moves to HIDE and clears tapCount, so a pending
     * double tap is lost once it fires.
     */
    private val hideHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == clickMessageId) {
                hideOperation()
            }
        }

    }
    private var borderDrawable: TransformedDrawable? = null
    /**
     * Keeps its intrinsic size; drawScaleHandle moves it to the corner on each draw.
     */
    private var scaleHandle: TransformedDrawable? = null

    /**
     * Largest travel, in pixels, for which a release still counts as a tap.
     */
    private var touchSlop = 0

    init {
        // touchSlop and setWillNotDraw(false) are set only when both drawables load. A layout
        // skips onDraw without the latter, and onFirstPointerDown uses both drawables with !!.
        ResourcesCompat.getDrawable(context.resources, R.drawable.scale_and_rotate_bg, null)?.let {
            borderDrawable = TransformedDrawable(it)
            ResourcesCompat.getDrawable(context.resources, R.drawable.operation_scale_rotate, null)?.let {
                scaleHandle = TransformedDrawable(it)
                val viewConfiguration = ViewConfiguration.get(context)
                touchSlop = viewConfiguration.scaledTouchSlop
                setWillNotDraw(false)
            }
        }
    }

    /**
     * A pending center is applied first, then guides and border use the current matrix. The handle
     * angle comes from the bottom edge, which is 0 when unrotated, and is read before the corners
     * are refreshed.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        visibility = View.INVISIBLE
        centerIfRequested()
        drawGuides(canvas)
        drawBorder(canvas)
        val angle = angleBetween(bottomRightPoint.x, bottomRightPoint.y, bottomLeftPoint.x, bottomLeftPoint.y)
        getBorderPoints()
        scaleHandle?.let {
            drawScaleHandle(canvas, it, bottomRightPoint.x, bottomRightPoint.y, angle)
            setLayerType(LAYER_TYPE_HARDWARE, null)
            canvas.concat(matrix)
            setLayerType(LAYER_TYPE_NONE, null)
            visibility = View.VISIBLE
            // Fired on the first completed draw and then cleared, so it runs once per set.
            drawListener?.let {
                it.onDrawOnce()
                drawListener = null
            }
        }
    }

    /**
     * Always consumes the event, so every later event of the gesture arrives here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> onFirstPointerDown(event)
            MotionEvent.ACTION_UP -> {
                onPointerUp(event)
                // A drag (taps included) reports the final center and ends the operation; CLICK
                // stays set until the next down.
                if (operation == Operation.DRAG) {
                    touchListener?.onDrag(getCurrentCenter())
                    operation = Operation.NONE
                } else if (operation == Operation.CLICK) {
                    clickListener?.onClick()
                } else if (operation == Operation.SCALE_ROTATE) {
                    touchListener?.onScaleRotate(getScale(), getRotate())
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> onSecondPointerDown(event)
            MotionEvent.ACTION_MOVE -> onPointerMove(event)
            // Lifting one of two fingers ends the gesture: the remaining finger moves nothing
            // until a new ACTION_DOWN.
            MotionEvent.ACTION_POINTER_UP -> {
                operation = Operation.NONE
                touchListener?.onScaleRotate(getScale(), getRotate())
                scheduleHide()
            }
        }
        return true
    }

    fun setTouchListener(listener: TransformListener?) {
        touchListener = listener
    }

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    fun setUpdateOnceOnDrawListener(listener: DrawListener) {
        drawListener = listener
    }

    /**
     * Because resetMatrices zeroes startMatrix and downPoint, translateBy sets an absolute
     * translation. Example: a 200×100 child with left and top at 0, centered at (540, 960), gets
     * translation (440, 910).
     */
    fun centerAt(center: PointF) {
        // clearing all matrices before placing at the new center
        resetMatrices()
        val newTranslation = PointF(center.x - getChildAt(0).width / 2.toFloat(), center.y - getChildAt(0).height / 2.toFloat())
        translateBy(newTranslation)
        scheduleHide()
    }

    fun requestCenter() {
        needsCenter = true
    }

    /**
     * Zeroing downPoint is what lets centerAt use translateBy as an absolute move.
     */
    private fun resetMatrices() {
        matrix.reset()
        startMatrix.reset()
        tempMatrix.reset()
        downPoint.set(0f, 0f)
        operation = Operation.NONE
    }

    /**
     * Built from the cached corners, so it reflects matrix as of the last getBorderPoints call.
     */
    fun getCenter(): PointF = getCurrentCenter()

    /**
     * Puts the child center at position and scales about it. It then rotates by rotation minus the
     * current center-to-bottom-right angle, so getRotate afterwards returns rotation. Example: an
     * unrotated 200×100 child measures about -153.4°, so rotation 0 turns it 153.4°. A scale of 0
     * or less leaves only the translation.
     */
    fun applyTransform(position: PointF, scale: Float, rotation: Float) {
        matrix.reset()
        val newTranslation = PointF(position.x - getChildAt(0).width / 2.toFloat(), position.y - getChildAt(0).height / 2.toFloat())
        matrix.postTranslate(newTranslation.x, newTranslation.y)
        if (scale > 0) {
            matrix.postScale(scale, scale, position.x, position.y)
            getBorderPoints()
            val angle = angleBetween(position.x, position.y, bottomRightPoint.x, bottomRightPoint.y)
            matrix.postRotate(rotation - angle, position.x, position.y)
        }
        scheduleHide()
    }


    /**
     * Angle of the vector from the mapped bottom-right corner to the center, not of the top edge;
     * for an unrotated 200×100 child it is about -153.4°.
     */
    fun getRotate(): Float {
        center = getCurrentCenter()
        return angleBetween(center.x, center.y, bottomRightPoint.x, bottomRightPoint.y)
    }

    /**
     * Ratio of the mapped half-diagonal to the child's original one. A 200×100 child has 111.8 px,
     * so a mapped 223.6 px gives 2.0.
     */
    fun getScale(): Float {
        center = getCurrentCenter()
        val currentDistance = distance(center.x, center.y, bottomRightPoint.x, bottomRightPoint.y)
        val srcCenter = getSrcCenter()
        val intitialDistance = distance(srcCenter.x, srcCenter.y, getChildAt(0).right.toFloat(), getChildAt(0).bottom.toFloat())
        return currentDistance / intitialDistance
    }

    private fun getSrcCenter(): PointF {
        val srcCenter = PointF((getChildAt(0).left + getChildAt(0).right).toFloat() / 2, (getChildAt(0).top + getChildAt(0).bottom).toFloat() / 2)
        return srcCenter
    }

    private fun centerIfRequested() {
        if (needsCenter) {
            centerAt(PointF(width / 2.toFloat(), height / 2.toFloat()))
            needsCenter = false
        }
    }

    /**
     * The drawable receives the same Matrix object, not a copy, so later changes to matrix move
     * the border too.
     */
    private fun drawBorder(canvas: Canvas) {
        borderDrawable?.let {
            val newRect = Rect(getChildAt(0).left, getChildAt(0).top, getChildAt(0).right, getChildAt(0).bottom)
            it.rect = newRect
            it.matrix = matrix
            it.width = it.rect.right - it.rect.left
            it.height = it.rect.bottom - it.rect.top
            if (operation != Operation.HIDE && !hidden) {
                it.draw(canvas)
            }
        }
    }

    /**
     * Guides are drawn only during a drag. Any other operation clears both flags, and snapToCenter
     * sets them on each move.
     */
    private fun drawGuides(canvas: Canvas) {
        if (operation != Operation.DRAG) {
            guideHorizontal.isVisible = false
            guideVertical.isVisible = false
            return
        }
        guideHorizontal.draw(canvas, width.toFloat(), height.toFloat())
        guideVertical.draw(canvas, width.toFloat(), height.toFloat())
    }

    /**
     * Timer path: clears the tap count but leaves hidden unset.
     */
    private fun hideOperation() {
        operation = Operation.HIDE
        tapCount = 0
    }

    /**
     * Also sets hidden, so the controls stay away for one extra frame once a gesture starts
     * drawing again.
     */
    fun hide() {
        hidden = true
        operation = Operation.HIDE
    }

    /**
     * Removing first leaves at most one pending message, so each call restarts the full countdown.
     */
    private fun scheduleHide() {
        hideHandler.removeMessages(clickMessageId)
        hideHandler.sendEmptyMessageDelayed(clickMessageId, hideDelay)
    }

    /**
     * Rotates the handle about its own middle, then moves that middle onto (x, y). containsPoint
     * uses this matrix, so the handle's hit area is where it was last drawn.
     */
    private fun drawScaleHandle(canvas: Canvas, handle: TransformedDrawable, x: Float, y: Float, angle: Float) {
        handle.matrix.reset()
        handle.matrix.apply {
            postRotate(angle, handle.width / 2.toFloat(), handle.height / 2.toFloat())
            postTranslate(x - handle.width / 2.toFloat(), y - handle.height / 2.toFloat())
        }
        if (operation != Operation.HIDE) {
            if (hidden) {
                hidden = false
            } else {
                handle.draw(canvas)
            }
        }
    }

    /**
     * Maps child 0's four corners through matrix into the cached corner points.
     */
    private fun getBorderPoints() {
        val src = FloatArray(8) // top left, top right, bottom left and bottom right
        val dest = FloatArray(8) // true rectangle points
        src[0] = getChildAt(0).left.toFloat()
        src[1] = getChildAt(0).top.toFloat()

        src[2] = getChildAt(0).right.toFloat()
        src[3] = getChildAt(0).top.toFloat()

        src[4] = getChildAt(0).left.toFloat()
        src[5] = getChildAt(0).bottom.toFloat()

        src[6] = getChildAt(0).right.toFloat()
        src[7] = getChildAt(0).bottom.toFloat()

        matrix.mapPoints(dest, src)
        // Indexed assignment here calls PointF.set(x, y).
        topLeftPoint[dest[0]] = dest[1]
        topRightPoint[dest[2]] = dest[3]
        bottomLeftPoint[dest[4]] = dest[5]
        bottomRightPoint[dest[6]] = dest[7]
    }

    /**
     * Degrees of the vector from (x2, y2) to (x1, y1), in -180..180 with y pointing down, so
     * clockwise is positive. Example: (10, 0) against (0, 0) gives 0; (0, 10) against (0, 0) gives
     * 90.
     */
    private fun angleBetween(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val rad = atan2((y1 - y2).toDouble(), (x1 - x2).toDouble())
        val fdegree = Math.toDegrees(rad).toFloat()
        return fdegree
    }

    /**
     * Resets to NONE, so the pinch starts only when onPointerMove sees two fingers with pointer 0
     * on the border. The spacing and angle between the fingers become the baselines.
     */
    private fun onSecondPointerDown(event: MotionEvent) {
        // we need to compute current view's center. pivot points during scale and rotate
        operation = Operation.NONE
        center = getCurrentCenter()
        anchor = center

        startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        startAngle = angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        startMatrix.set(matrix)
    }

    /**
     * Cancels a pending hide for the length of the gesture. The handle is tested before the
     * border, so a point on both picks SCALE_ROTATE.
     */
    private fun onFirstPointerDown(event: MotionEvent) {
        downTime = System.currentTimeMillis()
        downPoint = PointF(event.x, event.y)
        hideHandler.removeMessages(clickMessageId)
        if (scaleHandle!!.containsPoint(downPoint.x, downPoint.y)) {
            operation = Operation.SCALE_ROTATE
        } else if (borderDrawable!!.containsPoint(downPoint.x, downPoint.y)) {
            operation = Operation.DRAG
        } else {
            hideOperation()
            operation = Operation.HIDE
        }

        // startAngle follows the finger, but startDistance uses the corner, so scale 1 means the
        // finger is as far from the center as the corner was.
        if (operation == Operation.SCALE_ROTATE) {
            // initialize scale and rotate anchor point
            center = getCurrentCenter()
            startDistance = distance(center.x, center.y, bottomRightPoint.x, bottomRightPoint.y)
            startAngle = angleBetween(center.x, center.y, downPoint.x, downPoint.y)
            anchor = center
        }
        // Every operation, HIDE included, snapshots matrix so the next gesture starts from the
        // current transform.
        startMatrix.set(matrix)

        // Only a press after exactly one counted tap starts the double-tap clock.
        if (operation == Operation.DRAG && tapCount == 1) {
            lastDragTime = System.currentTimeMillis()
        }

    }

    /**
     * event.getX() reads pointer 0. Once two fingers switch to the pinch, it stays that way until
     * a finger lifts, even if pointer 0 leaves the border.
     */
    private fun onPointerMove(event: MotionEvent) {
        if (event.pointerCount == 2 && borderDrawable!!.containsPoint(event.getX(), event.getY())) {
            operation = Operation.TWO_POINTER_OPERATION
        }
        when (operation) {
            Operation.DRAG -> {
                translateBy(PointF(event.x, event.y))
                snapToCenter()
            }

            Operation.SCALE_ROTATE -> scaleByHandle(event)

            Operation.TWO_POINTER_OPERATION -> scaleRotateTwoPointers(event)
            else -> {
            }
        }
    }

    /**
     * A release counts as a tap only for DRAG with travel below touchSlop. The second tap becomes
     * CLICK if less than doubleTapInterval ms passed since that second press; otherwise the count
     * restarts at 1.
     */
    private fun onPointerUp(event: MotionEvent) {
        val travel = distance(event.x, event.y, downPoint.x, downPoint.y)
        if (operation == Operation.DRAG && travel < touchSlop) {
            tapCount++
            if (tapCount == 2 && System.currentTimeMillis() - lastDragTime < doubleTapInterval) {
                // a double tap is reported as a click
                operation = Operation.CLICK
                tapCount = 0
            } else {
                tapCount = 1
            }
        }

        // Any release restarts the hide countdown.
        scheduleHide()
    }

    /**
     * Example: fingers 100 px apart at the second down and 150 px now give factor 1.5 about
     * anchor, plus the change in finger angle.
     */
    private fun scaleRotateTwoPointers(event: MotionEvent) {
        val angle = angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        val scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))

        tempMatrix.set(startMatrix)
        tempMatrix.postScale(scale / startDistance, scale / startDistance, anchor.x, anchor.y)
        tempMatrix.postRotate(angle - startAngle, anchor.x, anchor.y)

        matrix.set(tempMatrix)
        // Snapping runs before clamping, and each may rebuild matrix and report.
        snapRotation()
        clampScale()

    }

    private fun scaleByHandle(event: MotionEvent) {
        if (distance(downPoint.x, downPoint.y, event.getX(), event.getY()) < moveThreshold) {
            return
        }

        // The finger's distance from anchor, divided by startDistance, gives the scale factor.
        val scale = distance(anchor.x, anchor.y, event.getX(), event.getY())
        val angle = angleBetween(anchor.x, anchor.y, event.getX(), event.getY())

        tempMatrix.set(startMatrix)
        tempMatrix.postScale(scale / startDistance, scale / startDistance, anchor.x, anchor.y)
        tempMatrix.postRotate(angle - startAngle, anchor.x, anchor.y)

        matrix.set(tempMatrix)
        snapRotation()
        clampScale()

    }

    private fun translateBy(point: PointF) {
        tempMatrix.set(startMatrix)
        tempMatrix.postTranslate(point.x - downPoint.x, point.y - downPoint.y)
        matrix.set(tempMatrix)
    }

    /**
     * Midpoint of the diagonal corners, valid at any rotation.
     */
    private fun getCurrentCenter(): PointF = PointF((topLeftPoint.x + bottomRightPoint.x) / 2, (topLeftPoint.y + bottomRightPoint.y) / 2)

    /**
     * Rebuilds matrix from scratch: child center moved to anchor, scaled by exactly maxScale and
     * rotated by the top-edge angle about anchor. This keeps the center on anchor, where scaling
     * about it already leaves it.
     */
    private fun clampScale() {
        getBorderPoints()
        if (getScale() > maxScale) {
            val m = Matrix()
            val srcCenter = getSrcCenter()
            val angle = angleBetween(topRightPoint.x, topRightPoint.y, topLeftPoint.x, topLeftPoint.y)
            m.postTranslate(anchor.x - srcCenter.x, anchor.y - srcCenter.y)

            m.postScale(maxScale, maxScale, anchor.x, anchor.y)
            m.postRotate(angle, anchor.x, anchor.y)
            matrix.set(m)
            getBorderPoints()
            touchListener?.onScaleRotate(getScale(), getRotate())
        }
    }

    /**
     * Reads the top-edge angle, 0 when unrotated. A snap rebuilds matrix like clampScale but with
     * the current scale and the snapped angle.
     */
    private fun snapRotation() {
        getBorderPoints()
        val angle = angleBetween(topRightPoint.x, topRightPoint.y, topLeftPoint.x, topLeftPoint.y)
        val newAngle = snapAngle(angle)
        if (angle != newAngle) {
            val m = Matrix()
            val srcCenter = getSrcCenter()
            m.postTranslate(anchor.x - srcCenter.x, anchor.y - srcCenter.y)
            val scale = getScale()
            m.postScale(scale, scale, anchor.x, anchor.y)
            m.postRotate(newAngle, anchor.x, anchor.y)
            matrix.set(m)
            getBorderPoints()
            touchListener?.onScaleRotate(getScale(), getRotate())
        }
    }

    /**
     * Snaps a magnitude within angleSnap of 0, 90 or 180 and keeps the sign: 3 → 0, -87 → -90, 177
     * → 180, -178 → -180, 50 stays 50.
     */
    private fun snapAngle(angle: Float): Float {
        var targetAngle = -1f
        val currentAngle = abs(angle)
        if (currentAngle < angleSnap) {
            targetAngle = 0f
        }

        if (currentAngle > 90 - angleSnap && currentAngle < 90 + angleSnap) {
            targetAngle = 90f
        }

        if (currentAngle > 180 - angleSnap) {
            targetAngle = 180f
        }

        var result: Float = angle

        if (targetAngle != -1f) {
            if (angle < 0) {
                result = 0 - targetAngle
            } else {
                result = targetAngle
            }
        }
        return result
    }

    /**
     * Example: width 1080 gives sw 540; with a snapSize of 30 px, sh is 15, so a center x from 525
     * to 555 snaps to 540. Each axis snaps on its own and turns on its guide.
     */
    private fun snapToCenter() {
        if (System.currentTimeMillis() - downTime < doubleTapInterval) {
            // handling as click or double tap
            guideVertical.isVisible = false
            guideHorizontal.isVisible = false
            return
        }
        getBorderPoints()

        center = getCurrentCenter()
        val newCenter = PointF(center.x, center.y)
        val sw = width / 2
        val sh = snapSize / 2
        val h = height / 2

        if (center.x <= sw + sh && center.x >= sw - sh) {
            guideVertical.isVisible = true
            newCenter.x = sw.toFloat()

        } else {
            guideVertical.isVisible = false
        }

        if (center.y <= h + sh && center.y >= h - sh) {
            guideHorizontal.isVisible = true
            newCenter.y = h.toFloat()
        } else {
            guideHorizontal.isVisible = false
        }

        if (guideHorizontal.isVisible || guideVertical.isVisible) {
            // snap is happened
            translateToPoint(newCenter)
            getBorderPoints()
            // The snapped center is reported at once, besides the report on release.
            touchListener?.onDrag(getCurrentCenter())
        }
    }

    /**
     * Rebuilds matrix so the child center lands on point with the current scale and top-edge
     * angle; the caller must refresh the corners first.
     */
    private fun translateToPoint(point: PointF) {
        val newTrans = Matrix()
        val srcCenter = getSrcCenter()
        newTrans.setTranslate(point.x - srcCenter.x, point.y - srcCenter.y)
        val scale = getScale()
        newTrans.postScale(scale, scale, point.x, point.y)
        newTrans.postRotate(angleBetween(topRightPoint.x, topRightPoint.y, topLeftPoint.x, topLeftPoint.y), point.x, point.y)
        matrix.set(newTrans)
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float = sqrt((x1 - x2).toDouble() * (x1 - x2) + (y1 - y2).toDouble() * (y1 - y2)).toFloat()

    /**
     * Pairs a drawable with its own bounds and matrix; width and height start at the intrinsic
     * size.
     */
    private class TransformedDrawable(private val drawable: Drawable) {
        var width = drawable.intrinsicWidth
        var height = drawable.intrinsicHeight
        var matrix = Matrix()
        var rect: Rect = Rect(0, 0, width, height)

        // save/restore keeps this matrix from affecting later drawing on the canvas.
        fun draw(canvas: Canvas) {
            canvas.save()
            canvas.concat(matrix)
            drawable.bounds = rect
            drawable.draw(canvas)
            canvas.restore()
        }

        // Tests the axis-aligned box around the mapped rect, so for a rotated shape the box
        // corners outside it also count as hits.
        fun containsPoint(x: Float, y: Float): Boolean {
            val inVerts = RectF()
            val newPoits = RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
            matrix.mapRect(inVerts, newPoits)
            if (inVerts.contains(x, y)) {
                return true
            }
            return false
        }
    }

    /**
     * onScaleRotate receives getScale and getRotate values; onDrag receives the rectangle's center
     * in this view's coordinates.
     */
    interface TransformListener {
        fun onScaleRotate(scale: Float, rotation: Float)
        fun onDrag(position: PointF)
    }

    interface ClickListener {
        fun onClick()
    }

    interface DrawListener {
        fun onDrawOnce()
    }
}
