// Stand-in for the Kwai editor SDK (not available): what MediaCodecBenchmark.runFastBenchmark is asked
// to test: the context to run in and whether 4K is tested at all.
package com.kwai.video.editorsdk2.mediacodec;

import android.content.Context;

public class MediaCodecBenchmarkParams {

    private final Context context;
    private final boolean test4k;

    private MediaCodecBenchmarkParams(Builder builder) {
        this.context = builder.context;
        this.test4k = builder.test4k;
    }

    public Context getContext() {
        return context;
    }

    public boolean isTest4k() {
        return test4k;
    }

    public static class Builder {
        private Context context;
        private boolean test4k;

        public Builder() {
        }

        public Builder setTest4k(boolean test4k) {
            this.test4k = test4k;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public MediaCodecBenchmarkParams build() {
            return new MediaCodecBenchmarkParams(this);
        }
    }
}
