/*
 * Serializable holder pairing a nullable app value with a nullable callback name.
 */
package com.kwai.videoeditor.mvpModel.entity.webview

import java.io.Serializable

data class EntityWebApp(var app: String?,
                        var callback: String?): Serializable
