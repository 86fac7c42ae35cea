package com.kwai.videoeditor.mvpModel.entity.resOnline

/**
 * @suppress 封面样式的配置项
 * @param defaultMaintitle 默认主标题
 * @param defaultSubtitle 默认副标题
 * @param backgroundUrl 背景图片
 * @param maxInputMainTitleCount 主标题字符个数最大限制
 * @param maxInputSubTitleCount 副标题字符个数最大限制
 */
data class CoverConfigInfo(
    var defaultMaintitle: String?,
    var defaultSubtitle: String?,
    val backgroundUrl: String?,
    var maxInputMainTitleCount: Int,
    var maxInputSubTitleCount: Int,
    val mainTitleMaxLines: Int = 1,
    val subTitleMaxLines: Int = 1
)
