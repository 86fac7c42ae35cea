/*
 * Acts as the ServerCall for one call from RpcMethodCallHandler. It forwards the serialized
 * response to the Flutter result and reports a non-OK status as an error. It never reports
 * cancellation and ignores headers and flow control.
 */
package unnamed

import com.google.protobuf.GeneratedMessageLite
import io.flutter.plugin.common.MethodChannel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.ServerCall
import io.grpc.Status

internal class UnaryResultListener<ReqT, RespT>(
	private val methodDescriptor: MethodDescriptor<ReqT, RespT>,
	private val result: MethodChannel.Result
) : ServerCall<ReqT, RespT>() {
	override fun getMethodDescriptor(): MethodDescriptor<ReqT, RespT> {
		return methodDescriptor
	}

	override fun request(numMessages: Int) {
	}

	override fun isCancelled(): Boolean {
		return false
	}

	override fun sendHeaders(headers: Metadata?) {
	}

	override fun sendMessage(message: RespT) {
		result.success((message as GeneratedMessageLite<*, *>).toByteArray())
	}

	override fun close(status: Status, trailers: Metadata) {
		if (status.isOk) {
			return
		}

		// Only an UNKNOWN status includes its cause text, as in "code=UNKNOWN, cause=..."; every
		// other code gives an empty cause.
		var cause: String = if (status.code == Status.Code.UNKNOWN) {
			status.cause?.toString() ?: "unknown"
		} else {
			""
		}

		result.error("code=${status.code}, cause=${cause}", null, null)
	}
}
