/*
 * Pairs an integer result with one UpdateInfo, both Java-serializable.
 */
package com.kwai.videoeditor.mvpModel.entity.setting

import java.io.Serializable

data class AppUpdateEntity(val result: Int,
                           val updateInfo: UpdateInfo): Serializable
