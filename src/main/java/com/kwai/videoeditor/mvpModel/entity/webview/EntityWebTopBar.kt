/*
 * Serializable wrapper of a nullable flag for showing the top bar.
 */
package com.kwai.videoeditor.mvpModel.entity.webview

import java.io.Serializable

data class EntityWebTopBar(var show: Boolean?): Serializable
