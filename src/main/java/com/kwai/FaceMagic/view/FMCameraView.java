/*
 * Shows the camera preview after passing each frame through a native face-effect handler. On the
 * camera callback thread, onPreviewFrame optionally runs face tracking, copies the NV21 bytes into
 * a shared buffer and returns the array to the camera. On the GL thread, onDrawFrame applies the
 * newest face result and advances effect time. It then draws the camera image into the offscreen
 * texture, feeds sensor rotation and camera bytes to the effect and renders it. Last, it draws the
 * effect's result texture to the screen. Drawing waits until a() has created the effect handler
 * and the first preview frame has arrived.
 */
package com.kwai.FaceMagic.view;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.kwai.FaceMagic.nativePort.FMEffectConfig;
import com.kwai.FaceMagic.nativePort.FMEffectHandler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.wysaid.view.CameraGLSurfaceViewWithBuffer;

import unnamed.FaceTracker;
import unnamed.FrameData;
import unnamed.ScaleRenderer;
import unnamed.SensorDataProvider;
import unnamed.TextureFactory;
import unnamed.Renderer;

public class FMCameraView extends CameraGLSurfaceViewWithBuffer {
    protected SensorDataProvider sensorDataProvider;
    protected unnamed.Renderer renderer;
    protected int textureId;
    protected ScaleRenderer overlayRenderer;
    protected FMEffectHandler effectHandler;
    protected FMEffectConfig effectConfig = new FMEffectConfig();
    protected long effectStartTime;
    protected long lastFrameTime;
    protected FaceTracker faceTracker;
    protected final int[] bufferLock = new int[0];
    /**
     * Lock for swapping frameDataBuffers and setting faceDataReady.
     */
    protected final int[] frameLock = new int[0];
    protected boolean frameReady = false;
    protected boolean faceDataReady = false;
    protected boolean previewStarted = false;
    /**
     * Double buffer for face results: the camera thread tracks into index 1 and the GL thread
     * reads index 0, and the two swap under frameLock.
     */
    protected FrameData[] frameDataBuffers;

    public FMCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Continuous mode makes onDrawFrame run repeatedly instead of only when a render is
        // requested.
        this.setRenderMode(RENDERMODE_CONTINUOUSLY);
        frameDataBuffers = new FrameData[2];
        frameDataBuffers[0] = new FrameData();
        frameDataBuffers[1] = new FrameData();
    }

    public void setSensorDataProvider(SensorDataProvider sensorDataProvider) {
        this.sensorDataProvider = sensorDataProvider;
    }

    public FMEffectConfig getEffectConfig() {
        return effectConfig;
    }

    public FMEffectHandler getEffectHandler() {
        return effectHandler;
    }

    public FaceTracker getFaceTracker() {
        return faceTracker;
    }

    public void setFaceTracker(FaceTracker faceTracker) {
        this.faceTracker = faceTracker;
    }

    /**
     * effectHandler is created in a(), so this must not be called before a() has run. Both
     * timestamps are reset, so the new effect's elapsed time starts at zero.
     */
    public void setEffects(long effectImagePack) {
        effectHandler.setEffects(effectImagePack);
        effectStartTime = System.currentTimeMillis();
        lastFrameTime = effectStartTime;
    }

    @Override
    public void a() {
        // On the first call this creates the renderer, offscreen texture and effect handler, and
        // later calls reuse them; a textureId of 0 means no texture exists yet.
        super.a();
        // 设置渲染尺寸，注意宽高会反转
        Camera.Size previewSize = d().h().getParameters().getPreviewSize();
        effectConfig.setSize(previewSize.height, previewSize.width);

        if (renderer == null)
            renderer = new unnamed.Renderer();
        if (textureId == 0)
            textureId = TextureFactory.createTexture(effectConfig.getWidth(), effectConfig.getHeight());
        renderer.attachTexture(textureId);

        if (effectHandler == null) {
            effectHandler = FMEffectHandler.create(effectConfig);
        }


        // The first argument passed to D.a is -1 when z is set and 1 otherwise.
        if (z) {
            D.a(-1.0f, 1.0f);
        } else {
            D.a(1.0f, 1.0f);
        }
    }

    // GLThread中触发
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Created on the GL thread because onDrawFrame later uses it to draw the effect result to
        // the screen.
        overlayRenderer = ScaleRenderer.create();
        overlayRenderer.setScale(1.0f, 1.0f);
        D.a(-1.0f, 1.0f);
    }

    // GLThread中触发
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // Restarting the clock keeps setup time out of the effect's elapsed time and out of its
        // first frame delta.
        effectStartTime = System.currentTimeMillis();
        lastFrameTime = effectStartTime;
    }

    FMEffectHandler.CameraData cameraFrame;

    public FMEffectHandler.CameraData buildCameraFrame() {
        if (cameraFrame == null) {
            cameraFrame = new FMEffectHandler.CameraData();
            cameraFrame.format = FMEffectHandler.CameraDataFormat.NV21;
            cameraFrame.rotation = 270;
        }
        cameraFrame.width = G;
        cameraFrame.height = H;
        // BACK when z is true, FRONT otherwise.
        cameraFrame.cameraPosition = z ? FMEffectConfig.CameraPosition.BACK : FMEffectConfig.CameraPosition.FRONT;

        cameraFrame.data = I;
        return cameraFrame;
    }

    // GLThread中触发
    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing can be drawn before a() has run.
        if (D == null || effectHandler == null) {
            return;
        }

        // Waits until onPreviewFrame has delivered at least one frame.
        if (!previewStarted) {
            return;
        }

        // Face results are applied only after a fresh swap. Clearing faceDataReady stops the same
        // result from being applied on the next frame.
        if (effectHandler.requireFace() && faceTracker != null && faceDataReady) {
            // 使用检测完毕的FrameData，需要加锁
            synchronized (frameLock) {
                effectHandler.updateFace(frameDataBuffers[0]);
                faceDataReady = false;
            }
        }

        long currentTime = System.currentTimeMillis();
        // update receives milliseconds since the effect started and since the previous frame. For
        // example, start 1000, last 1030 and now 1063 give 63 and 33.
        effectHandler.update(currentTime - effectStartTime, currentTime - lastFrameTime);
        lastFrameTime = currentTime;

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        renderer.bind();
        // The viewport matches the effect texture size set in a(), not the screen size.
        GLES20.glViewport(0, 0, effectConfig.getWidth(), effectConfig.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Once a frame has been copied, c() runs under bufferLock (see its override). Before that,
        // textures E and F are bound to units 0 and 1 directly.
        if (frameReady)
            c();
        else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, E);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, F);
        }

        D.d();

        // Without a sensor provider, rotation stays 270.
        float rotation = 270.0f;
        if (sensorDataProvider != null) {
            rotation = sensorDataProvider.getRotation();
        }
        effectHandler.updateSensorData(rotation);

        if (effectHandler.requireCameraData()) {
            synchronized (bufferLock) {
                FMEffectHandler.CameraData data = buildCameraFrame();
                data.data.position(0);
                effectHandler.updateCameraData(data);
            }
        }
        effectHandler.render(textureId, -1);

        {
            // FB0
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_BLEND);
            // Framebuffer 0 is the on-screen surface, drawn with the viewport taken from x.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glViewport(x.a, x.b, x.c, x.d);
            overlayRenderer.render(effectHandler.getResultTexture());
        }
    }

    @Override
    protected void c() {
        synchronized (bufferLock) {
            super.c();
        }
    }

    // 相机数据回调线程中触发
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (faceTracker != null && effectHandler != null) {
            if (effectHandler.requireFace()) {
                faceTracker.track(data, G, H, frameDataBuffers[1]);
                // 切换 frameDataBuffers，需要加锁;
                // 人脸检测在后台线程，渲染在GLThread，所以这里需要加锁
                synchronized (frameLock) {
                    FrameData temp = frameDataBuffers[0];
                    frameDataBuffers[0] = frameDataBuffers[1];
                    frameDataBuffers[1] = temp;
                    faceDataReady = true;
                }
            }
        }

        synchronized (bufferLock) {
            I.position(0);
            I.put(data, 0, L);
            frameReady = true;
        }

        previewStarted = true;

        // Hands the array back to the camera's callback queue for a later frame, and only after
        // its bytes have been copied.
        camera.addCallbackBuffer(data);
    }
}
