// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.preprocess.GlPreProcessor: a Robolectric shadow, set for every run in
// robolectric.properties. The native processor is a NativeProcessor handle: tasks posted to the GL
// thread run on the processor's own thread; the external filter switch is kept; the last frame size
// is that of the last frame drawn, and as nothing draws here it stays 0 x 0.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.preprocess.GlPreProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GlPreProcessor.class)
public class ShadowGlPreProcessor {

    @Implementation
    protected long nativeCreateGlPreProcessor() {
        return NativeProcessor.create("gl");
    }

    @Implementation
    protected void nativePostRunnableToGlThread(long instancePtr, Runnable task) {
        NativeProcessor processor = NativeProcessor.get(instancePtr);
        if (processor != null && task != null) {
            processor.post(task);
        }
    }

    @Implementation
    protected void nativeReleaseGlPreProcessor(long instancePtr) {
        NativeProcessor.release(instancePtr);
    }

    @Implementation
    protected void nativeSetExternalFilterEnabled(long instancePtr, boolean enabled) {
        NativeProcessor processor = NativeProcessor.get(instancePtr);
        if (processor != null) {
            processor.externalFilterEnabled = enabled;
        }
    }

    @Implementation
    protected int nativeGetFrameWidth(long instancePtr) {
        NativeProcessor processor = NativeProcessor.get(instancePtr);
        return processor == null ? 0 : processor.lastFrameWidth;
    }

    @Implementation
    protected int nativeGetFrameHeight(long instancePtr) {
        NativeProcessor processor = NativeProcessor.get(instancePtr);
        return processor == null ? 0 : processor.lastFrameHeight;
    }
}
