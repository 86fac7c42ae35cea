// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.preprocess.CpuPreProcessor: a Robolectric shadow, set for every run in
// robolectric.properties. The native CPU processor is a NativeProcessor handle (see there).
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.preprocess.CpuPreProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CpuPreProcessor.class)
public class ShadowCpuPreProcessor {

    @Implementation
    protected long nativeCreateCpuPreProcessor() {
        return NativeProcessor.create("cpu");
    }

    @Implementation
    protected void nativeReleaseCpuPreProcessor(long instancePtr) {
        NativeProcessor.release(instancePtr);
    }
}
