/*
 * Glide transformation that center-crops an image to the target size and then draws it with
 * rounded corners. The cropped bitmap is painted through a shader onto a pooled bitmap of the same
 * size, leaving the areas outside the rounded rectangle undrawn.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

class RoundedCornerTransformation(private val radius: Int): CenterCrop() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        // The cropped bitmap already has the requested outWidth by outHeight size.
        val bitmap =  super.transform(pool, toTransform,  outWidth, outHeight)
        return makeRoundedBitmap(pool, bitmap)
    }


    private fun makeRoundedBitmap(pool: BitmapPool, bitmap: Bitmap): Bitmap {
        val result = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        val paint = Paint()
        // CLAMP repeats edge pixels, but the rectangle exactly covers the bitmap, so no stretching
        // shows.
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // The same radius on both axes gives circular corners: radius 16 on a 200 by 100 bitmap
        // rounds each corner with a 16-pixel arc.
        canvas.drawRoundRect(
                RectF(
                        0f,
                        0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                radius.toFloat(), radius.toFloat(), paint)
        return result
    }
}
