package com.kwai.videoeditor.mvpModel.entity.resOnline

/**
 * 资源下载描述
 * url：下载地址
 * ext：文件后缀名
 */
data class ResFileInfo(val hash: String?, val url: String?, val ext: String?)
