package com.kwai.videoeditor.mvpModel.entity.resOnline

/**
 * 标签
 *  {
"tag": "标签名",
"color": "#FFFFFF"
}
 */
data class Tag(val tag: String?, val color: String?)
