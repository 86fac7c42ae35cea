// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.preprocess.DataExtractProcessor: a Robolectric shadow, set for every run in
// robolectric.properties. The native processor is a NativeProcessor handle keeping its extract type.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.preprocess.DataExtractProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DataExtractProcessor.class)
public class ShadowDataExtractProcessor {

    @Implementation
    protected long nativeCreateDataExtractProcessor(int dataExtractType) {
        return NativeHandles.add(new NativeProcessor("extract", dataExtractType));
    }

    @Implementation
    protected void nativeReleaseDataExtractProcessor(long instancePtr) {
        NativeProcessor.release(instancePtr);
    }
}
