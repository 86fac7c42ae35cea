/*
 * Wraps a native image filter behind a long handle. The static block loads the ksimage library and
 * then runs native initialization once per class load. The constructor takes the handle from the
 * subclass, and drawing and sizing pass that handle to native code. Callers must call
 * markInitialized before drawFrame or setFrameSize, or those calls throw.
 */
package com.cyrilio.VPCFiltersPlatform.android;

import android.util.Log;

import java.nio.FloatBuffer;

public abstract class CGPUImageFilter {
    static {
        // The library must load first, because initCGPUImage and the other native methods are
        // resolved from it.
        System.loadLibrary("ksimage");
        initCGPUImage(null);
    }
    /**
     * 初始化
     */
    public static native void initCGPUImage(Object object);

    protected long nativeHandle = 0;
    private static native void destroy(long nativeHandle);
    private static native void draw(long nativeHandle, int textureId,
                                    FloatBuffer vertexBuffer, FloatBuffer textCoordBuffer);
    private static native void setInputSize(long nativeHandle, int width, int height);
    protected boolean initialized = false;
    /**
     * The flag is never cleared, not even by release.
     */
    public void markInitialized() {
        this.initialized = true;
    }
    public void release() {
        destroy(nativeHandle);
        Log.e("xingbi","cfilter destroied!");
    }

    protected abstract long createNativeHandle();

    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textCoordBuffer) {
        if (!initialized) {
            throw new RuntimeException("未初始化!");
        }
        draw(nativeHandle, textureId, vertexBuffer, textCoordBuffer);
    }
    public void setFrameSize(int width, int height) {
        if (!initialized) {
            throw new RuntimeException("未初始化!");
        }
        setInputSize(nativeHandle, width, height);
    }

    /**
     * This calls the subclass's createNativeHandle before the subclass's own field initializers
     * run, so that override must not depend on its instance fields.
     */
    public CGPUImageFilter() {
        this.nativeHandle = createNativeHandle();
    }

}
