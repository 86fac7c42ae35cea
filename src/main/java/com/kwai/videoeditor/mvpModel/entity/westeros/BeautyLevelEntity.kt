/*
 * Serializable group of effect commands under an optional numeric level and name.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import java.io.Serializable

data class BeautyLevelEntity(

  var level: Int? = null,

  var levelName: String? = null,

  var beautyEntityList: java.util.ArrayList<EffectCmdEntity> = ArrayList()

) : Serializable
