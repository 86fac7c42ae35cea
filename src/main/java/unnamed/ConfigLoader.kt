/*
 * Picks one settings file in a resource folder and exposes its values: settings.json when it
 * exists, otherwise config.json. The constructor sets exactly one reader, so each getter's elvis
 * chain returns what that reader gives, and SettingsReader already turns missing values into "" or
 * 0.
 */
package unnamed

import java.io.File

class ConfigLoader {

    private var settingsReader: SettingsReader? = null
    private var fallbackConfig: SettingsReader? = null

    constructor(resDir: String) {

        val resFile = File(resDir, "settings.json")
        if (resFile.exists()) {
            settingsReader = SettingsReader(resFile)
        } else {
            fallbackConfig = SettingsReader(File(resDir, "config.json"))
        }
    }

    fun getBackgroundAudio(): String {
        return settingsReader?.getBackgroundAudio()
                ?: fallbackConfig?.getBackgroundAudio()
                ?: ""
    }

    fun getBackgroundVideo(): String {
        return settingsReader?.getBackgroundVideo()
                ?: fallbackConfig?.getBackgroundVideo()
                ?: ""
    }

    fun getBlendMode(): Int {
        return settingsReader?.getBlendMode() ?: fallbackConfig?.getBlendMode() ?: 0
    }

    fun getOrder(): Int {
        return settingsReader?.getOrder() ?: fallbackConfig?.getOrder() ?: 0
    }

    /**
     * The decrypt key is read only from settings.json, so a folder that has only config.json
     * yields 0.
     */
    fun getDecryptKey(): Int {
        return settingsReader?.getDecryptKey() ?: 0
    }
}
