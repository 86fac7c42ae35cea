package unnamed

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.grpc.MethodDescriptor

class RpcMethodCallHandler : MethodChannel.MethodCallHandler {

    private val services = HashMap<String, dqy>()

    fun addService(serviceName: String, service: dqi) {
        services[serviceName] = service.a()
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method

        val splitMethod = method.split(delimiters = *charArrayOf())
        if (splitMethod.size != 2) {
            result.error("method not implemented: $method", null, null)
            return
        }

        val serviceName = splitMethod[0]
        val service = services[serviceName] ?: return result.error("method not implemented: $method", null, null)

        val methodDefinition = service.a(method) ?: return result.error("method not found: $method", null, null)

        val methodDescriptor = methodDefinition.a()

        val request = (methodCall.arguments as ByteArray)
        val requestParsed = methodDescriptor.a(request.inputStream())

        // run the single request through the server call handler; the reply goes back via the listener
        val listener = (methodDefinition.b() as dqw<Any, Any>)
            .a(UnaryResultListener(methodDescriptor as MethodDescriptor<Any, Any>, result), null)
        listener.c()
        listener.a(requestParsed)
        listener.a()
        listener.b()
    }
}
