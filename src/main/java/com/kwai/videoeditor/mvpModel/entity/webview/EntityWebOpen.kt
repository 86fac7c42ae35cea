/*
 * Serializable request to open a page, with optional top bar visibility and background colour.
 */
package com.kwai.videoeditor.mvpModel.entity.webview

import java.io.Serializable

data class EntityWebOpen(var url: String?, val showTopBar: Boolean?, val bgColor: String?): Serializable
