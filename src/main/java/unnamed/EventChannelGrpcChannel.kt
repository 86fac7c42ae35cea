/*
 * Supplies a gRPC Channel in which every call is an EventChannelCall bound to the shared sink
 * provider; call options are ignored.
 */
package unnamed

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.MethodDescriptor

class EventChannelGrpcChannel(private val eventSinkProvider: EventSinkProvider) : Channel() {
	override fun <RequestT : Any?, ResponseT : Any?> newCall(
		methodDescriptor: MethodDescriptor<RequestT, ResponseT>,
		callOptions: CallOptions
	): ClientCall<RequestT, ResponseT> {
		return EventChannelCall(eventSinkProvider, methodDescriptor)
	}

	override fun authority(): String {
		return "flutter"
	}
}
