/*
 * Holds a nullable category, description and mode, plus an ArrayList of DeformData entries.
 */
package com.kwai.videoeditor.mvpModel.manager.westeros

import java.io.Serializable
import java.util.ArrayList

data class DeformConfiguration(
  val category: Int? = null,
  val description: String? = null,
  val mode: Int? = null,
  val data: ArrayList<DeformData>? = null
) : Serializable
