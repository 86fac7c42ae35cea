/*
 * Maps a Locale to an integer language code from a table filled on first use; codes 1 to 5 match
 * the ordinals of LOCAL from CHINESE to JAPANESE.
 */
package com.kwai.videoeditor.utils

import java.util.HashMap
import java.util.Locale

object LanguageUtil {
    enum class LOCAL {
        NONE,
        CHINESE,
        CHINESE_TRADITIONAL,
        ENGLISH,
        KOREAN,
        JAPANESE
    }
    private val localeCodes = HashMap<String, Int>()

    init {
        localeCodes[Locale.CHINA.toString()] = 1
        localeCodes[Locale.SIMPLIFIED_CHINESE.toString()] = 1
        localeCodes[Locale.TAIWAN.toString()] = 2
        localeCodes[Locale.TRADITIONAL_CHINESE.toString()] = 2
        localeCodes[Locale.ENGLISH.toString()] = 3
        localeCodes[Locale.US.toString()] = 3
        localeCodes[Locale.UK.toString()] = 3
        localeCodes[Locale.CANADA.toString()] = 3
        localeCodes[Locale.KOREA.toString()] = 4
        localeCodes[Locale.JAPAN.toString()] = 5
    }

    fun getLocalType(locale: Locale): Int {
        // The key is language, underscore, country, as in ja_JP, and any key missing from the
        // table returns 3.
        return localeCodes[locale.language + "_" + locale.country] ?: 3
    }
}
