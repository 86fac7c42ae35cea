/*
 * Holds an optional encoder type and short- and long-edge resolution limits that default to zero.
 */
package com.kwai.videoeditor.mvpModel.manager.sdkconfig

import java.io.Serializable

data class EncodeConfig(
  val videoEncoderType: String? = null,
  val maxResolutionShortEdge: Int = 0,
  val maxResolutionLongEdge: Int = 0
): Serializable
