/*
 * Looks up an event sink by name, or returns null when none is registered.
 */
package unnamed

import io.flutter.plugin.common.EventChannel

interface EventSinkProvider {
	fun getEventSink(name: String): EventChannel.EventSink?
}
