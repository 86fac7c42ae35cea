/*
 * Describes one font by id, name, icon and its downloadable file, all nullable.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

data class FontResourceBean(
        val id: String?, val name: String?, val iconUrl: String?,
        val fontResInfo: ResFileInfo?){
    companion object {

        //无样式
        const val FONT_TYPE_NONE = "-1"
    }
}
