/*
 * Bundles an entry's weight, identifiers and counts with its Author; all seven properties are
 * non-null read-only vals.
 */
package com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame

import java.io.Serializable

data class FameEntity(val rankWeight: Int,
                      val userId: Long,
                      val id: Int,
                      val photoCount: Int,
                      val fansCount: Int,
                      val followCount: Int,
                      val author: Author): Serializable
