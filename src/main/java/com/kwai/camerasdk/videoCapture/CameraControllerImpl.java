/*
 * Drives one device camera for capture: it turns a capture config into a resolution request and
 * session settings, opens and closes camera sessions through a factory, and forwards their frames
 * and events. Almost every action that touches the session is posted to a private camera thread,
 * where a state holder gates it by state (idle, opening, ready, closing, previewing, recording).
 * Most plain getters instead read the current session directly on the caller's thread. Preview
 * start goes through a retry helper that calls back into startPreviewImpl, and errors reported by
 * the state holder go to that helper rather than straight to the caller. A close requested while a
 * session is still opening is deferred through a flag and carried out once the session-created
 * callback runs, and dispose destroys the native controller handle and quits the camera thread.
 */
package com.kwai.camerasdk.videoCapture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import com.kwai.camerasdk.Daenerys;
import com.kwai.camerasdk.DaenerysConfigBuilder;
import com.kwai.camerasdk.KSCameraSDKException;
import com.kwai.camerasdk.log.Log;
import com.kwai.camerasdk.models.CameraApiVersion;
import com.kwai.camerasdk.models.DaenerysCaptureStabilizationMode;
import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.stats.StatsHolder;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.cameras.AFAEController;
import com.kwai.camerasdk.videoCapture.cameras.FlashController;

import java.lang.ref.WeakReference;

import unnamed.CameraApiVersionResolver;
import unnamed.CameraSessionConfig;
import unnamed.CameraSessionFactory;
import unnamed.CameraStateHolder;
import unnamed.CaptureConfig;
import unnamed.CaptureControlApi;
import unnamed.CaptureImageResult;
import unnamed.Camera1Session;
import unnamed.BaseCamera2Session;
import unnamed.DeviceFeatureChecker;
import unnamed.DeviceProfile;
import unnamed.PreviewRetryHelper;
import unnamed.Resolution;
import unnamed.ResolutionRequest;
import unnamed.ZoomController;

@Keep
public class CameraControllerImpl extends CameraController implements CaptureControlApi {

    private static final String TAG = "CameraControllerImpl";

    /**
     * Floor for adapted frame rates: setAdaptedCameraFps raises any lower request to this value,
     * so a request for 15 fps becomes 20.
     */
    private static final int FPS_MIN_THRESHOLD = 20;
    private static final boolean SYNC_OPEN_CLOSE_CAMERA = false;
    private static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Handle of the native controller, created in the constructor and passed to each native call;
     * dispose destroys it on the camera thread and sets it to 0.
     */
    private long nativeCameraController;

    /**
     * Set to true either by the config check in initWithDaenerysCaptureConfig or by a session
     * refusing a rate; volatile because it is read on the caller's thread in setAdaptedCameraFps
     * and written on the camera thread.
     */
    private static volatile boolean disableSetAdaptedCameraFps = false;
    private final Context context;
    /**
     * Handler on the dedicated camera thread started in the constructor; runnables posted here run
     * one at a time in posting order, which keeps session and state changes serialized.
     */
    private final Handler cameraThreadHandler;
    private boolean useFrontCamera;
    private ResolutionRequest resolutionRequest;
    private CaptureConfig config;
    /**
     * framerate is the configured rate and each new session opens at it; adaptedFrameRate is the
     * possibly lowered rate applied now and is reset to framerate in openCameraSession.
     */
    private int framerate = 30;
    private int adaptedFrameRate = 30;
    private CameraApiVersion cameraApiVersion;
    /**
     * Set when a close is requested while a session is still opening; onSessionCreated checks it
     * and closes the new session, and startPreviewImpl clears it if preview is asked for again
     * before the open finishes.
     */
    private volatile boolean waitForCloseSession;
    private CameraSession currentSession = null;
    private float horizontalViewAngle = 0.0f;
    private float focalLength = 0.0f;
    private DaenerysCaptureStabilizationMode videoStabilizationMode =
            DaenerysCaptureStabilizationMode.kStabilizationModeOff;
    /**
     * Cached from the current session by reset() and returned by the size getters, so they keep
     * the last session's values even after that session is closed.
     */
    private Resolution cameraCaptureSize;
    private Resolution previewCropSize;
    private Resolution pictureCropSize;
    private Resolution[] previewSizes;
    private Resolution[] recordingSizes;
    private Resolution[] pictureSizes;
    private boolean zeroShutterLagIfSupportEnabled;
    private int cameraOrientation = 0;
    private boolean recordingHintEnabledForFrontCamera;
    private boolean recordingHintEnabledForBackCamera;
    private CameraInitTimeCallback onCameraInitTimeCallback;
    /**
     * Held weakly so the controller never keeps the stats holder alive; it starts as an empty
     * reference, so every use calls get() and checks for null.
     */
    private WeakReference<StatsHolder> stats;
    /**
     * Restored when low light is turned off and by resetAECompensationFromNative; its value is
     * taken once in the constructor.
     */
    private float defaultAECompensation;
    private boolean enableFaceDetectAutoExposure = false;
    private CameraStateHolder stateHolder;
    private PreviewRetryHelper mRetryStartPreviewHelper;
    /**
     * First non-null activity passed to setLowLightStrategyEnabled; later activities are ignored,
     * and defaultScreenBrightness holds that window's brightness as captured then.
     */
    private Activity currentActivity = null;
    private float defaultScreenBrightness;

    /**
     * Starts the camera thread, wires the retry helper and state holder, creates the native
     * controller, then applies the config; initWithDaenerysCaptureConfig needs the native handle
     * created just before it.
     */
    public CameraControllerImpl(Context context, CaptureConfig config, StateListener listener) {
        this.context = context;
        HandlerThread cameraThreadHandlerThread = new HandlerThread("CameraThread");
        cameraThreadHandlerThread.start();
        cameraThreadHandler = new Handler(cameraThreadHandlerThread.getLooper());
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that the priority change applies to the camera thread itself rather
                // than to the constructing thread.
                android.os.Process.setThreadPriority(1);
            }
        });
        // onRetry re-enters startPreviewImpl, and onRetryError is the only place that reports an
        // open failure to the caller's listener and to stats.
        mRetryStartPreviewHelper = new PreviewRetryHelper(new PreviewRetryHelper.RetryCallback() {
            @Override
            public void onRetry() {
                startPreviewImpl();
            }

            @Override
            public void onRetryError(ErrorCode errorCode, Exception e) {
                // stats is assigned after this helper is built, but this callback runs later on
                // the camera thread, when the field holds at least the empty reference.
                StatsHolder statsHolder = stats.get();
                if (statsHolder != null) {
                    statsHolder.onOpenCameraFailed(errorCode.getNumber());
                }
                if (listener != null) {
                    listener.onError(errorCode, e);
                }
            }
        }, cameraThreadHandler);
        stats = new WeakReference<>(null);
        nativeCameraController = nativeCreateCameraController();
        // Wraps the caller's listener: state changes pass straight through, while errors are
        // handed to the retry helper's onOpenFailure instead of the caller.
        StateListener stateListener = new StateListener() {
            @Override
            public void onStateChanged(CameraState previousState, CameraState state) {
                if (listener != null) {
                    listener.onStateChanged(previousState, state);
                }
            }

            @Override
            public void onError(ErrorCode errorCode, Exception e) {
                mRetryStartPreviewHelper.onOpenFailure(errorCode, e);
            }
        };
        stateHolder = new CameraStateHolder(stateListener);
        initWithDaenerysCaptureConfig(config);
        // No session has been opened yet, so getAECompensation takes its no-session branch and
        // stores 0.
        defaultAECompensation = getAECompensation();
    }

    /**
     * Applies a capture config to the fields used by the next session open; the constructor calls
     * it directly and updateDaenerysCaptureConfig only while idle, so an open session keeps its
     * old settings.
     */
    public void initWithDaenerysCaptureConfig(CaptureConfig config) {
        this.config = config;

        // A zero bitrate or frame rate counts as unset, and both are replaced together from the
        // default builder, so a config with bitrate 0 and frame rate 24 also ends up with the
        // default frame rate.
        if (this.config.getBitrate() == 0 || this.config.getFrameRate() == 0) {
            CaptureConfig defaultConfig = DaenerysConfigBuilder.defaultCaptureConfigBuilder().build();
            this.config = this.config.toBuilder()
                    .setBitrate(defaultConfig.getBitrate())
                    .setFrameRate(defaultConfig.getFrameRate())
                    .build();
        }
        boolean frontCameraWanted = this.config.getEnabled();
        // The front camera is honoured only when the device reports at least two cameras; with one
        // camera the flag is forced to false.
        this.useFrontCamera = Daenerys.getNumberOfCameras(context) < 2 ? false : frontCameraWanted;

        // A new request object replaces the old one for every config, so a session opened later
        // never sees values from a previous config.
        this.resolutionRequest = new ResolutionRequest();
        this.resolutionRequest.pictureSize = new Resolution(this.config.getZoom(), this.config.getFocusMode());
        this.resolutionRequest.previewSize = new Resolution(this.config.getBitrate(), this.config.getFrameRate());
        this.resolutionRequest.width = this.config.getWidth();
        this.resolutionRequest.height = this.config.getHeight();
        this.resolutionRequest.fixedResolution = true;
        this.resolutionRequest.maxPreviewSize = new Resolution(this.config.getIso(), this.config.getExposureTime());
        // The same config value goes to the native target fps and, below, to framerate and
        // adaptedFrameRate, so the native side and the session open rate start equal.
        nativeUpdateTargetFps(nativeCameraController, this.config.getBrightness());

        // Resolved before the recording-hint flags below, which depend on it.
        cameraApiVersion = initCameraApiVersion();

        framerate = this.config.getBrightness();
        adaptedFrameRate = framerate;
        enableFaceDetectAutoExposure = this.config.getAutoFocus();

        // Recording hints apply only when the resolved API is Camera1; for any other resolved API
        // both flags are false whatever the config says.
        recordingHintEnabledForFrontCamera = this.config.getNoiseReduction() && cameraApiVersion == CameraApiVersion.kAndroidCamera1;
        recordingHintEnabledForBackCamera = this.config.getLowLight() && cameraApiVersion == CameraApiVersion.kAndroidCamera1;
        videoStabilizationMode = this.config.getStabilizationMode();
        zeroShutterLagIfSupportEnabled = this.config.getHdrEnabled();
        // Once disabled, adapted fps stays disabled for all instances.
        if (!disableSetAdaptedCameraFps) {
            // Either the config flag or the device check switches adaptation off; the guard means
            // a later config can never turn it back on.
            disableSetAdaptedCameraFps = this.config.getVideoStabilization() || DeviceFeatureChecker.isSupported(DeviceProfile.CURRENT);
        }
        Log.i(TAG, "videoStabilizationMode = " + videoStabilizationMode);
    }

    /**
     * Runs on the camera thread and only while idle; while a session is opening, open or closing
     * the new config is dropped, not queued.
     */
    @Override
    public void updateDaenerysCaptureConfig(final CaptureConfig config) {
        Log.i(TAG, "updateDaenerysCaptureConfig");
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stateHolder.isIdle()) {
                    Log.e(TAG, "updateDaenerysCaptureConfig stateHolder is not Idle");
                    return;
                }
                initWithDaenerysCaptureConfig(config);
            }
        });
    }

    /**
     * Replaces the weak reference; passing null makes every later stats call skip.
     */
    public void setStats(StatsHolder stats) {
        this.stats = new WeakReference<>(stats);
    }

    /**
     * An explicit API version in the config is used as is; only kAndroidCameraAuto is resolved
     * against the device.
     */
    private CameraApiVersion initCameraApiVersion() {
        CameraApiVersion apiVersion = config.getApiVersion();
        if (apiVersion == CameraApiVersion.kAndroidCameraAuto) {
            apiVersion = CameraApiVersionResolver.resolveVersion(context);
        }
        Log.i(TAG, "initCameraApiVersion apiVersion = " + apiVersion);
        return apiVersion;
    }

    @Override
    public CameraState getState() {
        return stateHolder.getState();
    }

    /**
     * True only while previewing and when the last state change is older than time milliseconds,
     * e.g. a change 500 ms ago gives true for time 300 and false for time 800.
     */
    public boolean isPreview(long time) {
        return stateHolder.isPreviewing() && System.currentTimeMillis() - stateHolder.getStateChangeTime() > time;
    }

    // 最低只能到20帧
    public void setAdaptedCameraFps(final int fps) {
        // The disable check runs on the caller's thread before posting; the runnable compares
        // against the clamped value, so a request for 15 when 20 is already applied does nothing,
        // and without a ready session the value is only stored until the next open resets it.
        if (disableSetAdaptedCameraFps) {
            return;
        }
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adaptedFrameRate == Math.max(fps, FPS_MIN_THRESHOLD)) {
                    return;
                }
                adaptedFrameRate = Math.max(fps, FPS_MIN_THRESHOLD);

                if (currentSession != null && stateHolder.isSessionReady()) {
                    boolean ret = currentSession.setAdaptedFrameRate(adaptedFrameRate);
                    // A refused change disables adaptation for all instances and is reported with
                    // the requested, unclamped fps.
                    if (!ret) {
                        disableSetAdaptedCameraFps = true;
                        StatsHolder statsHolder = stats.get();
                        if (statsHolder != null) {
                            statsHolder.reportCameraFunctionFailed(ErrorCode.CAMERA_SET_ADAPTED_CAMERA_FPS_FAILED, fps);
                        }
                    }
                }
            }
        });
    }

    /**
     * No-op when a ready session exists; otherwise the retry helper is started, whose onRetry
     * callback calls startPreviewImpl.
     */
    @Override
    public void resumePreview() {
        Log.i(TAG, "resumePreview");
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    return;
                }
                mRetryStartPreviewHelper.startRetry();
            }
        });
    }

    /**
     * Only opens from idle; if a session is still opening it cancels any pending deferred close
     * instead, so a stop followed quickly by a start keeps the session being opened.
     */
    public void startPreviewImpl() {
        Log.i(TAG, "startPreviewImpl");
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "startPreviewImpl in cameraThreadHandler");

                if (stateHolder.isIdle()) {
                    StatsHolder statsHolder = stats.get();
                    if (statsHolder != null) {
                        statsHolder.switchCamera(useFrontCamera);
                        statsHolder.setCameraApiVersion(cameraApiVersion.getNumber());
                        statsHolder.setRecordingHint(isRecordingHintEnabled());
                        statsHolder.startPreview();
                    }
                    openCameraSession();
                } else if (stateHolder.isOpening()) {
                    waitForCloseSession = false;
                    Log.d(TAG, "waitForCloseSession = false");
                } else {
                    Log.w(TAG, "Invalid camera state change.");
                }
            }
        });
    }

    /**
     * Like resumePreview, but first records which camera to use; the choice is ignored when a
     * ready session exists, so this does not switch cameras.
     */
    @Override
    public void resumePreview(final boolean useFrontCamera) {
        Log.i(TAG, "resumePreview useFrontCamera = " + useFrontCamera);
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    return;
                }
                CameraControllerImpl.this.useFrontCamera = useFrontCamera;
                mRetryStartPreviewHelper.startRetry();
            }
        });
    }

    /**
     * Retries are stopped before anything else, and the idle check makes a repeated stopPreview do
     * nothing beyond that.
     */
    @Override
    public void stopPreview() {
        Log.i(TAG, "stopPreview");
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mRetryStartPreviewHelper.stopRetry();
                Log.i(TAG, "stop preview. in cameraThreadHandler");
                if (stateHolder.isIdle()) {
                    return;
                }

                StatsHolder statsHolder = stats.get();
                if (statsHolder != null) {
                    statsHolder.stopPreview();
                }
                closeCameraSession();
            }
        });
    }

    /**
     * Runs on the caller's thread without posting and reports true in the previewing or recording
     * state.
     */
    @Override
    public boolean onStartCapturePreview() {
        if (stateHolder.isPreviewing() || stateHolder.isRecording()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Refuses a second start once recording has begun; otherwise moves the state holder into
     * recording and returns true.
     */
    @Override
    public boolean onStartRecordingVideo() {
        if (stateHolder.isRecordingStarted()) {
            Log.w(TAG, "Invalid state change.");
            return false;
        }
        stateHolder.beginRecording();
        return true;
    }

    /**
     * Only a recording state can be stopped; any other state is logged and left unchanged.
     */
    @Override
    public void onStopRecordingVideo() {
        if (stateHolder.isRecording()) {
            stateHolder.stopRecording();
        } else {
            Log.w(TAG, "Invalid state change.");
        }
    }

    @Override
    public void onStopCapturePreview() {

    }

    @Override
    public void takePicture(PictureCallback callback) {
        takePicture(callback, false);
    }

    /**
     * Without a ready session the request is dropped and the callback is never handed to a
     * session; the capture state is entered and left right after the session call returns, so it
     * marks the request, not the delivery of the image.
     */
    @Override
    public void takePicture(final PictureCallback callback, final boolean mute) {
        Log.i(TAG, "takePicture, mute : " + mute);
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.takePicture(callback, mute);
                    stateHolder.beginCapture();
                    stateHolder.finishOperation();
                }
            }
        });
    }

    @Override
    public int getCameraOrientation() {
        return cameraOrientation;
    }

    /**
     * The camera count is checked on the caller's thread; on the camera thread the switch is
     * refused while idle, opening or closing and is a no-op for the camera already in use, and the
     * new session is opened with the current one handed to the factory, without a close first.
     */
    @Override
    public void switchCamera(final boolean useFrontCamera) {
        Log.i(TAG, "switchCamera start");
        if (getNumberOfCameras(context) <= 1) {
            Log.w(TAG, "This device only has one camera!");
            return;
        }

        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateHolder.isIdle() || stateHolder.isClosing() || stateHolder.isOpening()) {
                    Log.w(TAG, "Invalid state to call switch camera. state: " + stateHolder.getState());
                    return;
                }
                if (CameraControllerImpl.this.useFrontCamera == useFrontCamera) {
                    return;
                }
                CameraControllerImpl.this.useFrontCamera = useFrontCamera;

                StatsHolder statsHolder = stats.get();
                if (statsHolder != null) {
                    statsHolder.switchCamera(useFrontCamera);
                    statsHolder.setCameraApiVersion(cameraApiVersion.getNumber());
                    statsHolder.setRecordingHint(isRecordingHintEnabled());
                }
                openCameraSession();

                Log.i(TAG, "switchCamera end");
            }
        });
    }

    @Override
    public void setAWBMode(WhiteBalanceMode mode) {
        Log.w(TAG, "setAWBMode API is not implemented yet");
    }

    /**
     * With no session the AF/AE getters fall back to Auto and 0; they read the session on the
     * caller's thread.
     */
    @Override
    public AFAEController.AFAEMode getAFAEMode() {
        if (currentSession != null) {
            return currentSession.getAFAEController().getAFAEMode();
        } else {
            return AFAEController.AFAEMode.Auto;
        }
    }

    /**
     * The flag is stored at once so a session opened later picks it up in
     * initCameraParametersAfterCameraOpened; face-detect auto exposure is enabled only for the
     * front camera, so true with the back camera sends false.
     */
    @Override
    public void setAFAEAutoMode(boolean enableFaceDetectAutoExposure) {
        this.enableFaceDetectAutoExposure = enableFaceDetectAutoExposure;
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.getAFAEController().setAFAEAutoMode(CameraControllerImpl.this.enableFaceDetectAutoExposure && isFrontCamera());
                    stateHolder.finishOperation();
                }
            }
        });
    }

    @Override
    public void setAFAETapMode() {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.getAFAEController().setAFAETapMode();
                    stateHolder.finishOperation();
                }
            }
        });

    }

    /**
     * Regions and weights pass through unchanged; like the other setters, the call is dropped when
     * no ready session exists when the runnable runs.
     */
    @Override
    public void setAFAEMeteringRegions(final Rect[] afRegions, final int[] afWeights, final int afHintType,
                                       final int aeHintType, final DisplayLayout displayLayout) {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.getAFAEController().setAFAEMeteringRegions(afRegions, afWeights, afHintType, aeHintType, displayLayout);
                    stateHolder.finishOperation();
                }
            }
        });
    }

    @Override
    public void setAECompensation(final float compensation) {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.getAFAEController().setAECompensation(compensation);
                    stateHolder.finishOperation();
                }
            }
        });
    }

    /**
     * Both entry points go through setAECompensation, so they are posted too and dropped without a
     * ready session; the reset uses the value stored in the constructor.
     */
    public void setAECompensationFromNative(float compensation) {
        setAECompensation(compensation);
    }

    public void resetAECompensationFromNative() {
        setAECompensation(defaultAECompensation);
    }

    @Override
    public float getAECompensation() {
        if (currentSession != null) {
            return currentSession.getAFAEController().getAECompensation();
        } else {
            return 0;
        }
    }

    @Override
    public float getMaxAECompensation() {
        if (currentSession != null) {
            return currentSession.getAFAEController().getMaxAECompensation();
        } else {
            return 0;
        }
    }

    @Override
    public float getMinAECompensation() {
        if (currentSession != null) {
            return currentSession.getAFAEController().getMinAECompensation();
        } else {
            return 0;
        }
    }

    @Override
    public Resolution getCameraCaptureSize() {
        return cameraCaptureSize;
    }

    @Override
    public Resolution getPreviewSize() {
        return previewCropSize;
    }

    @Override
    public Resolution getPictureSize() {
        return pictureCropSize;
    }

    @Override
    public Resolution[] getPreviewSizes() {
        return previewSizes;
    }

    @Override
    public Resolution[] getRecordingSizes() {
        return recordingSizes;
    }

    @Override
    public Resolution[] getPictureSizes() {
        return pictureSizes;
    }

    /**
     * With no session zoom is unsupported, max steps are 0 and both max and current zoom are 1.0.
     */
    @Override
    public boolean isZoomSupported() {
        return currentSession != null && currentSession.getZoomController().isZoomSupported();
    }

    @Override
    public int getMaxZoomSteps() {
        if (currentSession != null) {
            return currentSession.getZoomController().getMaxZoomSteps();
        } else {
            return 0;
        }
    }

    @Override
    public float getMaxZoom() {
        if (currentSession != null) {
            return currentSession.getZoomController().getMaxZoom();
        } else {
            return 1.0f;
        }
    }

    @Override
    public float getZoom() {
        if (currentSession != null) {
            return currentSession.getZoomController().getZoom();
        } else {
            return 1.0f;
        }
    }

    /**
     * Both overloads, a float ratio and an int of at least 1, reach the zoom controller on the
     * camera thread and are dropped without a ready session.
     */
    @Override
    public void setZoom(final float zoomRatio) {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.getZoomController().setZoom(zoomRatio);
                    stateHolder.finishOperation();
                }
            }
        });
    }

    @Override
    public void setZoom(@IntRange(from = 1) final int zoom) {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.getZoomController().setZoom(zoom);
                    stateHolder.finishOperation();
                }
            }
        });
    }

    /**
     * Applied on the caller's thread and not stored, so it reaches only the session present now;
     * with no session, or after a switch or reopen, the listener is not attached.
     */
    @Override
    public void setOnZoomListener(@NonNull ZoomController.OnZoomListener listener) {
        if (currentSession != null) {
            currentSession.getZoomController().setOnZoomListener(listener);
        }
    }

    @Override
    @NonNull
    public FlashController.FlashMode[] getSupportedFlashModes() {
        if (currentSession != null) {
            return currentSession.getFlashController().getSupportedFlashModes();
        } else {
            return new FlashController.FlashMode[0];
        }
    }

    @Override
    public void setFlashMode(@NonNull final FlashController.FlashMode mode) {
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.getFlashController().setFlashMode(mode);
                    stateHolder.finishOperation();
                }
            }
        });
    }

    @Override
    @NonNull
    public FlashController.FlashMode getFlashMode() {
        if (currentSession != null) {
            return currentSession.getFlashController().getFlashMode();
        } else {
            return FlashController.FlashMode.FLASH_MODE_OFF;
        }
    }

    /**
     * Returns a rebuilt copy whose enabled flag reflects the camera in use now, which can differ
     * from the stored config after switchCamera.
     */
    @Override
    public CaptureConfig getConfig() {
        return config.toBuilder().setEnabled(useFrontCamera).build();
    }

    /**
     * Both steps go through executeOnCameraThread: from another thread they queue behind earlier
     * work in order, and from the camera thread they run inline; the native handle is destroyed
     * and zeroed before the looper quits, and after the quit, runnables posted by other methods no
     * longer run.
     */
    @Override
    public void dispose() {
        Log.i(TAG, "dispose");
        executeOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (!stateHolder.isIdle()) {
                    closeCameraSession();
                }
                nativeDestroyCameraController(nativeCameraController);
                nativeCameraController = 0;
            }
        });
        executeOnCameraThread(new Runnable() {
            @Override
            public void run() {
                cameraThreadHandler.getLooper().quit();
            }
        });
    }

    /**
     * The mode is compared and stored on the caller's thread, so a repeat call returns early even
     * if the earlier change was dropped for lack of a ready session; the session only receives on
     * or off, not the specific mode.
     */
    @Override
    public void setCaptureStabilizationMode(final DaenerysCaptureStabilizationMode videoStabilizationMode) {
        if (this.videoStabilizationMode == videoStabilizationMode) {
            return;
        }

        this.videoStabilizationMode = videoStabilizationMode;
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.setVideoStabilization(CameraControllerImpl.this.videoStabilizationMode != DaenerysCaptureStabilizationMode.kStabilizationModeOff);
                    Log.i(TAG, "setCaptureStabilizationMode getVideoStabilizationType = " + currentSession.getVideoStabilizationType());
                    StatsHolder statsHolder = stats.get();
                    if (statsHolder != null) {
                        statsHolder.setVideoStabilizationType(currentSession.getVideoStabilizationType());
                    }
                    stateHolder.finishOperation();
                }
            }
        });
    }

    /**
     * Stored first so the next openCameraSession passes it in the session config even when no
     * ready session can take it now.
     */
    @Override
    public void setZeroShutterLagIfSupportEnabled(boolean zeroShutterLagIfSupportEnabled) {
        this.zeroShutterLagIfSupportEnabled = zeroShutterLagIfSupportEnabled;
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != null && stateHolder.isSessionReady()) {
                    currentSession.setZeroShutterLag(CameraControllerImpl.this.zeroShutterLagIfSupportEnabled);
                    stateHolder.finishOperation();
                }
            }
        });
    }

    @Override
    public DaenerysCaptureStabilizationMode getCaptureStabilizationMode() {
        return videoStabilizationMode;
    }

    /**
     * Runs on the camera thread; marks the state as opening and resets the adapted rate so a rate
     * lowered for the previous session does not carry over. The factory receives the current
     * session, the application context and the shared data listener, and reports back through a
     * new SessionCallback.
     */
    private void openCameraSession() {
        Log.i(TAG, "openCameraSession start");
        stateHolder.beginOpen();
        adaptedFrameRate = framerate;
        Log.i(TAG, "createCameraSession");
        CameraSessionConfig fullCameraConfig = new CameraSessionConfig(useFrontCamera, adaptedFrameRate,
                videoStabilizationMode != DaenerysCaptureStabilizationMode.kStabilizationModeOff,
                isRecordingHintEnabled(), zeroShutterLagIfSupportEnabled);
        CameraSessionFactory.createSession(cameraApiVersion, currentSession,
                context.getApplicationContext(), new SessionCallback(), dataListener, resolutionRequest,
                fullCameraConfig);
        Log.d(TAG, "openCameraSession end");

    }

    /**
     * While closing nothing happens; while opening the close is deferred through
     * waitForCloseSession; with a ready session it is closed, cleared and the retry cancelled
     * before the state becomes closed; otherwise, e.g. with no current session, the state just
     * reports closed.
     */
    private void closeCameraSession() {
        Log.i(TAG, "closeCameraSession start");

        if (stateHolder.isClosing()) {
            Log.i(TAG, "closeCameraSession end isClosing");
            return;
        }

        if (stateHolder.isOpening()) {
            waitForCloseSession = true;
            Log.i(TAG, "waitForCloseSession = true");
        } else if (currentSession != null && stateHolder.isSessionReady()) {
            stateHolder.beginClose();
            currentSession.close();
            currentSession = null;
            mRetryStartPreviewHelper.cancelRetry();
            stateHolder.onClosed();
            Log.i(TAG, "stop preview done.");

        } else {
            Log.i(TAG, "no session open.");
            stateHolder.onClosed();
        }
        Log.i(TAG, "closeCameraSession end");
    }

    /**
     * Stops at the first permission not granted; an empty array yields true.
     */
    private boolean hasPermissionsGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isFrontCamera() {
        return useFrontCamera;
    }

    public long getNativeCameraController() {
        return nativeCameraController;
    }

    @Override
    public float getFocalLength() {
        return focalLength;
    }

    @Override
    public float getHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    @Override
    public void setOnCameraInitTimeCallback(CameraInitTimeCallback listener) {
        this.onCameraInitTimeCallback = listener;
    }

    // Resets the session's controllers and caches the camera properties of the current session.
    @Override
    public void reset() {
        // Needs currentSession set; onSessionCreated assigns it before calling this, and the
        // getters then serve these cached values until the next session.
        currentSession.getAFAEController().reset();
        currentSession.getZoomController().reset();
        currentSession.getFlashController().reset();
        horizontalViewAngle = currentSession.getHorizontalViewAngle();
        focalLength = currentSession.getFocalLength();
        cameraOrientation = currentSession.getCameraOrientation();

        previewCropSize = currentSession.getPreviewCropSize();
        cameraCaptureSize = currentSession.getCameraCaptureSize();
        pictureCropSize = currentSession.getPictureCropSize();
        previewSizes = currentSession.getPreviewSizes();
        recordingSizes = currentSession.getRecordingSizes();
        pictureSizes = currentSession.getPictureSizes();
    }

    /**
     * From API 22 the count comes from the Camera2 path; if that throws the SDK's
     * IllegalStateException, the Camera1 count is used, as on older releases.
     */
    public static int getNumberOfCameras(Context context) {
        if (Build.VERSION.SDK_INT >= 22) {
            try {
                int num = BaseCamera2Session.getNumberOfCameras(context);
                return num;
            } catch (KSCameraSDKException.IllegalStateException e) {
                e.printStackTrace();
                return Camera1Session.getNumberOfCameras();
            }
        } else {
            return Camera1Session.getNumberOfCameras();
        }
    }

    /**
     * Runs the work inline when already on the camera thread instead of posting; from any other
     * thread it is queued.
     */
    private void executeOnCameraThread(Runnable runnable) {
        if (Thread.currentThread() == cameraThreadHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            cameraThreadHandler.post(runnable);
        }
    }

    /**
     * Applied only while previewing, and the cached preview crop size is refreshed right after so
     * getPreviewSize reflects the new resolution.
     */
    @Override
    public void updatePreviewResolution(final Resolution resolution) {
        executeOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (stateHolder.isPreviewing()) {
                    currentSession.updatePreviewResolution(resolution);
                    previewCropSize = currentSession.getPreviewCropSize();
                }
            }
        });
    }

    /**
     * Picks the flag for the camera in use, so after a switch the hint follows the new facing.
     */
    private boolean isRecordingHintEnabled() {
        return isFrontCamera() ? recordingHintEnabledForFrontCamera : recordingHintEnabledForBackCamera;
    }

    /**
     * Returns false when the session already has the requested low-light state or when no activity
     * has been captured; otherwise turning low light on sets full brightness 1.0, and turning it
     * off restores the stored AE compensation and window brightness.
     */
    @Override
    public boolean setLowLightStrategyEnabled(final Activity activity, final boolean enabled) {
        if (currentActivity == null) {
            currentActivity = activity;
            defaultScreenBrightness = getDefaultScreenBrightness();
        }

        if (currentSession != null && currentSession.isLowLight() == enabled) {
            return false;
        }
        if (currentSession != null) {
            currentSession.setLowLight(enabled);
        }

        if (enabled) {
            return setScreenBrightness(1.0f);
        } else {
            setAECompensation(defaultAECompensation);
            return setScreenBrightness(defaultScreenBrightness);
        }
    }

    private float getDefaultScreenBrightness() {
        if (currentActivity != null) {
            // Reads the window's current override; a value of -1, Android's no-override value, is
            // kept as is, so restoring it hands brightness back to the system setting.
            return currentActivity.getWindow().getAttributes().screenBrightness;
        }
        return 1.0f;
    }

    private boolean setScreenBrightness(float screenBrightness) {
        if (currentActivity != null) {
            // The params are written back through setAttributes so the window applies the changed
            // brightness.
            WindowManager.LayoutParams lp = currentActivity.getWindow().getAttributes();
            lp.screenBrightness = screenBrightness;
            currentActivity.getWindow().setAttributes(lp);
            return true;
        }
        return false;
    }

    @Override
    public void updateCaptureImageStats(CaptureImageResult result) {
        StatsHolder statsHolder = stats.get();
        if (statsHolder != null) {
            statsHolder.captureImageFinish(result);
        }
    }

    /**
     * The raw camera is available only for Camera1 sessions; Camera2 sessions and no session give
     * null, and setPreviewCallback likewise does nothing for them.
     */
    public Camera getCamera() {
        if (currentSession != null && currentSession instanceof Camera1Session) {
            return ((Camera1Session) currentSession).getCamera();
        }
        return null;
    }
    public void setPreviewCallback() {
        if (currentSession != null && currentSession instanceof Camera1Session) {
            ((Camera1Session) currentSession).setPreviewCallbackBuffered();
        }
    }

    /**
     * Drops frames whose session is not the current one, e.g. frames still arriving from the
     * previous session while a switch opens a new one.
     */
    private CameraSession.DataListener dataListener = new CameraSession.DataListener() {
        @Override
        public void onFrame(@NonNull CameraSession session, @NonNull VideoFrame buffer) {
            if (session != currentSession) {
                Log.d(TAG, "on byte buffer frame from another session.");
                return;
            }
            CameraControllerImpl.this.publishMediaFrame(buffer);
        }
    };

    /**
     * Receives the factory's session events and updates currentSession and the state holder from
     * them.
     */
    class SessionCallback implements CameraSession.SessionListener {

        private SessionCallback() {}

        /**
         * Order matters: the session is stored before reset() reads it, properties and AE mode are
         * applied, retries end and the state becomes opened, and only then is a deferred close
         * carried out, since closeCameraSession would only re-arm the flag while the holder still
         * reports opening.
         */
        @Override
        public void onSessionCreated(@NonNull CameraSession session) {
            Log.i(TAG, "create session successfully. ");
            currentSession = session;
            CameraControllerImpl.this.reset();
            CameraControllerImpl.this.initCameraParametersAfterCameraOpened();
            mRetryStartPreviewHelper.onRetrySuccess();
            stateHolder.onOpened();
            if (waitForCloseSession) {
                Log.i(TAG, "waitForCloseSession execute closeCameraSession");
                waitForCloseSession = false;
                closeCameraSession();
            }
        }

        /**
         * The session is cleared and the failure goes to the state holder, whose listener from the
         * constructor hands errors to the retry helper.
         */
        @Override
        public void onSessionFailed(@NonNull CameraSession.FailureType failureType,
                                    ErrorCode errorCode, Exception e) {
            Log.e(TAG, "Create session failure.");
            currentSession = null;
            stateHolder.onOpenFailed(failureType, errorCode, e);
        }

        @Override
        public void onPrepareOpen(long elapsedMilSeconds) {
            Log.i(TAG, "onPrepareOpen");
            if (onCameraInitTimeCallback != null) {
                onCameraInitTimeCallback.onPrepareOpen(elapsedMilSeconds);
            }
        }

        @Override
        public void onReceivedFirstFrame(long openMilSeconds, long firstFrameMilSeconds) {
            Log.i(TAG, "onReceivedFirstFrame");
            if (onCameraInitTimeCallback != null) {
                onCameraInitTimeCallback.onReceivedFirstFrame(openMilSeconds, firstFrameMilSeconds);
            }
        }

        /**
         * Re-applies AE mode and stats after an update, without re-caching sizes as reset() does.
         */
        @Override
        public void onSessionUpdated() {
            CameraControllerImpl.this.initCameraParametersAfterCameraOpened();
        }
    }

    /**
     * setAFAEAutoMode posts, so the AE mode is applied on a later turn of the camera thread and
     * only if the session is ready by then; the stabilization type is read and reported right
     * away.
     */
    private void initCameraParametersAfterCameraOpened() {
        setAFAEAutoMode(enableFaceDetectAutoExposure);
        Log.i(TAG, "initCameraParametersAfterCameraOpened getVideoStabilizationType = " + currentSession.getVideoStabilizationType());
        StatsHolder statsHolder = stats.get();
        if (statsHolder != null) {
            statsHolder.setVideoStabilizationType(currentSession.getVideoStabilizationType());
        }
    }

    /**
     * The create call returns the handle kept in nativeCameraController, destroy is called from
     * dispose, and the fps update is sent for each config applied.
     */
    private native long nativeCreateCameraController();

    private native void nativeDestroyCameraController(long controller);

    private native void nativeUpdateTargetFps(long controller, int fps);
}
