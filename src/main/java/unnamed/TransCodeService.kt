/*
 * Runs one transcode into transCodePath and reports through the callback; cancel stops the work in
 * progress.
 */
package unnamed

import android.content.Context

import com.kwai.videoeditor.transcode.TransCodeInfo

interface TransCodeService {
    fun start(context: Context, transCodeInfo: TransCodeInfo, transCodeConfig: TransCodeConfig,
        transCodePath: String, hwEnabled: Boolean, listener: TransCodeCallback)

    fun cancel()
}
