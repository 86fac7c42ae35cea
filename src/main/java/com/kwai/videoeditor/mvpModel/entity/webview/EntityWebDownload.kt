/*
 * Serializable, nullable description of a download: source address, MIME type and file name.
 */
package com.kwai.videoeditor.mvpModel.entity.webview

import java.io.Serializable

data class EntityWebDownload(var url: String?, var mimeType: String?, var fileName: String?): Serializable
