/*
 * Serves a Flutter method channel for a photo crop screen. It answers queries for the photo path,
 * the target width and height, and a scale percentage, and it forwards toast and event-report
 * requests. The registrar and the channel are created lazily, so register() is what first looks
 * them up. setResult hands the chosen path back to the hosting activity and closes it.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.VideoEditorApplication
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class PhotoCropPlugin(private val pluginRegistry: PluginRegistry, private val resolution: Point,val photoPath: String) : MethodChannel.MethodCallHandler {
    private val registrar by lazy {
        pluginRegistry.registrarFor("com.kwai.videoeditor")
    }

    val width: Int
        get() = resolution.x
    val height: Int
        get() = resolution.y

    /**
     * This is the smallest scale, as a percentage, at which the image covers the whole resolution.
     * For a 1080x1920 target and a 2000x1000 image: max(0.54, 1.92) = 1.92, so the value is 192.
     */
    val photoScale: Double
        get() {
            val imageSize = ImageUtils.getImageSize(photoPath)
            val scale = Math.max(width.toDouble() / imageSize.x, height.toDouble() / imageSize.y)
            return scale * 100
        }

    private val methodChannel by lazy {
        MethodChannel(registrar.messenger(), "PhotoCropFlutterChannel")
    }

    fun register() {
        methodChannel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall?, result: MethodChannel.Result?) {
        Logger.info("PhotoCropFlutterChannel", "${call?.method} ${call?.arguments.toString()}")
        // A null call is only logged, and no reply is sent.
        if (call == null) return

        when(call.method) {
            "showToast" -> {
                showToast((call.arguments as Map<String, String>)["message"] ?: "")
            }

            "report" -> {
                val arguments = call.arguments as Map<String, String>
                // A missing event name throws out of the handler instead of replying.
                val event = arguments["event"] ?: throw IllegalArgumentException("event == null")
                val params = arguments["map"]
                reportEvent(event, params)
            }
            "getPhotoPath" -> {
                result?.success(photoPath)
            }
            "getPhotoScale" -> {
                result?.success(photoScale)
            }
            "getHeight" -> {
                result?.success(height)
            }
            "setResult" -> {
                val arguments = call.arguments as Map<String, String>
                val path = arguments["photoPath"] ?: ""
                // The activity is only finished when there is a result object to acknowledge.
                if (result != null) {
                    setResult(path)
                    result.success(null)
                }
            }
            "getWidth" -> {
                result?.success(width)
            }
        }
    }

    fun setResult(path: String) {
        val intent = Intent()
        intent.putExtra("image_path",path)
        // The path is returned under the "image_path" extra with RESULT_OK. After that the
        // activity is finished.
        registrar.activity().setResult(Activity.RESULT_OK,intent)
        registrar.activity().finish()
    }

    fun reportEvent(event: String, params: String?) {
        if (null != params) {
            // params is a JSON object string that Gson parses into a string-to-string map.
            val map = Gson().fromJson<Map<String, String>>(params, object : TypeToken<Map<String, String?>?>() {}.type)
            KanasReporter.reportEventWithParams(event, map)
        } else {
            KanasReporter.reportEvent(event)
        }
    }

    fun showToast(message:String) {
        // Uses the application instance as the context, so the toast does not depend on the
        // activity.
        ToastUtils.showToast(VideoEditorApplication.getInstance() as Context,message)
    }
}
