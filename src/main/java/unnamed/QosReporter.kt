/*
 * Turns editor quality statistics into a JSON status string and sends it to KanasReporter with one
 * event name per stage: recording, export or preview. Each method fills one JSONObject and only
 * logs a JSONException, so a partly filled object can still be sent. Every event is tagged with
 * the same session id.
 */
package unnamed

import com.google.gson.Gson
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.ThumbnailGenerator
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

object QosReporter {
    /**
     * Created once when the object is first used, so every report from this process shares this
     * id.
     */
    private val sessionId = UUID.randomUUID().toString()

    fun reportRecord(code: Int, qos: String) {
        val status = JSONObject()
        try {
            status.put("qos", qos)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val stat = status.toString()
        if (stat.isEmpty()) {
            return
        }
        KanasReporter.reportStatusEvent(code, "VP_RECORD", stat, sessionId)
    }

    fun reportExport(code: Int, task: ExportTask) {
        val status = JSONObject()
        try {
            // The export task's stats map is serialized with Gson and stored as a JSON string, not
            // as a nested object.
            val map = task.exportTaskStats.serializeToMap()
            status.put("qos", Gson().toJson(map))
            // Only code 8 adds the task's error message and type, nested under "stats".
            if (code == 8) {
                val error = JSONObject()
                error.put("error_message", task.error.message)
                error.put("error_type", task.error.type)
                status.put("stats", error)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val stat = status.toString()
        if (stat.isEmpty()) {
            return
        }
        KanasReporter.reportStatusEvent(code, "VP_EDITEXPORT", stat, sessionId)
    }

    fun reportPreview(
        code: Int,
        preview: PreviewPlayer,
        reportMap: Map<String, String>?,
        thumbnailGenerator: ThumbnailGenerator?
    ) {
        val error = preview.error
        val status = JSONObject()
        try {
            val stat = preview.detailedStats
            if (stat != null && stat.serializeToMap() != null) {
                status.put("previewQos", Gson().toJson(stat.serializeToMap()))
            }
            if (thumbnailGenerator != null && thumbnailGenerator.thumbnailDetailedStats.serializeToMap() != null) {
                status.put("thumbnailQos", Gson().toJson(thumbnailGenerator.thumbnailDetailedStats.serializeToMap()))
            }
            if (error != null) {
                val errorJson = JSONObject()
                errorJson.put("error_message", error.message)
                errorJson.put("error_type", error.type)
                status.put("stats", errorJson)
            }
            // Entries of reportMap are written last at the top level, so a key such as "stats" or
            // "previewQos" in the map replaces the value set above.
            val mapValue = reportMap ?: HashMap()
            for (key in mapValue.keys) {
                status.put(key, mapValue[key])
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val stat = status.toString()
        if (stat.isEmpty()) {
            return
        }
        KanasReporter.reportStatusEvent(code, "VP_EDITPREVIEW", stat, sessionId)
    }

    fun getSessionId(): String {
        return sessionId
    }
}
