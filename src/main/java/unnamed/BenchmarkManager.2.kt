/*
 * Keeps the hardware codec benchmark result and a crash-retry counter in the multi-process
 * "benchmark_sp" store, and combines them with the remote decode and export configs to decide what
 * may be used. The methods fit a sequence: recordCrashRun before the test clears the old result,
 * adds 1 to the counter and sets the report flag. saveBenchmark then stores the benchmarkToJson
 * output and zeroes the counter, and resetCrashState records the render SDK version. If the
 * process dies mid-test, the counter stays raised, and needsBenchmarkRerun and shouldReportCrash
 * read it on the next launch. Every method opens the store afresh, so nothing is cached in memory.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.mediacodec.MediaCodecBenchmarkResult
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.EntityBenchmark

/**
 * 硬件测试对编解码的配置管理
 */
object BenchmarkManager {
    /** The object itself, for callers that reach it as BenchmarkManager.Instance. */
    @JvmField val Instance = this

    /**
     * 硬件测试存储的sharedpreferences的key
     */
    private val BENCHMARK_RESULT_KEY = "benchmark_result_key"

    /**
     * 硬件测试崩溃重试次数的sharedpreferences的key
     */
    private val BENCHMARK_CRASH_RUN_AGAIN_TIMES_KEY = "benchmark_crash_run_again_times_key"

    /**
     * 硬件测试崩溃是否需要上报的key
     */
    private val NEED_REPORT_BENCHMARK_CRASH = "need_report_benchmark_crash"

    //render sdk version
    private val RENDER_SDK_VERSION_KEY = "render_sdk_version_key"

    /**
     * 将硬件测试执行后得到的Result转换成json格式数据类EntityBenchmark
     *
     * @param result
     */
    fun benchmarkToJson(result: MediaCodecBenchmarkResult): String {
        // 单独取出4k的建议解码类型名
        val decodeType = result.get4kResult()?.suggestDecodeType?.name ?: ""
        // Argument order is four encode flags from 4K down to 540p, then four decode flags in the
        // same order, then the 4K suggested decode type, which is "" when absent.
        val entity = EntityBenchmark(result.get4kResult().isSupportEncode,
                result.get1080Result().isSupportEncode,
                result.get720Result().isSupportEncode,
                result.get540Result().isSupportEncode,
                result.get4kResult().isSupportDecode,
                result.get1080Result().isSupportDecode,
                result.get720Result().isSupportDecode,
                result.get540Result().isSupportDecode,
                decodeType)
        // The JSON produced here is what saveBenchmark stores and what loadBenchmark parses back.
        return Gson().toJson(entity)
    }

    /**
     * 从sp中恢复硬件检测的结果
     */
    fun loadBenchmark(): EntityBenchmark? {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")
        // A null default lets a missing key and an empty stored string both end in a null return.
        val values = spUtil.getString(BENCHMARK_RESULT_KEY, null)
        if (values == null || values.isEmpty()) {
            return null
        }

        var benchmark: EntityBenchmark? = null
        try {
            // Malformed JSON is logged and yields null, the same result as having nothing stored,
            // so callers cannot tell the two apart.
            benchmark = Gson().fromJson(values, EntityBenchmark::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return benchmark
    }

    /**
     * 来自解码的配置
     */
    fun isDecodeConfigEnabled(): Boolean {
        val config = VideoEditorApplication.getInstance().appComponent.stickerHelper.decodeConfig
        // A missing decode config counts as off.
        return config != null && config.isBenchmarkOn
    }

    /**
     * 来自导出的配置
     */
    fun isEncodeConfigBenchmark(): Boolean {
        val result = VideoEditorApplication.getInstance().appComponent.stickerHelper.encodeConfig
        // Export is benchmark-driven only when the encoder type is exactly "benchmark"; a missing
        // config gives false.
        return result != null
                && result.videoEncoderType == "benchmark"
    }

    /**
     * 配置端开启 而且硬件测试结果支持4k解码以及1080p、720p、540p编码
     *
     * @return Whether hardware supported
     */
    fun isHardwareSupported(): Boolean {
        val config = VideoEditorApplication.getInstance().appComponent.stickerHelper.decodeConfig

        // The stored result is read on each call, so after recordCrashRun clears it this returns
        // false until saveBenchmark runs again.
        val entityBenchmark = loadBenchmark()

        // Requires 4K decode plus 1080p, 720p and 540p encode; the other decode flags and the 4K
        // encode flag are not checked.
        return (config != null && config.isBenchmarkOn
                && entityBenchmark != null
                && entityBenchmark.supportDecode_4K
                && entityBenchmark.supportEncoder1080P
                && entityBenchmark.supportEncoder720P
                && entityBenchmark.supportEncoder540P)
    }


    /**
     * 导出配置为按硬件测试决定 且硬件测试结果支持1080p、720p、540p编码
     *
     * @return 是否由硬件测试结果支持编码
     */
    fun isEncodeSupportedByBenchmark(): Boolean {
        val result = VideoEditorApplication.getInstance().appComponent.stickerHelper.encodeConfig

        val entityBenchmark = loadBenchmark()

        // Unlike isHardwareSupported, this check looks at no decode flag.
        return (result != null && result.videoEncoderType == "benchmark"
                && entityBenchmark != null
                && entityBenchmark.supportEncoder1080P
                && entityBenchmark.supportEncoder720P
                && entityBenchmark.supportEncoder540P)
    }

    /**
     * whether the render sdk version changed since the last saved one
     */
    fun isSdkVersionChanged(): Boolean {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")
        val version = spUtil.getString(RENDER_SDK_VERSION_KEY, "")

        // RENDER_SDK_VERSION_KEY is private and written only by resetCrashState, so this stays
        // true until resetCrashState runs under the current SDK version.
        return version != EditorSdk2Utils.getSDKVersion()
    }

    /**
     * 崩溃重试超过三次 且需要上报
     *
     * @return 是否需要上报硬件测试崩溃
     */
    fun shouldReportCrash(): Boolean {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")

        val recordTimes = spUtil.getInt(BENCHMARK_CRASH_RUN_AGAIN_TIMES_KEY, 0)
        // An unset report flag counts as true, so a counter above 3 triggers reporting even if the
        // flag was never written.
        val needReport = spUtil.getBoolean(NEED_REPORT_BENCHMARK_CRASH, true)

        // Example: counter 4 with the flag unset gives true; after clearCrashReport, the same
        // counter gives false.
        return recordTimes > 3 && needReport
    }

    /**
     * 硬件测试崩溃后的再次执行次数（重启app的次数）是否在1-3次之间
     *
     * @return Whether times in 1~3
     */
    fun isCrashRunAgain(): Boolean {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")
        val recordTimes = spUtil.getInt(BENCHMARK_CRASH_RUN_AGAIN_TIMES_KEY, 0)

        // Counter values 1, 2 or 3 mean that many runs started since the last save or reset; 0 and
        // anything above 3 give false.
        return recordTimes in 1..3
    }

    /**
     * 硬件测试执行前将测试结果清零,测试执行的次数+1
     */
    fun recordCrashRun() {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")

        // Clearing the result first means a crash during the test leaves nothing stored, so
        // isBenchmarkEmpty is true and loadBenchmark returns null on the next launch.
        spUtil.saveString(BENCHMARK_RESULT_KEY, null)

        var recordTimes = spUtil.getInt(BENCHMARK_CRASH_RUN_AGAIN_TIMES_KEY, 0)
        recordTimes++
        spUtil.saveInt(BENCHMARK_CRASH_RUN_AGAIN_TIMES_KEY, recordTimes)
        // Every new attempt sets the report flag again, undoing an earlier clearCrashReport.
        spUtil.saveBoolean(NEED_REPORT_BENCHMARK_CRASH, true)
    }

    /**
     * 硬件测试执行结束后重置崩溃次数
     */
    fun resetCrashState() {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")
        // This is also the only place the render SDK version is stored, which stops
        // isSdkVersionChanged from returning true.
        spUtil.saveInt(BENCHMARK_CRASH_RUN_AGAIN_TIMES_KEY, 0)
        //save sdk version
        spUtil.saveString(RENDER_SDK_VERSION_KEY, EditorSdk2Utils.getSDKVersion())
    }

    /**
     * 硬件测试结果上报后清除上报标志
     */
    fun clearCrashReport() {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")
        spUtil.saveBoolean(NEED_REPORT_BENCHMARK_CRASH, false)
    }

    /**
     * 存储硬件测试的结果数据
     *
     * @param json 硬件测试结果转换成json格式的string
     */
    fun saveBenchmark(json: String) {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")
        spUtil.saveString(BENCHMARK_RESULT_KEY, json)
        // Saving a result also zeroes the counter, so needsBenchmarkRerun turns false; the SDK
        // version is not stored here.
        spUtil.saveInt(BENCHMARK_CRASH_RUN_AGAIN_TIMES_KEY, 0)
    }

    //硬件测试数据是否为空
    fun isBenchmarkEmpty(): Boolean {
        val spUtil = PreferenceStore(VideoEditorApplication.getInstance(),
                Context.MODE_MULTI_PROCESS, "benchmark_sp")
        // Null and empty stored strings both count as empty.
        return TextUtils.isEmpty(spUtil.getString(BENCHMARK_RESULT_KEY, null))
    }

    /**
     * 是否需要重新进行硬件测试
     *
     * @return Whether need to run test flow.
     */
    fun needsBenchmarkRerun(): Boolean {
        // Example: counter 2 gives true from the first check; counter 5 gives true only while the
        // report flag is still set; counter 0 gives false.
        return isCrashRunAgain() || shouldReportCrash()
    }


}
