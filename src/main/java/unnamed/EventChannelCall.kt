package unnamed

import com.google.protobuf.GeneratedMessageLite
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import io.grpc.MethodDescriptor
import io.grpc.Status

internal class EventChannelCall<RequestT, ResponseT>(
	private val eventSinkProvider: EventSinkProvider,
	private val methodDescriptor: MethodDescriptor<RequestT, ResponseT>
) : dqm<RequestT, ResponseT>() {
	private val codec = StandardMethodCodec.INSTANCE
	private var responseListener: dqm.a<ResponseT>? = null

	override fun a(responseListener: dqm.a<ResponseT>, headers: dqs?) {
		this.responseListener = responseListener
		responseListener.a()
	}

	override fun a(numMessages: Int) {
	}

	override fun a(message: RequestT) {
		// the first part of the method name selects the event sink registered for it
		val parts = methodDescriptor.fullMethodName.split(*charArrayOf())
		if (parts.size == 2) {
			val sink = eventSinkProvider.getEventSink(parts[0])
			if (sink != null) {
				val buf = codec.encodeMethodCall(
					MethodCall(methodDescriptor.fullMethodName, (message as GeneratedMessageLite<*, *>).toByteArray())
				)
				buf.position(0)
				val data = ByteArray(buf.remaining())
				buf.get(data)

				sink.success(data)
			}
		}

		responseListener?.a(Status.a, null)
	}

	override fun a() {
	}

	override fun a(message: String?, cause: Throwable?) {
	}
}
