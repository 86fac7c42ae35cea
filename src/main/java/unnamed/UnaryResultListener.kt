package unnamed

import com.google.protobuf.GeneratedMessageLite
import io.flutter.plugin.common.MethodChannel
import io.grpc.MethodDescriptor
import io.grpc.Status

internal class UnaryResultListener<ReqT, RespT>(
	private val methodDescriptor: MethodDescriptor<ReqT, RespT>,
	private val result: MethodChannel.Result
) : dqv<ReqT, RespT>() {
	override fun a(): MethodDescriptor<ReqT, RespT> {
		return methodDescriptor
	}

	override fun a(numMessages: Int) {
	}

	override fun a(headers: dqs?) {
	}

	override fun a(message: RespT) {
		result.success((message as GeneratedMessageLite<*, *>).toByteArray())
	}

	override fun a(status: Status, trailers: dqs) {
		if (status.isOk) {
			return
		}

		var cause: String = if (status.code == Status.Code.UNKNOWN) {
			status.cause?.toString() ?: "unknown"
		} else {
			""
		}

		result.error("code=${status.code}, cause=${cause}", null, null)
	}
}
