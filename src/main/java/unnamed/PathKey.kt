/*
 * Pairs a transcode request with its output path; only the path is readable.
 */
package unnamed

import com.kwai.videoeditor.transcode.TransCodeInfo

class PathKey(private val transCodeInfo: TransCodeInfo, val path: String) {
}
