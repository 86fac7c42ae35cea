/*
 * Reads and writes the default camera beauty level and camera filter through a PreferenceStore
 * that is built fresh from the application context on every call. Each getter and setter pair
 * shares one key.
 */
package unnamed

import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraFilter

object CameraPrefs {
    fun getBeautyLevel(): Int {
        val store = PreferenceStore(VideoEditorApplication.getContext())
        // 2 is passed as the fallback when no level has been stored.
        return store.getInt("sp_key_default_camera_beauty", 2)
    }

    fun setBeautyLevel(level: Int) {
        val store = PreferenceStore(VideoEditorApplication.getContext())
        store.saveInt("sp_key_default_camera_beauty", level)
    }

    fun getCameraFilter(): CameraFilter? {
        val store = PreferenceStore(VideoEditorApplication.getContext())
        // Reads back whatever setCameraFilter last stored under the same key; null before that.
        return store.getObject("sp_key_default_camera_filter", CameraFilter::class.java)
    }

    fun setCameraFilter(filter: CameraFilter) {
        val store = PreferenceStore(VideoEditorApplication.getContext())
        store.saveObject("sp_key_default_camera_filter", filter)
    }
}
