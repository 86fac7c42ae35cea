/*
 * Serializable banner entry with every field nullable, so absent values stay null.
 */
package com.kwai.videoeditor.mvpModel.entity.export

import java.io.Serializable

data class AdvEntity(
    val bannerJumpType: Int?,
    val jumpParams: String?,
    val bannerId: Int?,
    val coverUrl: String?
) : Serializable
