package unnamed

import android.app.Activity
import android.content.Intent
import com.kwai.videoeditor.activity.PhotoPickActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Native navigation for the Flutter pages: "pop" closes the page, "pickPhoto" opens the gallery
 * for one picture and answers with its path (null when the user backs out).
 */
class RouterPlugin private constructor(private val registrar: PluginRegistry.Registrar) :
        MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    /** Answer of the running "pickPhoto"; only one pick at a time. */
    private var pendingPick: MethodChannel.Result? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "pop" -> {
                registrar.activity()?.finish()
                result.success(null)
            }
            "pickPhoto" -> pickPhoto(result)
            else -> result.notImplemented()
        }
    }

    private fun pickPhoto(result: MethodChannel.Result) {
        val activity = registrar.activity()
        if (activity == null || pendingPick != null) {
            result.error("pickPhoto unavailable", if (activity == null) "no activity" else "a pick is running", null)
            return
        }
        pendingPick = result
        // This source makes the picker return the tapped picture at once under "image_path".
        val intent = PhotoPickActivity.createIntent(activity, false, 0, "text_video_photo_picker", 0)
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_PICK_PHOTO) {
            return false
        }
        val result = pendingPick ?: return true
        pendingPick = null
        result.success(if (resultCode == Activity.RESULT_OK) data?.getStringExtra("image_path") else null)
        return true
    }

    companion object {
        private const val CHANNEL = "com.kwai.videoeditor/RouterChannel"
        private const val REQUEST_PICK_PHOTO = 130

        fun register(registrar: PluginRegistry.Registrar) {
            val plugin = RouterPlugin(registrar)
            MethodChannel(registrar.messenger(), CHANNEL).setMethodCallHandler(plugin)
            registrar.addActivityResultListener(plugin)
        }
    }
}
