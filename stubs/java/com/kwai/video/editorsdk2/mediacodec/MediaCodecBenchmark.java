// Stand-in for the Kwai editor SDK (not available): the device codec benchmark. The "fast" run asks
// the device's codec list (android.media.MediaCodecList) whether an H.264 encoder and decoder take
// each size; nothing is encoded or timed. A size is "hardware" when a non-software codec takes it.
package com.kwai.video.editorsdk2.mediacodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public final class MediaCodecBenchmark {

    private static final String AVC = "video/avc";

    private MediaCodecBenchmark() {
    }

    public static MediaCodecBenchmarkResult runFastBenchmark(MediaCodecBenchmarkParams params) {
        MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        boolean test4k = params != null && params.isTest4k();
        return new MediaCodecBenchmarkResult(
                test4k ? measure(codecs, 3840, 2160) : new MediaCodecBenchmarkResult.ResolutionResult(
                        3840, 2160, false, false, null),
                measure(codecs, 1920, 1080),
                measure(codecs, 1280, 720),
                measure(codecs, 960, 540));
    }

    private static MediaCodecBenchmarkResult.ResolutionResult measure(MediaCodecInfo[] codecs, int width, int height) {
        boolean encode = false;
        boolean decode = false;
        boolean hardwareDecode = false;
        for (MediaCodecInfo codec : codecs) {
            if (!takes(codec, width, height)) {
                continue;
            }
            if (codec.isEncoder()) {
                encode = true;
            } else {
                decode = true;
                hardwareDecode |= isHardware(codec);
            }
        }
        return new MediaCodecBenchmarkResult.ResolutionResult(width, height, encode, decode,
                hardwareDecode ? MediaCodecBenchmarkResult.DecodeType.mcbb : MediaCodecBenchmarkResult.DecodeType.sw);
    }

    private static boolean takes(MediaCodecInfo codec, int width, int height) {
        for (String type : codec.getSupportedTypes()) {
            if (!AVC.equalsIgnoreCase(type)) {
                continue;
            }
            try {
                MediaCodecInfo.VideoCapabilities video = codec.getCapabilitiesForType(type).getVideoCapabilities();
                return video != null && (video.isSizeSupported(width, height) || video.isSizeSupported(height, width));
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo codec) {
        if (Build.VERSION.SDK_INT >= 29) {
            return codec.isHardwareAccelerated();
        }
        String name = codec.getName().toLowerCase(java.util.Locale.US);
        return !(name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.contains(".sw."));
    }
}
