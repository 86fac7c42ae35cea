/*
 * Implements a gRPC client call that does not reach a server: it pushes each outgoing request
 * message to a Flutter event sink, chosen by the service part of the method name. The call reports
 * ready as soon as it starts. It closes with OK after every message and never delivers a response
 * message.
 */
package unnamed

import com.google.protobuf.GeneratedMessageLite
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import io.grpc.ClientCall
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status

internal class EventChannelCall<RequestT, ResponseT>(
	private val eventSinkProvider: EventSinkProvider,
	private val methodDescriptor: MethodDescriptor<RequestT, ResponseT>
) : ClientCall<RequestT, ResponseT>() {
	private val codec = StandardMethodCodec.INSTANCE
	private var responseListener: ClientCall.Listener<ResponseT>? = null

	override fun start(responseListener: ClientCall.Listener<ResponseT>, headers: Metadata?) {
		this.responseListener = responseListener
		responseListener.onReady()
	}

	override fun request(numMessages: Int) {
	}

	override fun sendMessage(message: RequestT) {
		// the first part of the method name selects the event sink registered for it
		val parts = methodDescriptor.fullMethodName.split('/')
		// A name such as "pkg.Service/Method" splits into exactly two parts. Any other shape skips
		// sending, but the call still closes with OK.
		if (parts.size == 2) {
			val sink = eventSinkProvider.getEventSink(parts[0])
			if (sink != null) {
				val buf = codec.encodeMethodCall(
					MethodCall(methodDescriptor.fullMethodName, (message as GeneratedMessageLite<*, *>).toByteArray())
				)
				// Reading from position 0 copies the whole encoded call, remaining() bytes long,
				// into data.
				buf.position(0)
				val data = ByteArray(buf.remaining())
				buf.get(data)

				sink.success(data)
			}
		}

		// Closing with OK even when no sink is registered means an unheard message looks the same
		// to the caller as a delivered one.
		responseListener?.onClose(Status.OK, null)
	}

	override fun halfClose() {
	}

	override fun cancel(message: String?, cause: Throwable?) {
	}
}
