/*
 * Reports an image file's size and crops a region of it into a fixed-size bitmap, both honouring
 * the EXIF orientation tag. getImageSize swaps width and height for 90 or 270 degree orientations,
 * giving the upright size, and clipImage reads srcRect in that same upright space. clipImage
 * decodes at a power-of-two subsample, scales the crop rect down to match, then draws through one
 * matrix that turns the image upright, moves the crop corner to the origin and scales it to
 * dstWidth by dstHeight before saving to dstPath.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.Rect
import android.media.ExifInterface
import android.util.Log

import java.io.IOException

object ImageUtils {
    fun getImageSize(imagePath: String): Point {
        val options = BitmapFactory.Options()
        // Decodes only the header, so no pixel memory is allocated; outWidth and outHeight are
        // filled in from the file.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        var realWidth = options.outWidth
        var realHeight = options.outHeight
        try {
            val exif = ExifInterface(imagePath)
            val rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            if (rotate == ExifInterface.ORIENTATION_ROTATE_90 || rotate == ExifInterface.ORIENTATION_ROTATE_270) {
                realWidth = options.outHeight
                realHeight = options.outWidth
            }
        } catch (e: IOException) {
            // If EXIF cannot be read, the stored, unrotated size is returned.
            e.printStackTrace()
        }
        return Point(realWidth, realHeight)
    }

    fun clipImage(srcRect: Rect, dstWidth: Int, dstHeight: Int, srcPath: String, dstPath: String) {
        Log.d("ImageUtils", "clipImage: srcRect=" + srcRect + ", dstWidth=" + dstWidth
                + ", dstHeight=" + dstHeight + ", srcPath=" + srcPath + ", dstPath=" + dstPath)
        val start = System.currentTimeMillis()
        val scaleW = 1.0f * dstWidth / (srcRect.right - srcRect.left)
        val scaleH = 1.0f * dstHeight / (srcRect.bottom - srcRect.top)
        // The larger ratio governs, so neither axis is decoded below the resolution the
        // destination needs.
        val scale = Math.max(scaleW, scaleH)
        var sampleSize = 1
        // Doubles until the reciprocal drops below scale, then steps back once: scale 0.25 runs 2,
        // 4, 8 and ends at 4, while any scale of 1 or more ends at 1.
        while (1.0f / sampleSize >= scale) {
            sampleSize *= 2
        }

        if (sampleSize > 1)
            sampleSize /= 2

        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize

        Log.d("ImageUtils", "scale=$scale sampleSize=$sampleSize ")

        val srcBitmap = BitmapFactory.decodeFile(srcPath, options)

        Log.d("ImageUtils", "srcBitmap size =" + srcBitmap.width + " * " + srcBitmap.height + " ")

        // Crop coordinates are divided by the sample size to fit the smaller decoded bitmap; with
        // sampleSize 4 a 4000-pixel-wide rect becomes 1000 wide.
        val newSrcRect = Rect(srcRect.left / sampleSize, srcRect.top / sampleSize,
                srcRect.right / sampleSize, srcRect.bottom / sampleSize)

        val newScaleW = 1.0f * dstWidth / (newSrcRect.right - newSrcRect.left)
        val newScaleWH = 1.0f * dstHeight / (newSrcRect.bottom - newSrcRect.top)

        Log.d("ImageUtils", "decodeFile cost : " + (System.currentTimeMillis() - start) + "ms")

        var degree: Float

        try {
            val start = System.currentTimeMillis()
            val exif = ExifInterface(srcPath)
            val rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            Log.d("ImageUtils", "getAttributeInt cost : " + (System.currentTimeMillis() - start) + "ms")

            // Mirrored or transposed orientations fall through to 0 and are drawn without
            // rotation.
            degree = when {
                rotate == ExifInterface.ORIENTATION_ROTATE_180 -> 180.0f
                rotate == ExifInterface.ORIENTATION_ROTATE_90 -> 90.0f
                rotate == ExifInterface.ORIENTATION_ROTATE_270 -> 270.0f
                else -> 0.0f
            }
        } catch (ignore: Throwable) {
            // Any failure reading EXIF leaves the image unrotated rather than aborting the crop.
            Log.d("ImageUtils", "getAttributeInt error. srcPath=$srcPath dstPath=$dstPath")
            degree = 0.0f
        }

        val beforeRotationCenterX = srcBitmap.width / 2.0f
        val beforeRotationCenterY = srcBitmap.height / 2.0f

        var afterRotationWidth = srcBitmap.width
        var afterRotationHeight = srcBitmap.height

        // A quarter turn swaps the axes, so the upright size is the bitmap's height by width.
        if (degree == 90.0f || degree == 270.0f) {
            afterRotationWidth = srcBitmap.height
            afterRotationHeight = srcBitmap.width
        }

        val afterRotationCenterX = afterRotationWidth / 2.0f
        val afterRotationCenterY = afterRotationHeight / 2.0f
        val targetCenterX = dstWidth / 2.0f
        val targetCenterY = dstHeight / 2.0f

        val start2 = System.currentTimeMillis()
        val bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)

        Log.d("ImageUtils", "createBitmap cost : " + (System.currentTimeMillis() - start2) + "ms")

        val start3 = System.currentTimeMillis()
        val canvas = Canvas(bitmap)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true

        // Steps are post-concatenated and apply in order: centre the bitmap on the target centre,
        // rotate about it, shift the rotated image's top-left to the origin, shift the crop's
        // top-left to the origin, then scale. For a 400 by 300 bitmap at 90 degrees into 100 by
        // 100, the first shift is (-150, -100) and the third is (100, 150), since the rotated
        // image is 300 by 400 with centre (150, 200).
        val matrix = Matrix()
        //移动中心
        matrix.postTranslate(targetCenterX - beforeRotationCenterX, targetCenterY - beforeRotationCenterY)
        //使用bitmap中心进行旋转
        matrix.postRotate(degree, targetCenterX, targetCenterY)

        var translateX = 0.0f - (targetCenterX - afterRotationCenterX)
        val translateY = 0.0f - (targetCenterY - afterRotationCenterY)

        matrix.postTranslate(translateX, translateY)

        translateX = 0.0f - newSrcRect.left
        val translateY1 = 0.0f - newSrcRect.top
        matrix.postTranslate(translateX, translateY1)

        // scale the clipped region to the destination size
        matrix.postScale(newScaleW, newScaleWH)

        canvas.drawBitmap(srcBitmap, matrix, paint)

        Log.d("ImageUtils", "drawBitmap cost : " + (System.currentTimeMillis() - start3) + "ms")

        val start4 = System.currentTimeMillis()
        val file = BitmapFileUtils.saveBitmap(bitmap, dstPath)

        Log.d("ImageUtils", "saveBitmapFile cost : " + (System.currentTimeMillis() - start4) + "ms")

        // An absent or zero-length output file is treated as a failed save and raised as a
        // RuntimeException.
        if (!file.exists() || file.length() <= 0) {
            throw RuntimeException("save bitmap failed. file exists = " + file.exists() + ", file length = " + file.length())
        }

        Log.d("ImageUtils", "clipImage cost : " + (System.currentTimeMillis() - start) + "ms")
    }
}
