/*
 * Opens the system details screen for this app's settings, and stores and reads a flag that
 * records whether notifications are enabled.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.kwai.videoeditor.VideoEditorApplication

object PermissionHelper {
    fun openAppSettings(ctx: Context) {
        val intent = Intent()
        // NEW_TASK lets the settings screen start from a context that is not an activity, such as
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", ctx.packageName, null)
        ctx.startActivity(intent)
    }

    fun isNotificationEnabled(mContext: Context): Boolean {
        // The store is built from the application context, and false is passed as the fallback
        // until a value is saved.
        val store = PreferenceStore(VideoEditorApplication.getContext())
        return store.getBoolean("sp_key_open_notification_permission", false)
    }

    fun setNotificationEnabled(mContext: Context, enabled: Boolean) {
        val store = PreferenceStore(VideoEditorApplication.getContext())
        store.saveBoolean("sp_key_open_notification_permission", enabled)
    }
}
