/*
 * Holds one filter entry: id, name, icon, resource file and SDK info, all nullable.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

data class FilterResourceBean(
    val id: String?,
    val filterResInfo: ResFileInfo?,
    val name: String?,
    val iconUrl: String?,
    val filterSdkInfo: FilterSdkInfo?
)
