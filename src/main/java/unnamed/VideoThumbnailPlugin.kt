/*
 * Serves the Flutter method channel video_thumbnail_plugin and routes thumbnail requests into one
 * ThumbnailLoader. init opens the loader once and must come before any other method. dispose
 * closes the loader and clears the flag, so a later init reopens it. getThumbnail replies to
 * Flutter from the task's callbacks, either at once on a memory hit or later from the main thread.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class VideoThumbnailPlugin(private val context: Context) : MethodCallHandler {

  companion object {
    private const val TAG = "VideoThumbnailPlugin"

    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "video_thumbnail_plugin")
      channel.setMethodCallHandler(VideoThumbnailPlugin(registrar.activeContext().applicationContext))
    }
  }

  private val thumbnailLoader = ThumbnailLoader()
  private var initialized = false

  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.i(TAG, "onMethodCall: ${call.method}")
    if (call.method == "init") {
      if (!initialized) {
        thumbnailLoader.open(context)
        Log.i(TAG, "init done")
        result.success(null)
        initialized = true
      } else {
        result.success(null)
        Log.w(TAG, "repeated call of VideoThumbnailPlugin.init")
      }
    } else {
      // Any method other than init, called before initialization, throws instead of replying
      // through result.
      if (!initialized) throw RuntimeException("VideoThumbnailPlugin IS NOT initialized!")
      handleCall(call, result)
    }
  }

  private fun handleCall(call: MethodCall, result: Result) {
    Log.i(TAG, "methodHandler: ${call.method}")
    if (call.method == "dispose") {
      thumbnailLoader.close()
      initialized = false
      Log.i(TAG, "dispose done")
      result.success(null)
    } else if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "getThumbnail") {
      Log.d(TAG, "getThumbnail: ${call.arguments}")
      (call.arguments as Map<String, Any>).let {
        val path = it["path"] as String
        val time = it["time"] as Double
        val width = it["width"] as Int
        val height = it["height"] as Int

        Log.d(TAG, "path: $path time: $time")
        val widthInPx = dpToPx(width.toFloat())
        val heightInPx = dpToPx(height.toFloat())
        Log.d(TAG, "widthInPx: $widthInPx heightInPx: $heightInPx")

        val task = ThumbnailLoadTask(path, time, widthInPx, heightInPx)
            .onSuccess { result.success(it.data) }
            .onFailed { result.error("load thumbnail failed: $path", it.label, null) }
        thumbnailLoader.load(task)
      }
    } else {
      result.notImplemented()
    }
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating: 50 dp at density 2.75 gives 137.5
   * + 0.5, which is 138 px.
   */
  fun dpToPx(dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
