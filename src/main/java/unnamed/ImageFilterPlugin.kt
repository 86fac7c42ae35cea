/*
 * Serves a Flutter method channel with two image operations on files: blurring an image and
 * overlaying one solid colour on it, each saved to a new path. register builds the channel and
 * installs a handler that keeps the registrar, whose activity is the context for RenderScript. For
 * each call the handler reads the arguments, clamps the quality, decodes the source at full size,
 * transforms it and saves it with BitmapFileUtils, then replies true. Any exception is printed and
 * answered with null. The blur path goes through blurBitmap, which may shrink the image, runs the
 * intrinsic blur and then restores the original size.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/** ImageFilterPlugin  */
class ImageFilterPlugin private constructor(  //插件注册工具
        private val registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler {

    //重写MethodCallHandler的方法，处理Flutter那边回传来的数据
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if ("blurImage" == call.method) {
            try {
                // A missing or wrongly typed argument makes these casts throw, and the catch below
                // turns that into a null reply.
                val args = call.arguments as HashMap<String, Any>
                val path = args["path"] as String  //原始图片路径
                val savePath = args["savePath"] as String //图片保存路径
                val quality = args["quality"] as Int          //图片质量  1-100
                // This is a var because the value -1 is replaced by a size-based value below.
                var blur = args["blur"] as Int            //高斯系数 1-100   数字越大，越模糊
                val blurZoom = args["blurZoom"] as Int        //缩放大小 0，1，2，4，8   数字越大，速度越快

                // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
                val blurBitmapQuality = if (quality < 0) 0 else if (quality > 100) 100 else quality  //最大质量为100
                // Both sizes are 0, so the else branch of decodeFile runs and the image is decoded
                // at full size.
                val bitmap = decodeFile(path, 0, 0)
                // Uses 1% of the shorter side, so a 1000x800 image gets blur 8.
                if (blur == -1) {
                    //-1就是自动模式
                    blur = (Math.min(bitmap.width, bitmap.height) * 0.01).toInt()
                }

                var bluredBitmap = bitmap
                // A blur of 0, or a negative value other than -1, saves the decoded image
                // unchanged.
                if (blur > 0) {
                    bluredBitmap = blurBitmap(bitmap, blur, blurZoom)
                }
                BitmapFileUtils.saveBitmap(bluredBitmap, savePath, blurBitmapQuality)  //bitmap保存到本地
                //回调value
                result.success(true)
            } catch (e: Exception) {
                e.printStackTrace()
                // The caller can tell a failure (null) from a success (true) without an error
                // being raised on its side.
                result.success(null)
            }

        } else if ("filterColorImage" == call.method) {
            try {
                val args = call.arguments as HashMap<String, Any>
                val path = args["path"] as String  //原始图片路径
                val savePath = args["savePath"] as String //图片保存路径
                val quality = args["quality"] as Int          //图片质量  1-100
                val color = args["color"] as Int        //颜色

                val blurBitmapQuality = if (quality < 0) 0 else if (quality > 100) 100 else quality  //最大质量为100
                val bitmap = decodeFile(path, 0, 0)

                val tintedBitmap = tintBitmap(bitmap, color)

                BitmapFileUtils.saveBitmap(tintedBitmap, savePath, blurBitmapQuality)
                //回调value
                result.success(true)
            } catch (e: Exception) {
                e.printStackTrace()
                result.success(null)
            }

        } else {
            // Tells Flutter that this channel does not handle the method name.
            result.notImplemented()
        }
    }

    //使用Android原生的RenderScript进行模糊处理
    private fun blurBitmap(bitmap: Bitmap, blur: Int, zoom: Int): Bitmap {
        var blurredBitmap = bitmap
        if (blur > 0) {
            // The RenderScript context is destroyed in the finally block, so it is released even
            // when the blur throws.
            val rs = RenderScript.create(registrar.activity())
            try {
            val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))   //创建模糊脚本

            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height

            var blurredInput = bitmap
            blurredBitmap = if (zoom == 0) {
                Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            } else {
                // Integer division, so with zoom 4 a 1000x803 image is blurred at 250x200. Fewer
                // pixels make the blur faster.
                val scaledWidth = bitmapWidth / zoom
                val scaledHeight = bitmapHeight / zoom
                blurredInput = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
                Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
            }

            val inAlloc = Allocation.createFromBitmap(rs, blurredInput)
            val outAlloc = Allocation.createFromBitmap(rs, blurredBitmap)

            // Maps blur 1..100 onto radius 0.25..25. For example, blur 40 gives 10, and blur 200
            // would give 50, which is capped at 25.
            blurScript.setRadius(Math.min(25f, blur / 100f * 25f))  //set blur = 1-100   25為android的api限制的最大值
            blurScript.setInput(inAlloc)
            blurScript.forEach(outAlloc)
            // Allocations are separate from their bitmaps, so the output must be copied back
            // before the bitmap holds the blurred pixels.
            outAlloc.copyTo(blurredBitmap) //结果写回blurredBitmap

            blurredBitmap = if (zoom == 0) {
                Bitmap.createBitmap(blurredBitmap)
            } else {
                // Scales back to the source size with filtering on, which smooths the enlarged
                // low-resolution result.
                Bitmap.createScaledBitmap(blurredBitmap, bitmapWidth, bitmapHeight, true)
            }
            } finally {
                rs.destroy()
            }
        }
        return blurredBitmap
    }

    private fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        // A full-size layer filled with the single colour, which is then merged over the source at
        // offset 0,0.
        val top = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        top.eraseColor(color)
        return BitmapCacheWriter.combineBitmaps(bitmap,
                top, 0f, 0f);
    }

    companion object {
        val tag: String
            get() = TAG
        private var TAG = "ImageFilterPlugin"

        /** Plugin registration.  */
        fun register(registrar: PluginRegistry.Registrar) {
            // The channel name must match the name used on the Dart side, or calls never reach
            // this handler.
            val channel = MethodChannel(registrar.messenger(), "image_filter_plugin")
            channel.setMethodCallHandler(ImageFilterPlugin(registrar))
        }

        private fun decodeFile(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap {
            val options = BitmapFactory.Options()

            if (reqWidth > 0 && reqHeight > 0) {
                options.inJustDecodeBounds = true
                options.inSampleSize = calculateInSampleSize(options, reqWidth,
                        reqHeight)
            } else {
                options.inJustDecodeBounds = false
            }

            // Returns whatever BitmapFactory decodes with the chosen options.
            return BitmapFactory.decodeFile(filePath, options)
        }

        //计算图片的缩放值
        private fun calculateInSampleSize(options: BitmapFactory.Options,
                                          reqWidth: Int, reqHeight: Int): Int {
            val width = options.outWidth
            val height = options.outHeight

            var inSampleSize = 1

            // If outWidth is 4000, outHeight is 3000 and the request is 1000x1000, the ratios
            // round to 3 and 4, and the larger value, 4, is used.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = Math.round(height.toFloat() / reqHeight.toFloat())
                val halfWidth = Math.round(width.toFloat() / reqWidth.toFloat())

                inSampleSize = if (halfHeight > halfWidth) halfHeight else halfWidth
            }
            return inSampleSize
        }
    }
}
