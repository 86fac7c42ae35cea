/*
 * Contract for objects that add their plugins to a Flutter plugin registry.
 */
package unnamed

import io.flutter.plugin.common.PluginRegistry

interface PluginRegistrant {
    fun registerWith(registry: PluginRegistry)
}
