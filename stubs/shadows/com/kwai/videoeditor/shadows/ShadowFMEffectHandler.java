// Stand-in for the FaceMagic effect engine's native library behind
// com.kwai.FaceMagic.nativePort.FMEffectHandler: a Robolectric shadow, set for every run in
// robolectric.properties. The native handler (made for a positive size; 0 otherwise) keeps the clock,
// sensor direction, face count, camera frame facts and effects list it is given. No effect is ever
// loaded into it, so it needs neither faces nor camera data (false), and rendering passes the input
// texture through: the result is the texture last rendered from (0 before any). Nothing in the app
// makes a handler.
package com.kwai.videoeditor.shadows;

import com.kwai.FaceMagic.nativePort.FMEffectHandler;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FMEffectHandler.class)
public class ShadowFMEffectHandler {

    static final class NativeHandler {
        final int width;
        final int height;
        volatile double time;
        volatile double delta;
        volatile float direction;
        volatile int faceCount;
        volatile int cameraWidth;
        volatile int cameraHeight;
        volatile int cameraRotation;
        volatile long effects;
        volatile int resultTexture;

        NativeHandler(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static NativeHandler handler(long handle) {
        return NativeHandles.get(handle, NativeHandler.class);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    @Implementation
    protected static long nativeCreate(int width, int height) {
        return width > 0 && height > 0 ? NativeHandles.add(new NativeHandler(width, height)) : 0;
    }

    @Implementation
    protected void nativeUpdate(long handle, double time, double delta) {
        NativeHandler h = handler(handle);
        if (h != null) {
            h.time = time;
            h.delta = delta;
        }
    }

    @Implementation
    protected void nativeUpdateSensorData(long handle, float direction) {
        NativeHandler h = handler(handle);
        if (h != null) {
            h.direction = direction;
        }
    }

    @Implementation
    protected boolean nativeRequireFace(long handle) {
        return false;
    }

    @Implementation
    protected void nativeUpdateFace(long handle, FloatBuffer pointsBuf, int rawFaceCount) {
        NativeHandler h = handler(handle);
        if (h != null) {
            h.faceCount = rawFaceCount;
        }
    }

    @Implementation
    protected boolean nativeRequireCameraData(long handle) {
        return false;
    }

    @Implementation
    protected void nativeUpdateCameraData(long handle, ByteBuffer buffer, int format, int width, int height,
                                          int cameraPosition, int rotation, float frameRate) {
        NativeHandler h = handler(handle);
        if (h != null) {
            h.cameraWidth = width;
            h.cameraHeight = height;
            h.cameraRotation = rotation;
        }
    }

    @Implementation
    protected void nativeRender(long handle, int textureId, int outputTextureId) {
        NativeHandler h = handler(handle);
        if (h != null) {
            h.resultTexture = textureId;
        }
    }

    @Implementation
    protected void nativeSetEffects(long handle, long effects) {
        NativeHandler h = handler(handle);
        if (h != null) {
            h.effects = effects;
        }
    }

    @Implementation
    protected int nativeGetResultTexture(long handle) {
        NativeHandler h = handler(handle);
        return h == null ? 0 : h.resultTexture;
    }
}
