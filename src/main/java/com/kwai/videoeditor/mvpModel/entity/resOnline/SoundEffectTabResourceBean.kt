package com.kwai.videoeditor.mvpModel.entity.resOnline

/**
 * name 音效列表下标题名称
 * listEffectItem 音效列表
 */
data class SoundEffectTabResourceBean(val id:String, val name:String, val listEffectItem:ArrayList<SoundEffectItemBean>)
