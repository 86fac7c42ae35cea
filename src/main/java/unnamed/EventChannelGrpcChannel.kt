package unnamed

import io.grpc.MethodDescriptor

class EventChannelGrpcChannel(private val eventSinkProvider: EventSinkProvider) : dql() {
	override fun <RequestT : Any?, ResponseT : Any?> a(
		methodDescriptor: MethodDescriptor<RequestT, ResponseT>,
		callOptions: dqk
	): dqm<RequestT, ResponseT> {
		return EventChannelCall(eventSinkProvider, methodDescriptor)
	}
}
