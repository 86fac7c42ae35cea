/*
 * Gives a preset an id, a display name and a nullable list of LevelValue settings.
 */
package com.kwai.videoeditor.mvpModel.manager.westeros

import java.io.Serializable

data class Preset(
  val id: Int = 0,
  val displayName: String? = null,
  val components: List<LevelValue>? = null
): Serializable
