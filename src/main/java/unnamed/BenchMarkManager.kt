/*
 * Runs a device benchmark in a separately bound service and, when it ends, turns the stored result
 * into decoder settings for the editor SDK. runBenchMark decides from the stored benchmark and
 * crash state whether a run is needed. bindBenchMarkService records the run, then binds.
 * onServiceConnected registers benchMarkCallback and starts the run with the decode flag. When the
 * service reports completion, handlerCallback applies the decoder config on supported hardware and
 * unbinds. Connect, disconnect and crash each send an analytics event that carries device info and
 * the decode flag.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Pair
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.service.BenchMarkService

class BenchMarkManager {
    /**
     * Binder callback that the remote service calls when its run ends; it becomes message 1000,
     * the only what value handlerCallback acts on.
     */
    private val benchMarkCallback: BenchMarkCallback.Stub = object : BenchMarkCallback.Stub() {
        override fun onFinished() {
            val msg = Message.obtain()
            msg.what = 1000
            // Called directly rather than sent through a Handler, so the decoder setup and unbind
            // run on whichever thread delivers onFinished.
            handlerCallback.handleMessage(msg)
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            // Android calls this when the service's process goes away without an unbind, so this
            // event marks a run that ended abnormally.
            val isNeedBenchMark = BenchmarkManager.Instance.isDecodeConfigEnabled()
            KanasReporter.reportEventWithParams(
                "bench_mark_server_disconnect",
                EditExportReporter.createParams(
                    Pair("benchmark_phone_info", AppUtils.getDeviceInfo()),
                    Pair("benchmark_decode_is_bench_mark_on", isNeedBenchMark.toString())
                )
            )
        }

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val service = BenchMarkRemote.Stub.asInterface(binder)
            // The callback is registered before the run starts, so onFinished has a receiver
            // however quickly the service finishes.
            service.registerCallback(benchMarkCallback)
            Logger.debug(
                "BenchmarkManager",
                "benchMark onServiceConnected needTestDecoder" + BenchmarkManager.Instance.isDecodeConfigEnabled()
            )
            service.startBenchmark(BenchmarkManager.Instance.isDecodeConfigEnabled())
            val isNeedBenchMark = BenchmarkManager.Instance.isDecodeConfigEnabled()
            KanasReporter.reportEventWithParams(
                "bench_mark_server_connect",
                EditExportReporter.createParams(
                    Pair("benchmark_phone_info", AppUtils.getDeviceInfo()),
                    Pair("benchmark_decode_is_bench_mark_on", isNeedBenchMark.toString())
                )
            )
        }
    }

    private val handlerCallback: Handler.Callback = Handler.Callback { msg ->
        if (msg.what == 1000) {
            // Decoder settings are applied only on supported hardware; if no stored result loads,
            // tvdType stays null while the other two fields are still set.
            if (BenchmarkManager.Instance.isHardwareSupported()) {
                val cpuConfigBean = BenchmarkManager.Instance.loadBenchmark()
                Logger.debug("BenchmarkManager", "benchMark decode complete ,start set Decoder config ")
                val config = EditorSdk2.AndroidDecoderConfig()
                config.cvdType = "mcbb"
                config.tvdType = cpuConfigBean?.suggestDecodeType
                config.cvdCacheOn = "true"
                EditorSdk2Utils.setAndroidDecoderConfig(config)
            }

            // Runs for every message 1000, supported hardware or not, so each finished run
            // releases its binding.
            VideoEditorApplication.getInstance().unbindService(serviceConnection)
        }
        false
    }

    fun runBenchMark() {
        // Nothing runs unless the decode or encode benchmark is enabled. The == true and == false
        // tests treat a null answer as neither, so a null from isBenchmarkEmpty falls through to
        // the crash checks.
        if (BenchmarkManager.Instance.isDecodeConfigEnabled() || BenchmarkManager.Instance.isEncodeConfigBenchmark()) {
            // A new SDK version discards crash history and always starts a fresh run.
            if (BenchmarkManager.Instance.isSdkVersionChanged() == true) {
                BenchmarkManager.Instance.resetCrashState()
                bindBenchMarkService()
                return
            }
            if (BenchmarkManager.Instance.isBenchmarkEmpty() == false) {
                // A stored result means the last run finished; recordCrashRun clears it before
                // each run, so an empty one after a run is a crash.
                return
            }
            if (BenchmarkManager.Instance.needsBenchmarkRerun() == true) {
                reportCrash()
            }
            // After a crash the run is repeated only when isCrashRunAgain allows it; otherwise
            // this call binds nothing.
            if (BenchmarkManager.Instance.isCrashRunAgain() == true) {
                bindBenchMarkService()
            }
        }
    }

    /**
     * 跑编码测试的时候发生了闪退
     */
    private fun reportCrash() {
        // The crash event below is sent regardless; shouldReportCrash only decides whether the
        // stored crash report is cleared first.
        if (BenchmarkManager.Instance.shouldReportCrash() == true) {
            BenchmarkManager.Instance.clearCrashReport()
        }
        val isNeedBenchMark = BenchmarkManager.Instance.isDecodeConfigEnabled()
        KanasReporter.reportEventWithParams(
            "bench_mark_crash",
            EditExportReporter.createParams(
                Pair("benchmark_phone_info", AppUtils.getDeviceInfo()),
                Pair("benchmark_decode_is_bench_mark_on", isNeedBenchMark.toString())
            )
        )
    }

    private fun bindBenchMarkService() {
        // Recorded before binding, so a run that dies before onFinished leaves its state for the
        // next runBenchMark to find.
        BenchmarkManager.Instance.recordCrashRun()
        val serviceIntent = Intent()
        serviceIntent.setClass(VideoEditorApplication.getInstance(),BenchMarkService::class.java)
        // Binding through the application context keeps the connection independent of any
        // Activity; BIND_AUTO_CREATE starts the service if it is not running.
        VideoEditorApplication.getInstance().bindService(serviceIntent, serviceConnection,Context.BIND_AUTO_CREATE)
    }

    companion object {
    }
}
