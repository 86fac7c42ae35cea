// Stand-in for the Kwai editor SDK (not available): what the device's H.264 codecs can do at 4K,
// 1080p, 720p and 540p, and which decoder type to use at each size.
package com.kwai.video.editorsdk2.mediacodec;

public class MediaCodecBenchmarkResult {

    /**
     * Decoder types, named as the SDK's decoder config spells them: "mcbb" is the hardware
     * MediaCodec decoder, "sw" the software one.
     */
    public enum DecodeType {
        mcbb,
        sw
    }

    /** The outcome at one size. */
    public static class ResolutionResult {
        private final int width;
        private final int height;
        private final boolean supportEncode;
        private final boolean supportDecode;
        private final DecodeType suggestDecodeType;

        ResolutionResult(int width, int height, boolean supportEncode, boolean supportDecode,
                         DecodeType suggestDecodeType) {
            this.width = width;
            this.height = height;
            this.supportEncode = supportEncode;
            this.supportDecode = supportDecode;
            this.suggestDecodeType = suggestDecodeType;
        }

        public boolean isSupportEncode() {
            return supportEncode;
        }

        public boolean isSupportDecode() {
            return supportDecode;
        }

        /** mcbb when a hardware decoder handles this size, sw otherwise; null when not tested. */
        public DecodeType getSuggestDecodeType() {
            return suggestDecodeType;
        }

        @Override
        public String toString() {
            return width + "x" + height + " encode=" + supportEncode + " decode=" + supportDecode
                    + " decoder=" + suggestDecodeType;
        }
    }

    private final ResolutionResult result4k;
    private final ResolutionResult result1080;
    private final ResolutionResult result720;
    private final ResolutionResult result540;

    MediaCodecBenchmarkResult(ResolutionResult result4k, ResolutionResult result1080,
                              ResolutionResult result720, ResolutionResult result540) {
        this.result4k = result4k;
        this.result1080 = result1080;
        this.result720 = result720;
        this.result540 = result540;
    }

    public ResolutionResult get4kResult() {
        return result4k;
    }

    public ResolutionResult get1080Result() {
        return result1080;
    }

    public ResolutionResult get720Result() {
        return result720;
    }

    public ResolutionResult get540Result() {
        return result540;
    }
}
