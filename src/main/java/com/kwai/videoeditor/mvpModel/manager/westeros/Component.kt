/*
 * Describes one component by its id, display key, icon name, category and nullable subcategory
 * ids.
 */
package com.kwai.videoeditor.mvpModel.manager.westeros

import java.io.Serializable

data class Component(
  val id: Int = 0,
  val displayNameKey: String? = null,
  val iconName: String? = null,
  val category: Int = 0,
  val subcategory: List<Int>? = null
): Serializable
