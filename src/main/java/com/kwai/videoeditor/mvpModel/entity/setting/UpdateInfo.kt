/*
 * Holds nine read-only properties as immutable values; the data class derives equals, hashCode,
 * copy and componentN from all of them.
 */
package com.kwai.videoeditor.mvpModel.entity.setting

import java.io.Serializable

data class UpdateInfo(val createTime: Long,
                      val downloadUrl: String,
                      val fileMd5: String,
                      val fileSize: Long,
                      val id: Int,
                      val message: String,
                      val title: String,
                      val version: String,
                      val versionCode: Int): Serializable
