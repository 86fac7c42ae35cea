/*
 * Builds a fixed map from cookie names to values, filled from AppUtils and the platform SDK level
 * when the object is first used.
 */
package unnamed

import android.os.Build
import java.util.HashMap

object CookieParams {

    /**
     * cookieName => cookieValue
     */
    val cookieParams: HashMap<String, String>

    init {
        val map = HashMap<String, String>()

        map.put("did", AppUtils.getDeviceId())
        map.put("device_brand", AppUtils.getDeviceModelName())
        map.put("device_sdk_version", Build.VERSION.SDK_INT.toString())

        cookieParams = map
    }
}
