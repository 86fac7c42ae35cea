/*
 * Turns a target resolution into encoder export options, and also deletes files and fits a source
 * size inside a requested frame. createExportOptions reads the config's real resolution, or
 * 720x1280 when it is missing. It sorts that size into a low, mid or high bucket using the
 * resolution predicates. It then copies that bucket's bitrate and GOP size onto default options
 * for the hardware path, or the x264 preset and parameter string for the software path. The object
 * keeps no state, so its functions can be called in any order.
 */
package unnamed

import android.graphics.Point
import android.text.TextUtils

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.mvpModel.entity.export.ExportEncoderParam

import java.io.File

object EncodeSettings {

    /**
     * Frame rate is fixed at 30/1 whatever the source is. For example, a 1920x1080 target falls in
     * the high bucket, so the hardware path gets 20000000 bps and the software path gets the
     * superfast preset with the high parameter string.
     */
    @Throws(EditorSdk2InternalErrorException::class)
    fun createExportOptions(transCodeConfig: TransCodeConfig, hwEnabled: Boolean): EditorSdk2.ExportOptions {
        val exportOptions = EditorSdk2Utils.createDefaultExportOptions()
        exportOptions.videoFrameRate = EditorSdk2Utils.createRational(30, 1)

        val exportEncoderParam = buildEncodeConfig(
            transCodeConfig.realResolution?.x ?: 720,
            transCodeConfig.realResolution?.y ?: 1280
        )

        // hwEnabled selects encoder type 5 with bitrate and GOP limits, or otherwise type 1 with
        // x264 settings. The fields of the path not taken keep the values from
        // createDefaultExportOptions.
        if (hwEnabled) {
            exportOptions.videoEncoderType = 5

            // Values are copied only when positive, so zero or negative entries leave the SDK
            // defaults in place.
            if (exportEncoderParam.goProSize > 0) {
                exportOptions.videoGopSize = exportEncoderParam.goProSize
            }
            if (exportEncoderParam.bitrate > 0) {
                exportOptions.videoBitrate = exportEncoderParam.bitrate
            }
        } else {
            exportOptions.videoEncoderType = 1

            // Empty strings are skipped for the same reason, so the default x264 settings survive.
            if (exportEncoderParam.x264Present.isNotEmpty()) {
                exportOptions.x264Preset = exportEncoderParam.x264Present
            }
            if (exportEncoderParam.x264Param.isNotEmpty()) {
                exportOptions.x264Params = exportEncoderParam.x264Param
            }
        }

        return exportOptions
    }


    /**
     * Bundles the bucket's bitrate, x264 parameters and preset with a fixed GOP size of 90, in
     * that constructor order.
     */
    private fun buildEncodeConfig(width: Int, height: Int): ExportEncoderParam {
        val maxBitrate = pickBitrate(width, height)
        val maxEncodeParams = pickX264Params(width, height)
        val maxPreset = pickX264Preset(width, height)
        val goPsize = 90
        return ExportEncoderParam(maxBitrate, maxEncodeParams, maxPreset, goPsize)
    }

    /**
     * The starting value is only a fallback. Low and high never overlap, and mid means neither of
     * them, so exactly one branch always assigns.
     */
    private fun pickBitrate(width: Int, height: Int): Long {
        var bitrate = 10000000L
        if (isLowResolution(width, height)) {
            bitrate = 7500000
        } else if (isMidResolution(width, height)) {
            bitrate = 10000000
        } else if (isHighResolution(width, height)) {
            bitrate = 20000000
        }
        return bitrate
    }

    /**
     * Because one bucket always matches, the crf=23 default is never returned. The low and mid vbv
     * limits (7500 and 10000 kbit/s) match their bucket bitrates, while high caps at 15000 with a
     * 20000 buffer and also sets me=dia, subme=1 and mbtree=0.
     */
    private fun pickX264Params(width: Int, height: Int): String {
        var params = "crf=23"
        if (isLowResolution(width, height)) {
            params = "crf=15:rc-lookahead=10:trellis=0:ref=1:subme=2:weightp=1:mixed-refs=0:keyint=90:vbv_maxrate=7500:vbv_bufsize=7500"
        } else if (isMidResolution(width, height)) {
            params = "crf=15:rc-lookahead=10:trellis=0:ref=1:subme=2:weightp=1:mixed-refs=0:keyint=90:vbv_maxrate=10000:vbv_bufsize=10000"
        } else if (isHighResolution(width, height)) {
            params = "crf=15:me=dia:rc-lookahead=10:trellis=0:ref=1:subme=1:weightp=1:mbtree=0:mixed-refs=0:keyint=90:vbv_maxrate=15000:vbv_bufsize=20000"
        }
        return params
    }

    /**
     * Only the high bucket switches to superfast; low and mid stay on veryfast.
     */
    private fun pickX264Preset(width: Int, height: Int): String {
        var preset = "veryfast"
        if (isLowResolution(width, height)) {
            preset = "veryfast"
        } else if (isMidResolution(width, height)) {
            preset = "veryfast"
        } else if (isHighResolution(width, height)) {
            preset = "superfast"
        }
        return preset
    }

    /**
     * For example, the 720x1280 default is mid. It is not low, because 1280 is above 1120 and both
     * sides are above 630. It is not high, because neither pairing has a side of 1600 or more
     * together with a side of 900 or more.
     */
    private fun isMidResolution(width: Int, height: Int): Boolean {
        return !isLowResolution(width, height) && !isHighResolution(width, height)
    }

    /**
     * The check works in either orientation: one side must be at least 1600 and the other at least
     * 900, so both 1920x1080 and 1080x1920 count as high.
     */
    private fun isHighResolution(width: Int, height: Int): Boolean {
        return (height >= 900 && width >= 1600) || (width >= 900 && height >= 1600)
    }

    /**
     * The check works in either orientation: the short side must be at most 630 and the long side
     * at most 1120, as with 540x960 or 960x540.
     */
    private fun isLowResolution(width: Int, height: Int): Boolean {
        return (height <= 1120 && width <= 630) || (width <= 1120 && height <= 630)
    }

    /**
     * Does nothing for an empty path or a missing file, and ignores the result of delete.
     */
    fun deleteFile(path: String) {
        if (!TextUtils.isEmpty(path)) {
            val _file = File(path)
            if (_file.exists()) {
                _file.delete()
            }
        }
    }

    /**
     * Returns a size with the destination aspect ratio that never exceeds the source on its
     * limiting side. A source as wide or wider than the destination ratio is bound by height, a
     * taller one by width, and the other side comes from integer division. For example, fitting
     * 1920x1080 into 720x1280 gives 1.78 >= 0.5625, so y = 1080 and x = 1080*720/1280 = 607.
     */
    fun fitResolution(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int): Point {
        val point = Point()
        val dstRatio = dstWidth.toDouble() / dstHeight
        val srcRatio = srcWidth.toDouble() / srcHeight
        if (srcRatio >= dstRatio) { //原图扁
            point.y = if (srcHeight >= dstHeight) dstHeight else srcHeight
            //当原始图的高大于预期的高的时候取预期的尺寸否则取原始尺寸
            point.x = point.y * dstWidth / dstHeight
        } else {
            //高图
            point.x = if (srcWidth < dstWidth) srcWidth else dstWidth
            //同上
            point.y = point.x * dstHeight / dstWidth
        }
        return point
    }

}
