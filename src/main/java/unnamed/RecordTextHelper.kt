/*
 * Supports the layout of recording text. It measures a string resource's pixel width at a given sp
 * size and picks which recording-time string to show from the locale and the count.
 */
package unnamed

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import com.kwai.videoeditor.utils.LanguageUtil
import com.yxcorp.gifmaker.R
import java.util.Locale
import kotlin.math.ceil

object RecordTextHelper {
    private fun isChinese(): Boolean {
        // Compares the default locale's type with the ordinals of both Chinese entries, simplified
        // and traditional.
        return LanguageUtil.getLocalType(Locale.getDefault()) == LanguageUtil.LOCAL.CHINESE.ordinal ||
            LanguageUtil.getLocalType(Locale.getDefault()) == LanguageUtil.LOCAL.CHINESE_TRADITIONAL.ordinal
    }

    fun measureTextWidth(ctx: Context, textSize: Int, textId: Int): Int {
        // A non-positive id returns 0, with no padding added.
        if (textId <= 0) {
            return 0
        }
        val text = ctx.getString(textId)
        val paint = Paint().apply {
            this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), ctx.resources.displayMetrics)
        }
        var textLength = 0
        if (text.isNotEmpty()) {
            val widths = FloatArray(text.length).apply {
                paint.getTextWidths(text, this)
            }
            // Each glyph width is rounded up before summing, e.g. two glyphs of 10.2 px give 22,
            // and 20 dp of padding is added afterwards.
            widths.forEach {
                textLength += ceil(it.toDouble()).toInt()
            }
        }
        val padding = AppUtils.dpToPxAppContext(20f)

        return textLength + padding
    }

    fun getRecordTimeText(time: Int): Int {
        // Chinese locales always get record_video_time whatever the count; e.g. time 3 under
        // English gives record_video_times.
        return if (isChinese() || time <= 1) R.string.record_video_time else R.string.record_video_times
    }
}
