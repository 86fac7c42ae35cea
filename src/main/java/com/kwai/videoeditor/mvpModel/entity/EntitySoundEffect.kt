/*
 * Serializable sound effect record holding a display name, an id and a duration as a Double.
 */
package com.kwai.videoeditor.mvpModel.entity

import java.io.Serializable

data class EntitySoundEffect(
        val soundName: String,
        val id: String,
        val soundDuration: Double
) : Serializable
