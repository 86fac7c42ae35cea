package com.kwai.videoeditor.mvpModel.entity.resOnline

/**
 * soundResInfo: 资源下载地址
 * duration: 音效时长
 */
data class SoundEffectItemBean(val id:String, val soundResInfo:ResFileInfo, val name:String, val duration:Double)
