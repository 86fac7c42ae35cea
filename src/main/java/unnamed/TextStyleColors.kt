/*
 * Maps text style ids to lists of hex colour strings and picks one colour of a style at random.
 * The table is filled once in init; getColorsById returns null for an unknown id, while
 * pickRandomColor falls back to the single-white list and so always yields a colour.
 */
package unnamed

import java.util.Random

object TextStyleColors {

    private val colorMap = hashMapOf<String, List<String>>()
    /**
     * Declared before init because Kotlin runs property initialisers and init blocks in order; the
     * same list serves as a map entry and as the fallback.
     */
    private val whiteColors = arrayListOf(
        "#FFFFFF"
    )

    init {
        colorMap["text_style_white"] = whiteColors
        colorMap["text_style_red_white"] = arrayListOf("#FFFFFF", "#FF5848")
        colorMap["text_style_yellow_white"] = arrayListOf("#FFFFFF", "#F5CC23")
        colorMap["text_style_green_white"] = arrayListOf("#FFFFFF", "#62FBBB")
        colorMap["text_style_blue_white"] = arrayListOf("#FFFFFF", "#3771FF")
        colorMap["text_style_purple_white"] = arrayListOf("#FFFFFF", "#813FFF")

        colorMap["text_style_black"] = arrayListOf("#000000")
        colorMap["text_style_red_black"] = arrayListOf("#000000", "#FF5848")
        colorMap["text_style_yellow_black"] = arrayListOf("#000000", "#F5CC23")
        colorMap["text_style_green_black"] = arrayListOf("#000000", "#62FBBB")
        colorMap["text_style_blue_black"] = arrayListOf("#000000", "#3771FF")
        colorMap["text_style_purple_black"] = arrayListOf("#000000", "#813FFF")

        colorMap["text_style_red_yellow_blue"] = arrayListOf("#FF5848", "#F5CC23", "#3771FF")

        colorMap["text_style_red"] = arrayListOf("#FF5848")
        colorMap["text_style_yellow"] = arrayListOf("#F5CC23")
        colorMap["text_style_green"] = arrayListOf("#62FBBB")
        colorMap["text_style_blue"] = arrayListOf("#3771FF")
        colorMap["text_style_purple"] = arrayListOf("#813FFF")
    }

    fun getColorsById(colorId: String): List<String>? {
        return colorMap[colorId]
    }

    fun pickRandomColor(colorId: String): String {
        val colors = getColorsById(colorId) ?: whiteColors
        // Uniform index over the list, e.g. one of three colours for the red-yellow-blue style.
        return colors[Random().nextInt(colors.size)]
    }
}
