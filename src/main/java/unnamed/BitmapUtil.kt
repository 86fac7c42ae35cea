/*
 * Loads an image file as a centre-cropped square bitmap that is shrunk during decoding to roughly
 * a requested size. loadSquareBitmap first has calculateSampleSize run a bounds-only decode on the
 * shared Options object. That decode fills in the source size and sets RGB_565 as the preferred
 * config. loadSquareBitmap then decodes for real with the computed inSampleSize and passes the
 * result to cropToSquare, recycling the uncropped bitmap once a separate square copy exists.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.tencent.bugly.crashreport.BuglyLog

import java.io.File

object BitmapUtil {
    /**
     * 根据路径载入Bitmap，并从中间截取正方形图片
     * @param path 图片路径
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 截取后的正方形图片，文件缺失或无法解码时为null
     */
    fun loadSquareBitmap(path: String, targetWidth: Int, targetHeight: Int): Bitmap? {
        var bitmap: Bitmap
        var originBitmap: Bitmap
        //配置加载
        val options = BitmapFactory.Options()
        //生成对应的scale
        options.inSampleSize = calculateSampleSize(path, options, targetWidth, targetHeight)
        //设置为false的时候，表示解析Bitmap对象加载到内存中，此时会有内存大小；
        //设置为true的时候，就表示解析Bitmap对象不会往内存中加载，就不会有内存大小；
        options.inJustDecodeBounds = false
        //发现异常
        if (!File(path).exists()) {
            // A missing file is only logged here; the decode below then returns null and the
            // method returns early.
            BuglyLog.e("BitmapUtil", "loadImage file not exist:path=" + path)
        }
        //decode
        originBitmap = BitmapFactory.decodeFile(path, options) ?: return null
        bitmap = cropToSquare(originBitmap)
        // Bitmap.createBitmap can return the source itself when the crop covers the whole bitmap,
        // as with an already square image, so recycling only when they differ keeps the returned
        // bitmap usable.
        if (originBitmap != bitmap) {
            //释放资源
            originBitmap.recycle()
        }
        return bitmap
    }

    /**
     * 根据原图大小和目标宽高计算采样率
     *
     * @param path 图片路径
     * @param reqWidth 需要的宽度
     * @param reqHeight 需要的高度
     * @return 计算好的Scale
     */
    private fun calculateSampleSize(path: String, options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // 第一次解码将inJustDecodeBounds设置为true，来获取图片大小
        options.inJustDecodeBounds = true
        options.inPreferredConfig = Bitmap.Config.RGB_565
        BitmapFactory.decodeFile(path, options)
        var scale = 1
        val srcWidth = options.outWidth
        val srcHeight = options.outHeight
        // 计算inSampleSize值
        // 如果图片长宽度大于目标宽高，则进行缩放
        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            val halfHeight = srcHeight / 2
            val halfWidth = srcWidth / 2

            // scale每次乘以2
            while (halfHeight / scale > reqHeight || halfWidth / scale > reqWidth) {
                scale *= 2
            }
            //最后乘以2
            scale *= 2
        }
        return scale
    }

    /**
     * 从中间裁切正方形图片
     */
    private fun cropToSquare(bitmap: Bitmap): Bitmap {
        val widthOrg = bitmap.width
        val heightOrg = bitmap.height
        //选择较小的边作为大小
        val size = if (widthOrg > heightOrg) heightOrg else widthOrg
        // Example: a 250x187 bitmap gives size 187, x offset (250-187)/2 = 31 and y offset 0.
        val xTopLeft = if (widthOrg > heightOrg) (widthOrg - heightOrg) / 2 else 0
        val yTopLeft = if (widthOrg > heightOrg) 0 else (heightOrg - widthOrg) / 2
        //从中间取出一个正方形
        return Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft, size, size, null, false)
    }

}
