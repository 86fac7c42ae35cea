/*
 * Switches the API client's environment from a stored flag, but only when the build type string
 * equals debug or releaseTest.
 */
package unnamed

import android.content.Context

class EnvConfig {
    companion object {
        fun applyEnvTestFlag(context: Context) {
            // Build type of this build
            val type = "release"
            if (type == "debug" || type == "releaseTest") {
                val store = PreferenceStore(context)
                // Reads false when the key has never been written.
                val enabled = store.getBoolean("env_test_enable", false)
                ApiClientFactory.switchEnvironment(enabled)
            }
        }
    }
}
