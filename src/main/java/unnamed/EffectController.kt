/*
 * Declares how a caller applies a lookup filter, its intensity and a beauty level, reads the
 * daenerys instance and finally releases the controller.
 */
package unnamed

import com.kwai.camerasdk.Daenerys
import com.kwai.videoeditor.mvpModel.entity.westeros.BeautyLevelEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectFilterEntity

interface EffectController {
    val daenerys: Daenerys

    fun applyFilter(filter: EffectFilterEntity?)

    fun applyFilterIntensity(intensity: Float)

    fun applyBeauty(beautyLevel: BeautyLevelEntity?)

    fun release()
}
