// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind com.kwai.camerasdk.Daenerys:
// a Robolectric shadow, set for every run in robolectric.properties. Each Daenerys gets a
// DaenerysEngine: it keeps the config, camera controller and face detector handed to it, makes the
// media recorders (DaenerysRecorder, which write real MP4 files from the camera frames) and a render
// thread handle, and takes the camera frames from DaenerysFrameObserver. There is no renderer: the
// render thread handle stands for a thread that draws nothing.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.Daenerys;
import com.kwai.camerasdk.videoCapture.DaenerysFrameObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Daenerys.class)
public class ShadowDaenerys {

    /** A render thread of an engine: nothing is drawn. */
    static final class RenderThread {
        final DaenerysEngine engine;

        RenderThread(DaenerysEngine engine) {
            this.engine = engine;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    @Implementation
    protected long nativeStormBorn(Object context, Object eglContext) {
        DaenerysFrameObserver.setNativePipeline(DaenerysEngine.PIPELINE);
        return NativeHandles.add(new DaenerysEngine(context, eglContext));
    }

    @Implementation
    protected void nativeInit(long nativeHandle, byte[] configByte, Object context) {
        DaenerysEngine engine = NativeHandles.get(nativeHandle, DaenerysEngine.class);
        if (engine != null) {
            engine.config = configByte == null ? new byte[0] : configByte.clone();
        }
    }

    @Implementation
    protected void nativeDestroy(long nativeHandle) {
        DaenerysEngine engine = NativeHandles.remove(nativeHandle, DaenerysEngine.class);
        if (engine != null) {
            engine.destroy();
        }
    }

    @Implementation
    protected long nativeGetMediaRecorder(long nativeHandle, int index) {
        DaenerysEngine engine = NativeHandles.get(nativeHandle, DaenerysEngine.class);
        return engine == null ? 0 : engine.recorder(index);
    }

    @Implementation
    protected void nativeSetCameraController(long nativeHandle, long cameraControllerHandle) {
        DaenerysEngine engine = NativeHandles.get(nativeHandle, DaenerysEngine.class);
        if (engine != null) {
            engine.cameraController = cameraControllerHandle;
        }
    }

    @Implementation
    protected void nativeSetFaceDetectorContext(long nativeHandle, long faceDetectHandle) {
        DaenerysEngine engine = NativeHandles.get(nativeHandle, DaenerysEngine.class);
        if (engine != null) {
            engine.faceDetectorContext = faceDetectHandle;
        }
    }

    @Implementation
    protected long nativeGetRenderThread(long nativeHandle) {
        DaenerysEngine engine = NativeHandles.get(nativeHandle, DaenerysEngine.class);
        return engine == null ? 0 : NativeHandles.add(new RenderThread(engine));
    }
}
