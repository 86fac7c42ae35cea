/*
 * Builds a lookup-switch effect command from a filter's path, type, dimension and intensity.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import com.kwai.video.westeros.models.EffectCommand
import com.kwai.video.westeros.models.EffectCommandType

class EffectFilterEntity : EffectCmdEntity() {

  var path: String? = null

  var fileName: String? = null

  var type: Int = 0

  var filterType: Int = 0

  var dimension: Int = 0

  var intensity: Float = 0f

  /**
   * Intensity is divided by 100 before it is sent, so 80f becomes 0.8f. Path must be set first, or
   * the !! throws NullPointerException.
   */
  override fun buildEffectCommand(): EffectCommand {
    return EffectCommand.newBuilder()
        .setCommandType(EffectCommandType.kSwitchLookupEffect)
        .setLookupPath(path!!)
        .setLookupType(type)
        .setLookupDimension(dimension)
        .setLookupIntensity(intensity / filter_intensity_unit)
        .build()
  }

  companion object {
    private val filter_intensity_unit = 100
  }
}
