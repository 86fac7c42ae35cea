/*
 * Draws a white dashed line through the middle of a view, horizontal or vertical depending on the
 * orientation fixed at construction. The paint and path are created once and reused. Each draw
 * call clears the path and rebuilds its two points from the size passed in. Nothing is drawn while
 * isVisible is false.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.widget.LinearLayout

class DashedLineDrawer(private val orientation: Int) {

    private var visible: Boolean = false
    private val paint: Paint = Paint()
    private val dashLength = 4f
    private val gapLength = 5f
    private val strokeWidth = 1f
    /**
     * The dp sizes are converted to pixels once, when the drawer is created, and are not
     * recomputed later.
     */
    private val dashLengthPx = AppUtils.dpToPxAppContext(dashLength).toFloat()
    private val gapLengthPx = AppUtils.dpToPxAppContext(gapLength).toFloat()
    private val strokeWidthPx = AppUtils.dpToPxAppContext(strokeWidth).toFloat()
    private val lineColor = Color.WHITE
    private val path = Path()

    init {
        paint.apply {
            isAntiAlias = true
            color = lineColor
            style = Paint.Style.STROKE
            strokeWidth = strokeWidthPx
            pathEffect = DashPathEffect(floatArrayOf(gapLengthPx, dashLengthPx), 0f)
        }
    }

    var isVisible: Boolean
        get() = visible
        set(visible) {
            this.visible = visible
        }

    fun draw(canvas: Canvas, viewWidth: Float, viewHeight: Float) {
        // The path is reset before the visibility check, so a hidden drawer keeps no stale
        // segment. A horizontal line spans the full width at half height: a 300x40 view gives
        // (0,20) to (300,20).
        path.reset()
        if (!visible) return
        if (orientation == LinearLayout.HORIZONTAL) {
            val centerY = viewHeight/2f
            path.moveTo(0f, centerY)
            path.lineTo(viewWidth, centerY)
            canvas.drawPath(path, paint)
        } else {
            val centerX = viewWidth/2f
            path.moveTo(centerX, 0f)
            path.lineTo(centerX, viewHeight)
            canvas.drawPath(path, paint)
        }
    }

    companion object
}
