/*
 * Holds an optional name and a nullable list of strings.
 */
package com.kwai.videoeditor.mvpModel.manager.westeros

import java.io.Serializable

data class MagicFaceConfig(
  val name: String? = null,
  val list: List<String>? = null
): Serializable
