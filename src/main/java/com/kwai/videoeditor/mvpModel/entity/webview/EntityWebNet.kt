package com.kwai.videoeditor.mvpModel.entity.webview

import java.io.Serializable

/**
 * @param callback 回调函数
 */
data class EntityWebNet(var callback: String?): Serializable
