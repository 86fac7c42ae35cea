/*
 * Holds process-wide plugin state in a companion object. registerWith creates the "flutter_grpc"
 * method channel served by an RpcMethodCallHandler, the EventChannelManager and an activity
 * lifecycle hook. registerService adds server-side services to that handler, and getRpcChannel
 * lazily builds one EventChannelGrpcChannel over the manager for client calls. When the
 * registrar's activity is destroyed, the channels are disposed and the hook removes itself.
 * registerWith must run before registerService or getRpcChannel, because the notNull delegates
 * throw when read while unset.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry.Registrar
import io.grpc.BindableService
import io.grpc.Channel
import kotlin.properties.Delegates

/** FlutterGrpcPlugin */
class FlutterGrpcPlugin {

    companion object {
        private var rpcChannel: Channel? = null
        private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

        private var channel: MethodChannel by Delegates.notNull()
        private var methodCallHandler: RpcMethodCallHandler by Delegates.notNull()
        private var eventChannelManager: EventChannelManager by Delegates.notNull()

        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "flutter_grpc")

            methodCallHandler = RpcMethodCallHandler()
            channel.setMethodCallHandler(methodCallHandler)
            this.channel = channel

            val serviceManager = EventChannelManager(registrar.messenger())
            eventChannelManager = serviceManager
            registerLifecycleCallbacks(registrar)
        }

        private fun registerLifecycleCallbacks(registrar: Registrar) {

            class RegistrarLifecycleCallbacks(private val registrar: Registrar) :
                Application.ActivityLifecycleCallbacks {

                override fun onActivityDestroyed(activity: Activity) {
                    // This guard is needed because lifecycleCallbacks is cleared below once
                    // teardown has run.
                    if (lifecycleCallbacks == null) {
                        // callbacks already unregistered
                        return
                    }
                    // Only the activity that owned the registrar triggers teardown; the
                    // destruction of any other activity is ignored.
                    if (activity == registrar.activity()) {
                        disposeChannels()
                        (registrar.context().applicationContext as Application)
                            .unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                        lifecycleCallbacks = null
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {}

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
            }

            lifecycleCallbacks = RegistrarLifecycleCallbacks(registrar)
            (registrar.context().applicationContext as Application)
                .registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }

        fun registerService(serviceName: String, service: BindableService) {
            methodCallHandler.addService(serviceName, service)
        }

        private fun disposeChannels() {
            channel.setMethodCallHandler(null)
            eventChannelManager.dispose()

            // Clearing rpcChannel makes the next getRpcChannel build a new channel over whatever
            // eventChannelManager holds at that time.
            rpcChannel = null
        }

        fun getRpcChannel(): Channel {
            var channel = rpcChannel

            // The channel is cached, so repeat calls return the same instance until
            // disposeChannels clears it.
            if (channel == null) {
                channel = EventChannelGrpcChannel(eventChannelManager)
                rpcChannel = channel
            }

            return channel
        }
    }
}
