// Stand-in for the image filter library "ksimage" behind com.cyrilio.VPCFiltersPlatform.android.CGPUImageFilter:
// a Robolectric shadow, set for every run in robolectric.properties. The library's filter objects
// are NativeFilter handles (made by the subclasses' alloc) keeping their input size, skin-smoothing
// settings and lookup table; draw counts the frames drawn, there being no GL to draw with. destroy
// frees the handle. Nothing in the app makes a filter.
package com.kwai.videoeditor.shadows;

import com.cyrilio.VPCFiltersPlatform.android.CGPUImageFilter;

import java.nio.FloatBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CGPUImageFilter.class)
public class ShadowCGPUImageFilter {

    static final class NativeFilter {
        final String kind;
        volatile int width;
        volatile int height;
        volatile int drawCount;
        volatile int lastTexture;
        volatile float bright;
        volatile float soften;
        volatile float quality;
        volatile String lookupPath;

        NativeFilter(String kind) {
            this.kind = kind;
        }
    }

    static volatile boolean libraryInitialized;

    static NativeFilter filter(long handle) {
        return NativeHandles.get(handle, NativeFilter.class);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load; the class's static block also initialised the library
        libraryInitialized = true;
    }

    @Implementation
    protected static void initCGPUImage(Object object) {
        libraryInitialized = true;
    }

    @Implementation
    protected static void destroy(long nativeHandle) {
        NativeHandles.remove(nativeHandle, NativeFilter.class);
    }

    @Implementation
    protected static void draw(long nativeHandle, int textureId, FloatBuffer vertexBuffer, FloatBuffer textCoordBuffer) {
        NativeFilter f = filter(nativeHandle);
        if (f != null) {
            f.drawCount++;
            f.lastTexture = textureId;
        }
    }

    @Implementation
    protected static void setInputSize(long nativeHandle, int width, int height) {
        NativeFilter f = filter(nativeHandle);
        if (f != null) {
            f.width = width;
            f.height = height;
        }
    }
}
