/*
 * A bound service hands clients a remote binder through which they register one callback and start
 * a hardware codec benchmark. The run is scheduled on RxJava's io scheduler. It reports a start
 * event, builds parameters, runs the benchmark, turns the result into JSON, saves it and reports
 * it; any exception is reported instead. The registered callback is notified in every case.
 */
package com.kwai.videoeditor.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import android.util.Pair
import com.kwai.video.editorsdk2.mediacodec.MediaCodecBenchmark
import com.kwai.video.editorsdk2.mediacodec.MediaCodecBenchmarkParams
import unnamed.AppUtils
import unnamed.BenchMarkCallback
import unnamed.BenchMarkRemote
import unnamed.BenchmarkManager
import unnamed.EditExportReporter
import unnamed.KanasReporter
import io.reactivex.schedulers.Schedulers

class BenchMarkService : Service() {
    companion object {
        const val TAG = "BenchMarkService"
    }

    /**
     * Only one callback is held: a later registration replaces the earlier one, and while this is
     * null no completion is sent.
     */
    private var registration: BenchMarkCallback? = null


    private val binder = object : BenchMarkRemote.Stub() {
        override fun registerCallback(listenerReg: BenchMarkCallback) {

            registration = listenerReg
        }

        // Returns as soon as the work is scheduled; completion arrives through the registered
        // callback.
        override fun startBenchmark(is4kOn: Boolean) {
            runBenchmark(is4kOn)
        }
    }

    private fun runBenchmark(is4kOn: Boolean) {
        // run the benchmark asynchronously
        Schedulers.io().scheduleDirect {

                // An exception from any step, including the start report, skips the remaining
                // steps, so nothing is saved and the exception event is sent instead.
                try {
                    KanasReporter.reportEventWithParams(
                        "bench_mark_start",
                        EditExportReporter.createParams(

                            Pair("benchmark_phone_info", AppUtils.getDeviceInfo())
                        )
                    )
                    val params = buildParams(is4kOn)
                    val benchmark = MediaCodecBenchmark.runFastBenchmark(params)
                    // The JSON string is both stored by BenchmarkManager and sent in the result
                    // event below.
                    val result = BenchmarkManager.benchmarkToJson(benchmark)
                    Log.e(TAG, "benchMark startBenchMarkTest result = $result")
                    BenchmarkManager.saveBenchmark(result)

                    KanasReporter.reportEventWithParams(
                        "bench_mark_result",
                        EditExportReporter.createParams(

                            Pair("benchmark_result", result),
                            Pair("benchmark_decode_is_bench_mark_on", is4kOn.toString()),
                            Pair("benchmark_phone_info", AppUtils.getDeviceInfo())
                        )
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "benchMark result = $e")
                    KanasReporter.reportEventWithParams(
                        "bench_mark_exception",
                        EditExportReporter.createParams(

                            Pair("benchmark_result", e.toString()),
                            Pair("benchmark_decode_is_bench_mark_on", is4kOn.toString()),
                            Pair("benchmark_phone_info", AppUtils.getDeviceInfo())
                        )
                    )
                }finally {
                    // Runs after both success and failure, so a registered client always hears
                    // that the run ended.
                    registration?.onFinished()
                }


        }
    }

    override fun onBind(intent: Intent?): IBinder {
        Log.e(TAG, "benchMark onBind")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.e(TAG, "benchMark onUnbind")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "benchMark onDestroy")
    }

    /**
     * The 4k flag comes from the caller, and the service itself is passed as the Context the
     * benchmark needs.
     */
    private fun buildParams(test4k: Boolean): MediaCodecBenchmarkParams {
        return MediaCodecBenchmarkParams.Builder()
            .setTest4k(test4k)
            .setContext(this)
            .build()
    }
}
