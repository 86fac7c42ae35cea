/*
 * Keeps the crop window rectangle together with the image size, scale factors and size limits, and
 * turns a touch point into a move handler for the part of the window being touched. The min and
 * max getters merge the window limits with the result limits divided by the scale. setImageInfo
 * and setOptions must be called before the getters give meaningful bounds; until then the scale is
 * 1 and every limit is 0. Rectangular windows are hit-tested against corners and sides within a
 * touch tolerance, while oval ones are split into a three-by-three grid.
 */
package unnamed

import android.graphics.RectF
import com.kwai.videoeditor.imagecrop.CropImageOptions
import com.kwai.videoeditor.imagecrop.CropImageView
import com.kwai.videoeditor.imagecrop.CropWindowMoveHandler

internal class CropWindowHelper {

    private var minCropWindowWidth = 0f

    private var minCropWindowHeight = 0f

    private var imageWidth = 0f
    private var imageHeight = 0f

    /**
     * E.g. minCropResultWidth 200 at scaleX 2 gives 100, which wins over a minCropWindowWidth of
     * 40.
     */
    fun getMinCropWidth(): Float {
        return Math.max(minCropWindowWidth, minCropResultWidth / scaleX)
    }

    fun getMinCropHeight(): Float {
        return Math.max(minCropWindowHeight, minCropResultHeight / scaleY)
    }

    /**
     * E.g. imageWidth 800 with maxCropResultWidth 1000 at scaleX 2 gives min(800, 500) = 500.
     */
    fun getMaxCropWidth(): Float {
        return Math.min(imageWidth, maxCropResultWidth / scaleX)
    }

    fun getMaxCropHeight(): Float {
        return Math.min(imageHeight, maxCropResultHeight / scaleY)
    }

    var scaleX: Float = 0f
        private set

    var scaleY: Float = 0f
        private set

    private var minCropResultWidth = 0f

    private var minCropResultHeight = 0f

    private var maxCropResultWidth = 0f

    private var maxCropResultHeight = 0f

    /**
     * Returns the same reused RectF on every call, so a kept reference is overwritten by the next
     * read; changing it leaves cropRect untouched.
     */
    val cropRectCopy: RectF
        get() {
            cropRectTemp.set(cropRect)
            return cropRectTemp
        }

    private val cropRect = RectF()
    private val cropRectTemp = RectF()

    /**
     * Starting at 1 lets the result limits pass through the getters unscaled until setImageInfo is
     * called.
     */
    init {
        scaleX = 1f
        scaleY = 1f
    }

    /**
     * Copies the values, so later changes to rect are not seen here.
     */
    fun setCropRect(rect: RectF) {
        cropRect.set(rect)
    }

    fun setImageInfo(width: Float, height: Float, scaleX: Float, scaleY: Float) {
        this.imageWidth = width
        this.imageHeight = height
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    /**
     * Copies all six limits, replacing any set earlier.
     */
    fun setOptions(options: CropImageOptions) {
        minCropWindowWidth = options.minCropWindowWidth
        minCropWindowHeight = options.minCropWindowHeight
        minCropResultWidth = options.minCropResultWidth
        minCropResultHeight = options.minCropResultHeight
        maxCropResultWidth = options.maxCropResultWidth
        maxCropResultHeight = options.maxCropResultHeight
    }

    // Both sides of the crop window must be at least 100 px.
    fun isWindowLargeEnough(): Boolean {
        return !(cropRect.width() < 100) && !(cropRect.height() < 100)
    }


    /**
     * Lets getRectType give a small window's interior priority over its sides.
     */
    private fun isWindowTooSmall(): Boolean {
        return !isWindowLargeEnough()
    }


    /**
     * touchOffset is the hit tolerance around the rectangle's corners and sides and is not used
     * for ovals. Returns null only for a rectangle touched outside its body and tolerance band; an
     * oval yields a handler for every point.
     */
    fun getMoveHandler(
        x: Float,
        y: Float,
        touchOffset: Float,
        cropShape: CropImageView.CropShape
    ): CropWindowMoveHandler? {
        val type: CropWindowMoveHandler.Type?
        if (cropShape == CropImageView.CropShape.OVAL) {
            type = getOvalType(x, y)
        } else {
            type = getRectType(x, y, touchOffset)
        }
        return if (type != null) CropWindowMoveHandler(type, this, x, y) else null
    }

    /**
     * Precedence: corners come first, then the interior of a too-small window, then the four
     * sides, then the interior of a normal window. E.g. rect 0,0,300,300 with offset 20: (10,150)
     * is no corner and the window is large enough, so it reaches LEFT; (150,150) falls through to
     * CENTER; (400,150) gives null.
     */
    private fun getRectType(x: Float, y: Float, touchOffset: Float): CropWindowMoveHandler.Type? {
        var moveType: CropWindowMoveHandler.Type? = null
        // see which moving type is applicable based on the offset position.
        if (isInCorner(x, y, cropRect.left, cropRect.top, touchOffset)) {
            // top left corner
            moveType = CropWindowMoveHandler.Type.TOP_LEFT
        } else if (isInCorner(x, y, cropRect.right, cropRect.top, touchOffset)) {
            // top right corner
            moveType = CropWindowMoveHandler.Type.TOP_RIGHT
        } else if (isInCorner(x, y, cropRect.left, cropRect.bottom, touchOffset)) {
            // bottom left corner
            moveType = CropWindowMoveHandler.Type.BOTTOM_LEFT
        } else if (isInCorner(x, y, cropRect.right, cropRect.bottom, touchOffset)) {
            // bottom right corner
            moveType = CropWindowMoveHandler.Type.BOTTOM_RIGHT
        } else if (isInsideRect(
                x,
                y,
                cropRect.left,
                cropRect.top,
                cropRect.right,
                cropRect.bottom
            ) && isWindowTooSmall()
        ) {
            moveType = CropWindowMoveHandler.Type.CENTER
        } else if (isInHorizontalSide(
                x,
                y,
                cropRect.left,
                cropRect.right,
                cropRect.top,
                touchOffset
            )
        ) {
            // top side
            moveType = CropWindowMoveHandler.Type.TOP
        } else if (isInHorizontalSide(
                x,
                y,
                cropRect.left,
                cropRect.right,
                cropRect.bottom,
                touchOffset
            )
        ) {
            // bottom side
            moveType = CropWindowMoveHandler.Type.BOTTOM
        } else if (isInVerticalSide(
                x,
                y,
                cropRect.left,
                cropRect.top,
                cropRect.bottom,
                touchOffset
            )
        ) {
            // left side
            moveType = CropWindowMoveHandler.Type.LEFT
        } else if (isInVerticalSide(
                x,
                y,
                cropRect.right,
                cropRect.top,
                cropRect.bottom,
                touchOffset
            )
        ) {
            // right side
            moveType = CropWindowMoveHandler.Type.RIGHT
        } else if (isInsideRect(
                x,
                y,
                cropRect.left,
                cropRect.top,
                cropRect.right,
                cropRect.bottom
            ) && !isWindowTooSmall()
        ) {
            moveType = CropWindowMoveHandler.Type.CENTER
        }
        return moveType
    }

    // The first and last sixth of each side act as the edges, the rest as the center.
    private fun getOvalType(x: Float, y: Float): CropWindowMoveHandler.Type {
        // E.g. left 0 and width 600 put the column bounds at 100 and 500, so x 50 with y in the
        // middle band gives LEFT. Points outside the oval still map to a region, since only these
        // bounds are compared.
        val leftThird = cropRect.left + cropRect.width() / 6
        val rightThird = cropRect.left + cropRect.width() / 6 * 5
        val topThird = cropRect.top + cropRect.height() / 6
        val bottomThird = cropRect.top + 5 * (cropRect.height() / 6)
        if (x < leftThird) {
            if (y < topThird) {
                // left-top oval
                return CropWindowMoveHandler.Type.TOP_LEFT
            } else {
                if (y < bottomThird) {
                    return CropWindowMoveHandler.Type.LEFT
                } else {
                    // left-bottom oval
                    return CropWindowMoveHandler.Type.BOTTOM_LEFT
                }
            }
        } else {
            if (x < rightThird) {
                if (y < topThird) {
                    return CropWindowMoveHandler.Type.TOP
                } else {
                    if (y < bottomThird) {
                        return CropWindowMoveHandler.Type.CENTER
                    } else {
                        return CropWindowMoveHandler.Type.BOTTOM
                    }
                }
            } else {
                if (y < topThird) {
                    // right-top oval
                    return CropWindowMoveHandler.Type.TOP_RIGHT
                } else {
                    if (y < bottomThird) {
                        return CropWindowMoveHandler.Type.RIGHT
                    } else {
                        // right-bottom oval
                        return CropWindowMoveHandler.Type.BOTTOM_RIGHT
                    }
                }
            }
        }
    }

    /**
     * The tolerance is a square box of side 2*offset around the corner, not a circle.
     */
    private fun isInCorner(
        x: Float,
        y: Float,
        cornerX: Float,
        cornerY: Float,
        offset: Float
    ): Boolean {
        return Math.abs(x - cornerX) <= offset && Math.abs(y - cornerY) <= offset
    }

    /**
     * x must lie strictly between the side's ends, so the exact corner x values never count as
     * this side.
     */
    private fun isInHorizontalSide(
        x: Float,
        y: Float,
        sideXStart: Float,
        sideXEnd: Float,
        sideY: Float,
        offset: Float
    ): Boolean {
        return x > sideXStart && x < sideXEnd && Math.abs(y - sideY) <= offset
    }

    private fun isInVerticalSide(
        x: Float,
        y: Float,
        sideX: Float,
        sideYStart: Float,
        sideYEnd: Float,
        offset: Float
    ): Boolean {
        return Math.abs(x - sideX) <= offset && y > sideYStart && y < sideYEnd
    }

    /**
     * Strict bounds, so a point exactly on an edge is not inside.
     */
    private fun isInsideRect(
        x: Float,
        y: Float,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): Boolean {
        return x > left && x < right && y > top && y < bottom
    }

}
