/*
 * Serves Flutter method calls by running them against locally bound gRPC services. The method name
 * "service/method" picks the ServerServiceDefinition registered under its service part, and the
 * byte-array argument is parsed as the request. The method's server handler is then driven through
 * one unary exchange, and UnaryResultListener returns the reply to the Flutter result.
 */
package unnamed

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.grpc.BindableService
import io.grpc.MethodDescriptor
import io.grpc.ServerCallHandler
import io.grpc.ServerServiceDefinition

class RpcMethodCallHandler : MethodChannel.MethodCallHandler {

    private val services = HashMap<String, ServerServiceDefinition>()

    fun addService(serviceName: String, service: BindableService) {
        // A later service registered under the same name replaces the earlier one.
        services[serviceName] = service.bindService()
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method

        val splitMethod = method.split('/')
        if (splitMethod.size != 2) {
            result.error("method not implemented: $method", null, null)
            return
        }

        val serviceName = splitMethod[0]
        val service = services[serviceName] ?: return result.error("method not implemented: $method", null, null)

        // getMethod takes the full method name, so the part after the slash must match a method of
        // that service.
        val methodDefinition = service.getMethod(method) ?: return result.error("method not found: $method", null, null)

        val methodDescriptor = methodDefinition.methodDescriptor

        val request = (methodCall.arguments as ByteArray)
        val requestParsed = methodDescriptor.parseRequest(request.inputStream())

        // run the single request through the server call handler; the reply goes back via the listener
        val listener = (methodDefinition.serverCallHandler as ServerCallHandler<Any, Any>)
            .startCall(UnaryResultListener(methodDescriptor as MethodDescriptor<Any, Any>, result), null)
        listener.onReady()
        listener.onMessage(requestParsed)
        listener.onHalfClose()
        listener.onComplete()
    }
}
