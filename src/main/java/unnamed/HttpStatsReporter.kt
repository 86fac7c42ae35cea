/*
 * Sends timing analytics for HTTP requests and file downloads through KanasReporter. Each method
 * measures elapsed wall-clock milliseconds from a start time the caller supplies, builds a
 * parameter map, and adds the default locale's language tag and the NetworkUtils network type
 * name. HTTP calls use the event name "http_request_detail" and downloads use
 * "file_download_detail". The variants differ only in which extra keys they send.
 */
package unnamed

import android.util.Pair

import java.util.HashMap
import java.util.Locale

object HttpStatsReporter {

    fun reportHttpRequest(type: String, url: String, requestUrl: String, startTime: Long) {
        // startTime must come from System.currentTimeMillis() for the difference to make sense; a
        // request started 850 ms ago is sent as the string "850".
        val time = System.currentTimeMillis() - startTime
        KanasReporter.reportEventWithParams(
            "http_request_detail",
            EditExportReporter.createParams(
                Pair("type", type),
                Pair("time", "$time"),
                Pair("language", Locale.getDefault().toLanguageTag()),
                Pair("url", url),
                Pair("request_url", requestUrl),
                Pair("net_statues", NetworkUtils.getNetworkTypeName())
            )
        )
    }

    /**
     * Sends the same event and keys as reportHttpRequest, plus "id" as the decimal string of id.
     */
    fun reportHttpRequestWithId(
        type: String,
        url: String,
        requestUrl: String,
        startTime: Long,
        id: Int
    ) {
        val time = System.currentTimeMillis() - startTime
        KanasReporter.reportEventWithParams(
            "http_request_detail",
            EditExportReporter.createParams(
                Pair("type", type),
                Pair("time", "$time"),
                Pair("language", Locale.getDefault().toLanguageTag()),
                Pair("url", url),
                Pair("request_url", requestUrl),
                Pair("id", id.toString()),
                Pair("net_statues", NetworkUtils.getNetworkTypeName())
            )
        )
    }

    fun reportHttpRequestMap(extra: Map<String, String>) {
        // Copies extra into a new HashMap so the added keys never change the caller's map; no time
        // is computed here, so any timing has to be in extra already.
        val params = HashMap<String, String>().apply {
            for ((key, value) in extra) {
                put(key, value)
            }
        }.apply {
            // These puts run after the copy, so they replace any "language" or "net_statues"
            // values that came in extra.
            put("language", Locale.getDefault().toLanguageTag())
            put("net_statues", NetworkUtils.getNetworkTypeName())
        }
        KanasReporter.reportEventWithParams("http_request_detail", params)
    }

    fun reportFileDownload(
        type: String,
        startTime: Long,
        size: Long,
        url: String,
        downloadUrl: String
    ) {
        val time = System.currentTimeMillis() - startTime
        // The byte size goes under the "id" key, so a 2048-byte file is sent with id "2048".
        KanasReporter.reportEventWithParams(
            "file_download_detail",
            EditExportReporter.createParams(
                Pair("type", type),
                Pair("time", "$time"),
                Pair("id", "$size"),
                Pair("language", Locale.getDefault().toLanguageTag()),
                Pair("url", url),
                Pair("net_statues", NetworkUtils.getNetworkTypeName()),
                Pair("download_url", downloadUrl),
            )
        )

    }

    /**
     * Sends the same as reportFileDownload but without a size, so no "id" key is sent.
     */
    fun reportFileDownloadSimple(
        type: String,
        startTime: Long,
        url: String,
        downloadUrl: String
    ) {
        val time = System.currentTimeMillis() - startTime
        KanasReporter.reportEventWithParams(
            "file_download_detail",
            EditExportReporter.createParams(
                Pair("type", type),
                Pair("time", "$time"),
                Pair("language", Locale.getDefault().toLanguageTag()),
                Pair("url", url),
                Pair("net_statues", NetworkUtils.getNetworkTypeName()),
                Pair("download_url", downloadUrl),
            )
        )

    }
}
