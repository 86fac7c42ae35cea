/*
 * Groups an integer result, a nullable FameEntity list and a SettingInfo; callers must handle a
 * null list as well as an empty one.
 */
package com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame

import java.io.Serializable

data class HallOfFameEntity(val result: Int,
                            val topUserList: ArrayList<FameEntity>?,
                            val settingInfo: SettingInfo): Serializable
