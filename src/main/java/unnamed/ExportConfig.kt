/*
 * Decides the output size and encoder settings for exporting a video project. createExportOptions
 * gets its dimensions from getOutputSize, which follows the stored export type. That is either the
 * project's own output size or, for the space-saving type, a size from getTargetSize.
 * getTargetSize picks a 1080, 720 or 540 class box, and calculateExportSize derives a size from
 * the track assets, reshapes it by the aspect preset and scales it into that box. The final size
 * selects a bitrate and x264 settings from three resolution bands, and canUseHardwareEncode
 * chooses MediaCodec or x264 from an encode config, a benchmark result and a user switch.
 */
package unnamed

import android.graphics.Point

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.export.ExportEncoderParam
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.DecodeEntity
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.EncodeConfig
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

object ExportConfig {
    /**
     * Created once, from the application context, when the object is first used; the export-type
     * reads and writes go through it, while shouldUseBenchmark builds its own store.
     */
    private val prefs = PreferenceStore(VideoEditorApplication.getContext())

    /**
     * 根据输出视频的宽高获取对应的编码参数
     */
    fun createEncoderParam(width: Int, height: Int): ExportEncoderParam {
        // All four values come from the same width and height, so the bitrate and x264 settings
        // belong to one resolution band.
        val bitrate = getBitrate(width, height)
        val x264Params = getX264Params(width, height)
        val x264Preset = getX264Preset(width, height)
        val goProSize = getKeyInterval(width, height)
        return ExportEncoderParam(bitrate, x264Params, x264Preset, goProSize)
    }

    private fun getX264Params(width: Int, height: Int): String {
        // Small is tested before medium and large. For example, 720x1280 fails both small clauses
        // and both large clauses, so it is medium, while 1080x1920 is large.
        return when {
            isSmallResolution(width, height) -> "crf=15:rc-lookahead=10:trellis=0:ref=1:subme=2:weightp=1:mixed-refs=0:keyint=90" +
                    ":vbv_maxrate=7500:vbv_bufsize=7500"
            isMediumResolution(width, height) -> "crf=15:rc-lookahead=10:trellis=0:ref=1:subme=2:weightp=1:mixed-refs=0:keyint=90" +
                    ":vbv_maxrate=10000:vbv_bufsize=10000"
            isLargeResolution(width, height) -> "crf=15:me=dia:rc-lookahead=10:trellis=0:ref=1:subme=1:weightp=1:mbtree=0:mixed-refs=0:keyint=90" +
                    ":vbv_maxrate=15000:vbv_bufsize=20000"
            else -> "crf=23"
        }
    }

    private fun getBitrate(width: Int, height: Int): Long {
        return when {
            // Small and medium equal their vbv_maxrate figures from getX264Params times 1000,
            // while large uses 20000 times 1000 against a vbv_maxrate of 15000.
            isSmallResolution(width, height) -> 7500L * 1000
            isMediumResolution(width, height) -> 10000L * 1000
            isLargeResolution(width, height) -> 20000L * 1000
            else -> 10000L * 1000
        }
    }

    private fun getX264Preset(width: Int, height: Int): String {
        return when {
            isSmallResolution(width, height) -> "veryfast"
            isMediumResolution(width, height) -> "veryfast"
            isLargeResolution(width, height) -> "superfast"
            else -> "veryfast"
        }
    }

    private fun isLargeResolution(width: Int, height: Int): Boolean {
        // Either orientation counts: the long side must reach 1600 and the short side 900, so both
        // 1600x900 and 900x1600 are large.
        return (height >= 900 && width >= 1600) || (width >= 900 && height >= 1600)
    }

    private fun isSmallResolution(width: Int, height: Int): Boolean {
        // Also orientation-free: the long side is at most 1120 and the short side at most 630, so
        // 630x1120 is small but 640x1120 is medium.
        return (height <= 1120 && width <= 630) || (width <= 1120 && height <= 630)
    }

    private fun isMediumResolution(width: Int, height: Int): Boolean {
        return !isSmallResolution(width, height) && !isLargeResolution(width, height)
    }

    private fun getKeyInterval(width: Int, height: Int): Int {
        // The arguments are ignored; 90 matches keyint in the x264 strings.
        return 90
    }

    /**
     * 计算出输出视频的大小
     */
    fun calculateExportSize(assets: Array<EditorSdk2.TrackAsset>, aspectRatio: Int, limitWidth: Int, limitHeight: Int, isHigh: Boolean): Point {
        // Outside high mode, the width starts from the first asset's display size and grows to the
        // widest later asset. The height is then rebuilt from the first asset's height-to-width
        // ratio. Example: a first asset of 540x1080 (ratio 2) and a later asset 1080 wide give
        // 1080x2160.
        var globalW = -1
        var globalH = -1
        var ratio = 0f
        if (!isHigh) {
            for (i in assets.indices) {
                val asset = assets[i]
                if (i == 0) {
                    globalW = SdkProjectBuilder.instance.getAssetDisplayWidth(asset)
                    globalH = SdkProjectBuilder.instance.getAssetDisplayHeight(asset)
                    if (globalH == 0 || globalW == 0) {
                        val file = File(asset.assetPath)
                        // The report is sent, but the loop still stops with a zero side and ratio
                        // 0, so the check after the loop throws.
                        CrashReport.postCatchedException(
                            IllegalArgumentException(
                                "videoTrackAsset exportW, exportH = 0, filePath is ${asset.assetPath}, isExist is ${file.exists()}, " +
                                        "size is ${file.length()} byte"
                            ))
                        break
                    }
                    ratio = globalH / (globalW * 1.0f)

                } else {
                    val w = SdkProjectBuilder.instance.getAssetDisplayWidth(asset)
                    val h = SdkProjectBuilder.instance.getAssetDisplayHeight(asset)
                    if (globalH == 0 || h == 0 || w == 0
                            || globalW == 0) {
                        // A later asset with a zero side ends the scan, and the widths gathered
                        // before it still count.
                        break
                    }
                    if (w > globalW) {
                        globalW = w
                    }
                }
            }
            if (ratio != 0f) {
                globalH = (ratio * globalW).toInt()
            }
        } else {
            // High mode ignores the assets and starts from a fixed 720x1280 before the ratio
            // preset and the limits are applied.
            globalW = 720
            globalH = 1280
            ratio = 0f
        }

        // This is also reached for an empty asset array, since both values then stay -1.
        if (globalW <= 0 || globalH <= 0) {
            throw IllegalStateException("videoTrackAsset exportW=$globalW exportH=$globalH ratio=$ratio ")
        }

        return fitSize(globalW, globalH, limitWidth, limitHeight, aspectRatio, Point())
    }

    private fun fitSize(globalW: Int, globalH: Int, outWidthLimit: Int, outHeightLimit: Int, aspectRatio: Int, result : Point): Point {
        //先按画面比例调整尺寸，再限制在给定的宽高范围内
        applyRatioPreset(globalW, globalH, aspectRatio, result)
        // Bounding comes after the ratio change, so the preset may first enlarge one side and this
        // step then shrinks both sides to fit.
        fitInBounds(result, outWidthLimit, outHeightLimit)
        return result
    }

    private fun adjustToRatio(globalW: Int, globalH: Int, ratio: Float, outResult: Point) {
        // One side grows to match the ratio and the other is kept. Example: 1080x1920 at 16:9
        // gives roundWidth 3413, so the result is 3413x1920. For 1920x1080 at 1:1, roundWidth 1080
        // is smaller than the width, so the result is 1920x1920.
        val roundWidth = Math.round(1.0f * globalH * ratio)
        when {
            globalW == roundWidth -> {
                outResult.x = globalW
                outResult.y = globalH
            }
            globalW < roundWidth -> {
                outResult.x = roundWidth
                outResult.y = globalH
            }
            else -> {
                outResult.x = globalW
                outResult.y = Math.round(globalW / ratio)
            }
        }
    }

    private fun applyRatioPreset(inputWidth: Int, inputHeight: Int, aspectRatio: Int, output: Point) {
        //0: 原始比例 1: 1:1 2: 16:9 3: 9:16 4: 3:4 5: 4:3
        when (aspectRatio) {
            // Code 0 and any unknown code keep the size. The others use adjustToRatio with width
            // over height, so code 3 (9:16) is portrait.
            0 -> {
                output.x = inputWidth
                output.y = inputHeight
            }
            1 -> adjustToRatio(inputWidth, inputHeight, 1f, output)
            2 -> adjustToRatio(inputWidth, inputHeight, 16f / 9f, output)
            3 -> adjustToRatio(inputWidth, inputHeight, 9f / 16f, output)
            4 -> adjustToRatio(inputWidth, inputHeight, 3f / 4f, output)
            5 -> adjustToRatio(inputWidth, inputHeight, 4f / 3f, output)
            else -> {
                output.x = inputWidth
                output.y = inputHeight
            }
        }
    }


    /**
     * 获取导出视频的大小
     */
    fun getOutputSize(projectSDK: EditorSdk2.VideoEditorProject, aspectRatio: Int): Point {
        // Best quality keeps the project's current output size, and space-saving recalculates from
        // the track assets; any other stored value also keeps the project size.
        val point = Point(projectSDK.projectOutputWidth, projectSDK.projectOutputHeight)
        val isBestQuality = isBestQuality()
        val isBestVideoSize = isBestVideoSize()
        if (isBestQuality) {
            return point
        }
        if (isBestVideoSize) {
            val targetSize = getTargetSize(point.x, point.y, projectSDK, aspectRatio)
            return targetSize
        }
        return point
    }

    /**
     * 导出较省空间的文件设置
     */
    fun isBestVideoSize(): Boolean {
        // The fallback passed is best_quality, so with nothing stored this is false and
        // isBestQuality is true.
        return prefs.getString("export_best_type_key", "best_quality") == "best_video_size"
    }

    /**
     * 导出画质最好的文件设置
     */
    fun isBestQuality(): Boolean {
        return prefs.getString("export_best_type_key", "best_quality") == "best_quality"
    }

    /**
     * 按比例缩放，使尺寸不超过给定的宽高限制
     */
    private fun fitInBounds(result: Point, limitWidth: Int, limitHeight: Int) {

        var widthLimit = limitWidth
        var heightLimit = limitHeight
        // 宽高限制与视频方向相反时交换，目的是为了适配下文
        if (limitWidth > limitHeight && result.x < result.y || (limitWidth < limitHeight && result.x > result.y)) {
            widthLimit = limitHeight
            heightLimit = limitWidth
        }
        //没有超过限制
        if (result.x <= widthLimit && result.y <= heightLimit) {
            return
        }
        // Each branch below keeps this width-to-height ratio, fixing the side that overflows and
        // rounding the other.
        val ratio = result.x * 1.0f / result.y
        //宽符合要求，高大
        if (result.x <= widthLimit && result.y > heightLimit) {
            result.y = heightLimit
            result.x = Math.round(ratio * result.y)

            //代表 宽大 高 小
        } else if (result.x > widthLimit && result.y <= heightLimit) {
            result.x = widthLimit
            result.y = Math.round(result.x / ratio)

            //都大
        } else {
            // Example: 3413x1920 in a 1280x720 box gives fitX 2.666 and fitY 2.667, so the height
            // is pinned at 720 and the width becomes 1280.
            val fitX = 1.0f * result.x / widthLimit
            val fitY = 1.0f * result.y / heightLimit
            if (fitX >= fitY) {
                result.x = widthLimit
                result.y = Math.round(result.x / ratio)
            } else {
                result.y = heightLimit
                result.x = Math.round(result.y * ratio)
            }
        }
    }

    fun getTargetSize(width: Int, height: Int, projectSDK: EditorSdk2.VideoEditorProject, aspectRatio: Int): Point {

        //横屏
        val isHorizontal = width > height
        val isSquare = width == height
        val size = if (isHorizontal) height else width
        val widthLimit: Int
        val heightLimit: Int
        if (size > 1080) {
            if (isHorizontal) {
                widthLimit = 1920
                heightLimit = 1080
            } else {
                if (!isSquare) {
                    widthLimit = 1080
                    heightLimit = 1920
                } else {
                    widthLimit = 1080
                    heightLimit = widthLimit
                }
            }

        } else if (720 + 1 <= size && size <= 1080) {
            if (isHorizontal) {
                widthLimit = 1280
                heightLimit = 720
            } else {
                if (!isSquare) {
                    widthLimit = 720
                    heightLimit = 1280
                } else {
                    widthLimit = 720
                    heightLimit = widthLimit
                }

            }

        } else if (540 + 1 <= size && size <= 960) {
            if (isHorizontal) {
                widthLimit = 960
                heightLimit = 540
            } else {
                if (!isSquare) {
                    widthLimit = 540
                    heightLimit = 960
                } else {
                    widthLimit = 540
                    heightLimit = widthLimit
                }

            }

        } else {
            return Point(width, height)
        }
        // The box only bounds the result; the size itself is rebuilt from the track assets and the
        // aspect preset. Example: a 1080x1920 project gets a 720x1280 box.
        return calculateExportSize(projectSDK.trackAssets, aspectRatio, widthLimit, heightLimit, false)
    }


    //用户手动设置导出的类型
    fun setBestExportType(bestExportType: String) {
        // isBestVideoSize and isBestQuality only recognise best_video_size and best_quality.
        prefs.saveString("export_best_type_key", bestExportType)
    }


    fun getDecodeConfig(): DecodeEntity.Config? {
        return VideoEditorApplication.getInstance()
                .appComponent.stickerHelper.decodeConfig
    }


    /**
     * 创建导出配置：按用户设置计算输出尺寸，帧率30，
     * 能使用硬编码时使用MediaCodec，否则使用x264软编码
     */
    @Throws(EditorSdk2InternalErrorException::class)
    fun createExportOptions(projectSDK: EditorSdk2.VideoEditorProject, aspectRatio: Int): EditorSdk2.ExportOptions {
        val exportOptions = EditorSdk2Utils.createDefaultExportOptions()

        val point = getOutputSize(projectSDK, aspectRatio)
        exportOptions.width = point.x
        exportOptions.height = point.y
        val fps = 30
        exportOptions.videoFrameRate = EditorSdk2Utils.createRational(fps, 1)
        // The encoder parameters and the hardware check both use this final size, not the
        // project's own output size.
        val encoderParam = createEncoderParam(exportOptions.width, exportOptions.height)
        if (ExportConfig.canUseHardwareEncode(exportOptions.width, exportOptions.height)) {
            // MediaCodec 硬编码
            exportOptions.videoEncoderType = 5
            // Zero or negative values leave the values from createDefaultExportOptions in place.
            if (encoderParam.goProSize > 0) {
                exportOptions.videoGopSize = encoderParam.goProSize
            }

            if (encoderParam.bitrate > 0) {
                exportOptions.videoBitrate = encoderParam.bitrate
            }
        } else {
            // x264 软编码
            exportOptions.videoEncoderType = 1
            if (encoderParam.x264Present.isNotEmpty()) {
                exportOptions.x264Preset = encoderParam.x264Present
            }
            if (encoderParam.x264Param.isNotEmpty()) {
                exportOptions.x264Params = encoderParam.x264Param
            }
        }

        return exportOptions
    }

    fun canUseHardwareEncode(width: Int, height: Int): Boolean {
        val encodeConfig = VideoEditorApplication.getInstance()
                .appComponent.stickerHelper.encodeConfig
        if (encodeConfig != null) {
            // A mediacodec config is used only when the size fits its limits, and x264 always
            // means software. Any other type defers to the benchmark, and with no config at all
            // software encoding is chosen.
            if ("mediacodec" == encodeConfig.videoEncoderType) {
                return isEncodeConfigSupported(encodeConfig, width, height)
            } else if ("x264" == encodeConfig.videoEncoderType) {
                return false
            } else {
                return shouldUseBenchmark()
            }
        }
        return false
    }

    fun isEncodeConfigSupported(encodeConfig: EncodeConfig, width: Int, height: Int): Boolean {
        val realLargerThan480 = isLargerThan480(width, height)
        val outputSizeLongEdge = Math.max(width, height)
        val outputSizeShortEdge = Math.min(width, height)

        // Example: with limits of 1920 and 1080, 1080x1920 passes, 1088x1920 fails the short edge,
        // and 400x300 fails the 480 check.
        return outputSizeLongEdge <= encodeConfig.maxResolutionLongEdge
                && outputSizeShortEdge <= encodeConfig.maxResolutionShortEdge
                && realLargerThan480
    }

    private fun shouldUseBenchmark(): Boolean {
        val encodeSupportedByBenchmark = BenchmarkManager.Instance.isEncodeSupportedByBenchmark()
        val preferenceStore = PreferenceStore(VideoEditorApplication.getContext())
        val benchMarkSwitch = preferenceStore.getBoolean(
                "benchmark_switch_key", true)
        // Both must be true; the switch is read with true as its fallback.
        return encodeSupportedByBenchmark && benchMarkSwitch
    }

    fun isLargerThan480(outputWidth: Int, outputHeight: Int): Boolean {
        // Only one side needs to reach 480, so 480x270 counts but 479x479 does not.
        return outputWidth >= 480 || outputHeight >= 480
    }

    fun getShortSideLimit(): Int {
        return 1080
    }

    fun getLongSideLimit(): Int {
        return 1920
    }
}
