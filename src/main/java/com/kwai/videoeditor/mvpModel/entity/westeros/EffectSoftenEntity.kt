/*
 * Wraps a soften strength in a set-soften effect command; the value starts at 0f until assigned.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import com.kwai.video.westeros.models.EffectCommand
import com.kwai.video.westeros.models.EffectCommandType

class EffectSoftenEntity : EffectCmdEntity() {
  var soften: Float = 0f
  override fun buildEffectCommand(): EffectCommand {
    return EffectCommand.newBuilder().setCommandType(EffectCommandType.kSetSoften)
        .setSoften(this.soften).build()
  }

}
