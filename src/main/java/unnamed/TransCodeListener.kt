/*
 * Callbacks for a transcode job: supplies the output path, reports status, progress, errors and
 * completion, and is polled for cancellation.
 */
package unnamed

import com.kwai.videoeditor.transcode.TransCodeInfo

interface TransCodeListener {

    fun getTransCodePath(transCodeInfo: TransCodeInfo): String

    fun onStatus(status: Int)

    fun onProgressChanged(id: Int, progress: Double)

    fun shouldCancel(id: Int, status: Int): Boolean

    fun onError(id: Int, type: Int, msg: String?)

    fun onFinished(id: Int, path: String?, transCodeInfo: TransCodeInfo?)
}
