/*
 * Serializable base for effect settings that each subclass converts into an EffectCommand via
 * buildEffectCommand.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import com.kwai.video.westeros.models.EffectCommand

import java.io.Serializable

abstract class EffectCmdEntity : Serializable {

  var effectName: String? = null

  var effectIconPath: String? = null

  abstract fun buildEffectCommand(): EffectCommand

}
