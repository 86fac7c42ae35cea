/*
 * Pairs an integer result code with an optional EncodeConfig; both default to empty values.
 */
package com.kwai.videoeditor.mvpModel.manager.sdkconfig

import java.io.Serializable

data class EncodeConfigEntity(
  val result: Int = 0,
  val encodeConfig: EncodeConfig? = null
): Serializable
