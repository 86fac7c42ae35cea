/*
 * Packs a deform mode and an intensity into one deform-intensity effect command. Both fields
 * default to zero and are read each time buildEffectCommand runs.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import com.kwai.video.westeros.models.EffectCommand
import com.kwai.video.westeros.models.EffectCommandType

class EffectDeformEntity : EffectCmdEntity() {

  var deformMode: Int = 0

  var intensity: Float = 0f

  override fun buildEffectCommand(): EffectCommand {
    return EffectCommand.newBuilder().setCommandType(
    EffectCommandType.kSetDeformIntensity).setDeformIndensity(intensity).setDeformMode(
    deformMode).build()
  }

}
