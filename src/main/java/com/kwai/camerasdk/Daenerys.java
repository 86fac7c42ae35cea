/*
 * Wraps a native camera pipeline that is reached through a long handle. The constructor creates an
 * EGL context, a handler thread and the native object from the serialized config, then Java
 * wrappers for stats, frame observer, main and raw recorders and a view binder. setCameraSource
 * registers this object as the controller's sink and links the native controller. From then on,
 * onMediaFrame forwards video and audio frames to the frame observer until dispose. dispose marks
 * the object disposed and releases the render thread, then posts native teardown and EGL release
 * to the handler thread, which quits afterwards.
 */
package com.kwai.camerasdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.kwai.camerasdk.audio.AudioFrame;
import com.kwai.camerasdk.face.FaceDetectorContext;
import com.kwai.camerasdk.log.DaenerysLogObserver;
import com.kwai.camerasdk.log.Log;
import com.kwai.camerasdk.mediarecorder.MediaRecorderImpl;
import com.kwai.camerasdk.models.FaceDetectMode;
import com.kwai.camerasdk.models.MediaRecorderType;
import com.kwai.camerasdk.render.NativeRenderThread;
import com.kwai.camerasdk.render.OpengGL.EglBase;
import com.kwai.camerasdk.render.VideoSurfaceView;
import com.kwai.camerasdk.stats.StatsHolder;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.CameraController;
import com.kwai.camerasdk.videoCapture.CameraControllerImpl;
import com.kwai.camerasdk.videoCapture.DaenerysFrameObserver;

import java.lang.ref.WeakReference;

import unnamed.CameraConfig;
import unnamed.FaceDetectParams;
import unnamed.MediaFrame;
import unnamed.CameraMediaRecorder;
import unnamed.MediaSink;
import unnamed.NativeFeatureHandle;
import unnamed.NativeLoader;
import unnamed.SdkFlags;
import unnamed.ViewBinder;

public class Daenerys implements MediaSink {
    /**
     * Pointer to the native object, passed to every native call; it stays in use until the
     * teardown posted by dispose runs.
     */
    private final long nativeHandle;
    private final StatsHolder stats;
    private final DaenerysFrameObserver frameObserver;
    private final Handler mainHandler;

    private MediaRecorderImpl mainRecorder;
    private NativeRenderThread renderThread;

    private EglBase eglBase;

    private boolean disposed = false;
    /**
     * Guards disposed against onMediaFrame, so no frame is forwarded once dispose has set the
     * flag.
     */
    private Object lock = new Object();
    private boolean started = false;

    private CameraConfig config;

    private WeakReference<CameraControllerImpl> cameraController;
    private NativeFeatureHandle featureHandle;
    private ViewBinder viewBinder;
    private final CameraMediaRecorder rawRecorder;

    private FaceDetectorContext faceDetectorContext;

    /**
     * Defaults: level 0, console logging on, file logging off, 5*1024*1024 = 5242880 bytes per
     * file, at most 3 files.
     */
    @Keep
    public static class LogParam {
        public int logLevel = 0;
        public boolean isConsoleEnable = true;
        public boolean isFileEnable = false;
        public String filePath;
        public int maxFileSize = 5 * 1024 * 1024;
        public int maxFileNum = 3;
        public DaenerysLogObserver logCb = null;
    }

    public static void setLogParam(LogParam logParam) {
        Log.setLogParam(logParam);
    }

    static {
        // The native library is loaded when the class initializes, before any native method can be
        // called.
        NativeLoader.load();
    }

    public Daenerys(@NonNull Context context, @NonNull CameraConfig daenerysConfig,
                    EglBase.Context sharedContext) {
        // The EGL context is created first because nativeStormBorn takes it.
        this.eglBase = EglBase.create(sharedContext);
        this.config = daenerysConfig;

        HandlerThread mainThread = new HandlerThread("DaenerysMainThread");
        mainThread.start();
        mainHandler = new Handler(mainThread.getLooper());

        nativeHandle = nativeStormBorn(context, eglBase.getEglContext());
        // The config reaches native code as serialized bytes, and the recorders and stats are
        // fetched from the handle only after this init.
        nativeInit(nativeHandle, daenerysConfig.toByteArray(), context);

        stats = new StatsHolder(nativeHandle);
        frameObserver = new DaenerysFrameObserver(nativeHandle);
        mainRecorder = new MediaRecorderImpl(
                nativeGetMediaRecorder(nativeHandle, MediaRecorderType.kMain.getNumber()));
        rawRecorder = new MediaRecorderImpl(
                nativeGetMediaRecorder(nativeHandle, MediaRecorderType.kRaw.getNumber()));
        viewBinder = new ViewBinder(mainRecorder);

        featureHandle = new NativeFeatureHandle(nativeHandle);
    }

    /**
     * The controller must be a CameraControllerImpl, or the cast throws ClassCastException. The
     * main recorder reports its state to the controller, and the raw recorder gets no listener.
     */
    public void setCameraSource(@NonNull CameraController controller) {
        Log.i("Daenerys", "setCameraMediaSource");
        controller.addSink(this);
        CameraControllerImpl mediaSourceBase = (CameraControllerImpl) controller;
        cameraController = new WeakReference<CameraControllerImpl>(mediaSourceBase);
        mainRecorder.setStatesListener(mediaSourceBase);
        rawRecorder.setStatesListener(null);

        mediaSourceBase.setStats(stats);
        viewBinder.setCameraController(mediaSourceBase);

        // native
        nativeSetCameraController(nativeHandle, mediaSourceBase.getNativeCameraController());
    }

    /**
     * context must not be null, because its native context is read right away.
     */
    public synchronized void setFaceDetectorContext(FaceDetectorContext context) {
        Log.i("Daenerys", "setFaceDetectorContext");
        faceDetectorContext = context;
        nativeSetFaceDetectorContext(nativeHandle, faceDetectorContext.getNativeContext());

        configureFaceDetect();
    }

    private void configureFaceDetect() {
        // Only when SdkFlags.faceDetectEnabled is set: fast tracking at 60 detections per second
        // with no delay, in the mode from the config.
        if (SdkFlags.faceDetectEnabled) {
            FaceDetectParams params = FaceDetectParams.newBuilder().
                    setDebugMode(false).
                    setFaceDetectMode(FaceDetectMode.kTrackingFast).
                    setDetectFps(60.0f).
                    setDetectDelay(0.0f).
                    setMode(config.getMode()).build();
            faceDetectorContext.createConfigListener().setConfig(params);
        }
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Each call releases any earlier render thread and makes a new one from native. A null view
     * drops the new thread again, but the view binder is still updated. After dispose the call
     * does nothing.
     */
    public void setPreviewSurfaceView(VideoSurfaceView surfaceView) {
        Log.i("Daenerys", "setPreviewVideoSurfaceView");
        if (disposed) {
            return;
        }

        if (renderThread != null) {
            renderThread.release();
            renderThread = null;
        }
        renderThread = new NativeRenderThread(nativeGetRenderThread(nativeHandle));

        if (surfaceView != null) {
            surfaceView.setRenderThread(renderThread);
        } else {
            renderThread.release();
            renderThread = null;
        }
        viewBinder.setSurfaceView(surfaceView);
    }

    @Override
    public void onMediaFrame(MediaFrame mediaFrame) {
        // Types 0 and 1 go to the observer's video and audio paths, and other types are ignored.
        synchronized (lock) {
            if (disposed) {
                return;
            }
            if (mediaFrame.mediaType() == 0 /* kMediaTypeVideo */) {
                VideoFrame videoFrame = (VideoFrame) mediaFrame;
                frameObserver.onVideoFrame(videoFrame);
            } else if (mediaFrame.mediaType() == 1 /* kMediaTypeAudio */) {
                AudioFrame audioFrame = (AudioFrame) mediaFrame;
                frameObserver.onAudioFrame(audioFrame);
            }
        }
    }

    public CameraMediaRecorder getMainRecorder() {
        return mainRecorder;
    }

    /**
     * A second call returns at once. The posted task runs stats disposal, native destroy, frame
     * observer release and EGL release in that order on the handler thread, then quits its looper
     * so the thread ends.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        Log.i("Daenerys", "dispose: ");
        synchronized (lock) {
            disposed = true;
        }

        if (renderThread != null) {
            renderThread.release();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stats.dispose();
                nativeDestroy(nativeHandle);
                frameObserver.release();
                Log.i("Daenerys", "Daenerys successfully disposed.");
                eglBase.release();
                mainHandler.getLooper().quit();
            }
        });
        disposed = true;
    }

    public StatsHolder getStats() {
        return stats;
    }

    public static int getNumberOfCameras(Context context) {
        return CameraControllerImpl.getNumberOfCameras(context);
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    private native long nativeStormBorn(Object context, Object eglContext);

    private native void nativeInit(long nativeHandle, byte[] configByte, Object context);

    private native void nativeDestroy(long nativeHandle);

    private native long nativeGetMediaRecorder(long nativeHandle, int index);

    private native void nativeSetCameraController(long nativeHandle, long cameraControllerHandle);

    private native void nativeSetFaceDetectorContext(long nativeHandle, long faceDetectHandle);

    private native long nativeGetRenderThread(long nativeHandle);
}
