/*
 * Base for Flutter screens that answer a page-name request over the gRPC plugin. Each subclass
 * supplies getPageName. onCreate registers the plugin with this activity's registrar and then
 * passes pageHandler under the service name, in that order.
 */
package com.kwai.videoeditor.activity

import android.os.Bundle
import io.flutter.app.FlutterActivity
import unnamed.FlutterGrpcPlugin
import unnamed.PageGrpcService
import unnamed.PageRequest
import unnamed.PageResponse
import io.grpc.stub.StreamObserver
import unnamed.AppUtils

abstract class FlutterPageActivity : FlutterActivity() {

    abstract fun getPageName(): String

    private var pageHandler : PageGrpcService.PageMethodHandler = object : PageGrpcService.PageMethodHandler {
        // Replies with a single response carrying the subclass's page name, then completes the
        // stream; a null callback receives nothing.
        override fun handle(request: PageRequest?, callback: StreamObserver<PageResponse>?) {
            callback?.onNext(
                PageResponse.newBuilder()
                    .setPageName(getPageName())
                    .build()
            )
            callback?.onCompleted()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //支持RPC
        FlutterGrpcPlugin.registerWith(registrarFor("com.flutter_grpc.FlutterGrpcPlugin"))
        //service的实现
        FlutterGrpcPlugin.registerService("mv.PageChannel", pageHandler)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.fixInputMethodLeak()
    }
}
