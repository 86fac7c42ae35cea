/*
 * An event sink that writes encoded envelopes straight to the binary messenger on the channel
 * given by name. After endOfStream, success and error are dropped. Only the first endOfStream
 * sends the null message that ends the stream.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCodec
import java.util.concurrent.atomic.AtomicBoolean

internal class StreamEventSink(
	private val messenger: BinaryMessenger,
	private val name: String,
	private val codec: MethodCodec
) : EventChannel.EventSink {
	private val closed = AtomicBoolean(false)

	override fun success(event: Any) {
		if (!closed.get()) {
			messenger.send(name, codec.encodeSuccessEnvelope(event))
		}
	}

	override fun error(errorCode: String, errorMessage: String, errorDetails: Any) {
		if (!closed.get()) {
			messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
		}
	}

	override fun endOfStream() {
		if (!closed.getAndSet(true)) {
			messenger.send(name, null)
		}
	}
}
