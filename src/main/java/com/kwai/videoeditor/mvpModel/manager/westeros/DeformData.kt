/*
 * Stores a deform type, intensity and radius, all as nullable strings.
 */
package com.kwai.videoeditor.mvpModel.manager.westeros

import java.io.Serializable

data class DeformData(
  val type: String? = null,
  val intensity: String? = null,
  val radius: String? = null
): Serializable
