/*
 * Serializable wrapper for one nullable share message string.
 */
package com.kwai.videoeditor.mvpModel.entity.webview

import java.io.Serializable

data class EntityWebShare(var msg: String?): Serializable
