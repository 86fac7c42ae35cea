/*
 * Turns one request into a TransCodeConfig; there is one implementation per media type.
 */
package unnamed

import com.kwai.videoeditor.transcode.TransCodeInfo

interface TransCodeConfigFactory {
    fun buildConfig(transCodeInfo: TransCodeInfo): TransCodeConfig
}
