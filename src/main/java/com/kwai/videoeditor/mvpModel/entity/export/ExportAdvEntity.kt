/*
 * Serializable pairing of a nullable result code with a nullable, mutable list of AdvEntity
 * banners.
 */
package com.kwai.videoeditor.mvpModel.entity.export

import java.io.Serializable

data class ExportAdvEntity(
    val result: Int?,
    val list: MutableList<AdvEntity>?
) : Serializable
