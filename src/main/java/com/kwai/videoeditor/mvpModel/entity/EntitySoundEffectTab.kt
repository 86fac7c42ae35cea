/*
 * Names one tab of sound effects and carries its list, so both serialize together.
 */
package com.kwai.videoeditor.mvpModel.entity

import java.io.Serializable
import java.util.ArrayList

data class EntitySoundEffectTab(val soundTypeName: String, val listItem: ArrayList<EntitySoundEffect>) : Serializable
