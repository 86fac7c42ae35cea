// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.face.FaceDetectorContext: a Robolectric shadow, set for every run in
// robolectric.properties. The native detector keeps its type, init type, the model file handed to
// it (which must exist to count as loaded) and the last detection config (the serialized
// FaceDetectParams). No faces are detected: nothing here looks at frames.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.face.FaceDetectorContext;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FaceDetectorContext.class)
public class ShadowFaceDetectorContext {

    static final class SensorManager {
    }

    static final class Detector {
        final long sensorManager;
        final int type;
        final int initType;
        volatile String modelPath;
        volatile int modelType = -1;
        volatile int configDetector = -1;
        volatile byte[] config;

        Detector(long sensorManager, int type, int initType) {
            this.sensorManager = sensorManager;
            this.type = type;
            this.initType = initType;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    @Implementation
    protected long nativeInitSensorManager() {
        return NativeHandles.add(new SensorManager());
    }

    @Implementation
    protected long nativeInit(long sensorManager, int type, int faceDetectInitType) {
        return NativeHandles.add(new Detector(sensorManager, type, faceDetectInitType));
    }

    @Implementation
    protected int nativeGetType(long nativeContext) {
        Detector detector = NativeHandles.get(nativeContext, Detector.class);
        // as FaceDetectType.forNumber reads it: an unknown context gives no type
        return detector == null ? -1 : detector.type;
    }

    @Implementation
    protected void nativeSetData(long nativeContext, int type, String path) {
        Detector detector = NativeHandles.get(nativeContext, Detector.class);
        if (detector != null && path != null && new File(path).exists()) {
            detector.modelType = type;
            detector.modelPath = path;
        }
    }

    @Implementation
    protected void nativeDestroy(long nativeContext, long sensorManager) {
        NativeHandles.remove(nativeContext, Detector.class);
        NativeHandles.remove(sensorManager, SensorManager.class);
    }

    @Implementation
    protected void nativeSetFaceDetectConfig(long nativeContext, int type, byte[] bytes) {
        Detector detector = NativeHandles.get(nativeContext, Detector.class);
        if (detector != null) {
            detector.configDetector = type;
            detector.config = bytes == null ? null : bytes.clone();
        }
    }
}
