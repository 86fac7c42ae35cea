/*
 * Five read-only properties carried by each HallOfFameEntity; status and type are plain Int values
 * with no constraint here.
 */
package com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame

import java.io.Serializable

data class SettingInfo(val id: Int,
                       val description: String,
                       val name: String,
                       val status: Int,
                       val type: Int): Serializable
