/*
 * Immutable author record; it must stay Serializable because each serialized FameEntity carries
 * one.
 */
package com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame

import java.io.Serializable

data class Author(val id: String,
                  val name: String,
                  val headUrl: String,
                  val userStatus: Int): Serializable
