/*
 * Drives a native effect renderer. create builds it from a config's width and height. The caller
 * then feeds it time, a sensor direction, face points and camera data, and render draws from an
 * input texture into an output texture. The two require methods return native code's answer on
 * whether face or camera input is needed, and setEffects passes a native pointer value for the
 * effects list.
 */
package com.kwai.FaceMagic.nativePort;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import unnamed.FrameData;
import unnamed.NativeLibraryLoader;

public class FMEffectHandler {
    protected long handle = 0;
    protected FMEffectConfig config = null;

    static {
        NativeLibraryLoader.load();
    }

    protected FMEffectHandler() { }

    public static FMEffectHandler create(FMEffectConfig config) {
        FMEffectHandler ret = new FMEffectHandler();
        // Only the config's current width and height reach native code. The config's own native
        // handle is not passed, and later setSize calls on the config do not reach this handler.
        ret.handle = FMEffectHandler.nativeCreate(config.getWidth(), config.getHeight());
        ret.config = config;
        // A zero handle means native creation failed, so the caller gets null.
        if (ret.handle == 0) {
            ret = null;
        }
        return ret;
    }

    public void update(double time, double delta) {
        nativeUpdate(handle, time, delta);
    }

    public void updateSensorData(float direction) {
        nativeUpdateSensorData(handle, direction);
    }

    public boolean requireFace() {
        return nativeRequireFace(handle);
    }

    public void updateFace(FrameData faces) {
        nativeUpdateFace(handle, faces.points, faces.faceCount);
    }

    public boolean requireCameraData() {
        return nativeRequireCameraData(handle);
    }

    public void updateCameraData(CameraData data) {
        // Format and camera position are sent as ordinals, so reordering either enum changes the
        // values native code receives. A null format or cameraPosition throws NullPointerException
        // here.
        nativeUpdateCameraData(handle, data.data, data.format.ordinal(), data.width, data.height, data.cameraPosition.ordinal(), data.rotation, data.frameRate);
    }

    public void render(int textureId, int outputTextureId) {
        nativeRender(handle, textureId, outputTextureId);
    }

    /**
     * 更新effects列表指针
     */
    public void setEffects(long effectsWeakRef) {
        nativeSetEffects(handle, effectsWeakRef);
    }

    public int getResultTexture() {
        return nativeGetResultTexture(handle);
    }

    protected static native long nativeCreate(int width, int height);

    protected native void nativeUpdate(long handle, double time, double delta);
    protected native void nativeUpdateSensorData(long handle, float direction);
    protected native boolean nativeRequireFace(long handle);
    protected native void nativeUpdateFace(long handle, FloatBuffer pointsBuf, int rawFaceCount);
    protected native boolean nativeRequireCameraData(long handle);
    protected native void nativeUpdateCameraData(long handle,
                                                 ByteBuffer buffer,
                                                 int format,
                                                 int width,
                                                 int height,
                                                 int cameraPosition,
                                                 int rotation,
                                                 float frameRate);
    protected native void nativeRender(long handle, int textureId, int outputTextureId);
    protected native void nativeSetEffects(long handle, long effects);
    protected native int nativeGetResultTexture(long handle);

    /// 相机采集数据结构
    public static class CameraData {
        public ByteBuffer data;
        public CameraDataFormat format;
        public int width = 0;
        public int height = 0;
        public FMEffectConfig.CameraPosition cameraPosition;
        public int rotation = 0;
        /**
         * Sixty is sent unless the caller sets another rate.
         */
        public float frameRate = 60;
    }

    /**
     * 相机采集数据格式
     */
    public enum CameraDataFormat {
        NV21,
        NV12,
        I420
    }
}
