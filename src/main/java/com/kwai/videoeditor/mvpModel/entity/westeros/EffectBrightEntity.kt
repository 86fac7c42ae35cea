/*
 * Turns a stored brightness value into one set-bright effect command; bright stays 0f until it is
 * assigned.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import com.kwai.video.westeros.models.EffectCommand
import com.kwai.video.westeros.models.EffectCommandType

class EffectBrightEntity : EffectCmdEntity() {

  var bright: Float = 0f

  override fun buildEffectCommand(): EffectCommand {
    return EffectCommand.newBuilder().setCommandType(EffectCommandType.kSetBright)
        .setBright(this.bright).build()
  }
}
