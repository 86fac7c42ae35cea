// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.preprocess.AudioProcessor: a Robolectric shadow, set for every run in
// robolectric.properties. The native audio processor is a NativeProcessor handle (see there); no
// audio reaches it.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.preprocess.AudioProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioProcessor.class)
public class ShadowAudioProcessor {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    @Implementation
    protected long nativeCreateAudioProcessor() {
        return NativeProcessor.create("audio");
    }

    @Implementation
    protected void nativeReleaseAudioProcessor(long audioProcessorInstancePtr) {
        NativeProcessor.release(audioProcessorInstancePtr);
    }
}
