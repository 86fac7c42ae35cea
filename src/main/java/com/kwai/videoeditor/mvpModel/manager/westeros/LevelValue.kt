/*
 * Pairs an id with a float intensity; both default to zero.
 */
package com.kwai.videoeditor.mvpModel.manager.westeros

import java.io.Serializable

data class LevelValue(
  val id: Int = 0,
  val intensity: Float = 0f
): Serializable
