// Stand-in for the FaceMagic effect engine's native library behind
// com.kwai.FaceMagic.nativePort.FMEffectConfig: a Robolectric shadow, set for every run in
// robolectric.properties. The native config keeps its size. Nothing in the app makes one.
package com.kwai.videoeditor.shadows;

import com.kwai.FaceMagic.nativePort.FMEffectConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FMEffectConfig.class)
public class ShadowFMEffectConfig {

    static final class NativeConfig {
        volatile int width;
        volatile int height;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    @Implementation
    protected long nativeInit() {
        return NativeHandles.add(new NativeConfig());
    }

    @Implementation
    protected void nativeResize(long handle, int width, int height) {
        NativeConfig config = NativeHandles.get(handle, NativeConfig.class);
        if (config != null) {
            config.width = width;
            config.height = height;
        }
    }
}
