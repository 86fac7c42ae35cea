/*
 * Keeps a name-to-sink map that the Dart side edits over the "_registerCallback" method channel.
 * "listen" adds a StreamEventSink that sends on the channel of that name, and "cancel" removes it.
 * getEventSink reads this map for EventChannelCall, and dispose empties it and detaches the
 * handler.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec

class EventChannelManager(messenger: BinaryMessenger) : EventSinkProvider {
	private var channel: MethodChannel?
	private val codec = StandardMethodCodec.INSTANCE
	private val sinks = HashMap<String, EventChannel.EventSink>()

	init {
		val channel = MethodChannel(messenger, "_registerCallback")
		// the Dart side adds and removes event sinks by name
		channel.setMethodCallHandler { call, result ->
			when (call.method) {
				"listen" -> {
					val method = call.arguments as String
					// A repeated listen for the same name keeps the existing sink.
					if (sinks[method] == null) {
						sinks[method] = StreamEventSink(messenger, method, codec)
					}
					result.success(null)
				}
				"cancel" -> {
					val method = call.arguments as String
					sinks.remove(method)
					result.success(null)
				}
				else -> result.notImplemented()
			}
		}
		this.channel = channel
	}

	fun dispose() {
		sinks.clear()
		channel?.setMethodCallHandler(null)

		channel = null
	}

	override fun getEventSink(name: String): EventChannel.EventSink? {
		return sinks[name]
	}
}
