/*
 * Parses a JSON settings file into SettingsData with Gson, once, at construction, and exposes its
 * values with defaults. Any failure to read or parse is printed and leaves settings null; after
 * that every getter returns "" or 0. A string field that is null in the JSON also maps to "".
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File

class SettingsReader(mSettingsFile: File) {
    private val gson = Gson()
    private var settings: SettingsData? = null

    init {
        try {
            settings = gson.fromJson(FileUtil.readText(mSettingsFile, "utf-8"), SettingsData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getBackgroundAudio() = settings?.getBackgroundAudio() ?: ""

    fun getBackgroundVideo() = settings?.getBackgroundVideo() ?: ""

    fun getBlendMode() = settings?.getBlendMode() ?: 0

    fun getOrder() = settings?.getOrder() ?: 0

    fun getDecryptKey() = settings?.getDecryptKey() ?: 0

    internal class SettingsData {

        @SerializedName("backgroundAudio")
        private var backgroundAudio: String? = null

        @SerializedName("backgroundVideo")
        private var backgroundVideo: String? = null

        @SerializedName("blendMode")
        private var blendMode: Int = 0

        @SerializedName("order")
        private var order: Int = 0

        @SerializedName("decryptKey")
        private var decryptKey: Int = 0

        @SerializedName("restoreAlpha")
        private var restoreAlpha: Boolean = true

        fun getBackgroundAudio(): String? {
            return backgroundAudio
        }

        fun getBackgroundVideo(): String? {
            return backgroundVideo
        }

        fun getBlendMode(): Int {
            return blendMode
        }

        fun getOrder(): Int {
            return order
        }

        fun getDecryptKey(): Int {
            return decryptKey
        }
    }
}
