/*
 * Groups a version number with nullable lists of beauty components and presets.
 */
package com.kwai.videoeditor.mvpModel.manager.westeros

import java.io.Serializable

data class BeautyConfiguration(
  val version: Int = 0,
  val components: List<Component>? = null,
  val presets: List<Preset>? = null
): Serializable
