/*
 * Bundles every setting of one text video into a single Serializable value: integer type fields,
 * the list of timed text lines, font and colour strings, background, cover and tail text, the
 * cover, tail and total durations, and a background style. Equality and hashing are written out
 * field by field over all nineteen properties, with the same double rules as TextLineFlutterModel,
 * so two models with identical settings and equal line lists compare equal and hash alike.
 */
package com.kwai.videoeditor.textvideo.flutter

import java.io.Serializable
import java.util.ArrayList

/**
 * textLines is a mutable ArrayList, so changing its contents after the model has gone into a hash
 * set or map as a key changes both its equality and its hash.
 */
data class TextVideoFlutterModel(val effectType: Int,
                                 val textLines: ArrayList<TextLineFlutterModel>,
                                 val fontName: String,
                                 val fontColorType: String,
                                 val background: String,
                                 val audioChangeType: Int,
                                 val resolutionType: Int,
                                 val coverText: String,
                                 val coverPath: String,
                                 val coverFont: String,
                                 val coverSize: String,
                                 val coverCompose: String,
                                 val coverFontColor: String,
                                 val coverDuration: Double,
                                 val tailTitle: String,
                                 val tailSubtitle: String,
                                 val tailDuration: Double,
                                 val totalDuration: Double,
                                 val videoImageBgStyleType: String): Serializable  {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextVideoFlutterModel) return false

        if (effectType != other.effectType) return false
        // List equality compares element by element in order, using TextLineFlutterModel.equals
        // for each line, so the same lines in a different order make two models unequal.
        if (textLines != other.textLines) return false
        if (fontName != other.fontName) return false
        if (fontColorType != other.fontColorType) return false
        if (background != other.background) return false
        if (audioChangeType != other.audioChangeType) return false
        if (resolutionType != other.resolutionType) return false
        if (coverText != other.coverText) return false
        if (coverPath != other.coverPath) return false
        if (coverFont != other.coverFont) return false
        if (coverSize != other.coverSize) return false
        if (coverCompose != other.coverCompose) return false
        if (coverFontColor != other.coverFontColor) return false
        // Doubles use compareTo, as in TextLineFlutterModel, so NaN matches NaN and 0.0 differs
        // from -0.0, which stays consistent with Double.hashCode below.
        if (coverDuration.compareTo(other.coverDuration) != 0) return false
        if (tailTitle != other.tailTitle) return false
        if (tailSubtitle != other.tailSubtitle) return false
        if (tailDuration.compareTo(other.tailDuration) != 0) return false
        if (totalDuration.compareTo(other.totalDuration) != 0) return false
        if (videoImageBgStyleType != other.videoImageBgStyleType) return false

        return true
    }

    /**
     * Each field is folded in as result = 31 * result + h, in the same order that equals checks
     * them. For example, effectType 2 followed by a textLines hash of 5 gives 31 * 2 + 5 = 67
     * before fontName is added. Int overflow wraps silently, which only scrambles the hash value.
     */
    override fun hashCode(): Int {
        // Int fields add their own value directly, which equals their hashCode.
        var result = effectType
        result = 31 * result + textLines.hashCode()
        result = 31 * result + fontName.hashCode()
        result = 31 * result + fontColorType.hashCode()
        result = 31 * result + background.hashCode()
        result = 31 * result + audioChangeType
        result = 31 * result + resolutionType
        result = 31 * result + coverText.hashCode()
        result = 31 * result + coverPath.hashCode()
        result = 31 * result + coverFont.hashCode()
        result = 31 * result + coverSize.hashCode()
        result = 31 * result + coverCompose.hashCode()
        result = 31 * result + coverFontColor.hashCode()
        result = 31 * result + coverDuration.hashCode()
        result = 31 * result + tailTitle.hashCode()
        result = 31 * result + tailSubtitle.hashCode()
        result = 31 * result + tailDuration.hashCode()
        result = 31 * result + totalDuration.hashCode()
        result = 31 * result + videoImageBgStyleType.hashCode()
        return result
    }
}
