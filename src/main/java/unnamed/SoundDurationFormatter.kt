/*
 * Formats a sound effect's duration as a whole number followed by two apostrophes.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.EntitySoundEffect
import java.math.BigDecimal

object SoundDurationFormatter {
    fun formatDuration(effect: EntitySoundEffect): String {
        val duration = effect.soundDuration
        // Anything up to 1 shows as 1; larger values round half up, e.g. 2.5 becomes "3''".
        return if (duration <= 1) {
            "1''"
        } else {
            val decimal = BigDecimal(effect.soundDuration)
                .setScale(0, BigDecimal.ROUND_HALF_UP).toString()
            decimal + "''"
        }
    }
}
