/*
 * Builds the JSON strings handed back to page script. Three methods each wrap a single field, and
 * buildCallbackJson echoes the request URI's query parameters next to an install flag.
 */
package unnamed

import android.net.Uri
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONException
import org.json.JSONObject

object JsResultBuilder {
    fun buildInstallJson(isInstall: Boolean): String {
        val json = JSONObject()
        json.put("isInstall", isInstall)
        return json.toString()
    }

    fun buildTargetVersionJson(targetVersionName: String?): String {
        val json = JSONObject()
        // A null targetVersionName makes org.json drop the key, so the result is then an empty
        // object.
        json.put("targetVersionName", targetVersionName)
        return json.toString()
    }

    fun buildStateJson(state: Int): String {
        val json = JSONObject()
        json.put("state", state)
        return json.toString()
    }

    fun buildCallbackJson(isInstalled: Boolean, callBack: String, uri: Uri): String {
        val result = JSONObject()
        // Every query parameter except the one named by callBack is copied as a string, then the
        // flag is nested under "payload"; a JSONException gives an empty string instead of JSON.
        val paramNames = uri.queryParameterNames
        try {
            paramNames?.forEach {
                if (it != callBack) {
                    result.put(it, uri.getQueryParameter(it))
                }
            }
            val payload = JSONObject()
            payload.put("isInstalled", isInstalled)
            result.put("payload", payload)
        } catch (e: JSONException) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
            return ""
        }
        return result.toString()
    }
}
