/*
 * Drives one Camera2 camera for preview streaming. It picks a front or back device, sizes the
 * preview and picture outputs, opens the device, builds a capture session and a repeating request,
 * and turns each YUV image from an ImageReader into a video frame for the data listener. A new
 * session either opens the camera itself or, when the facing and the resolution request object are
 * unchanged, takes over the previous session's device, reader and buffer pool and only rebuilds
 * the capture session. The open path runs from the constructor through openCamera,
 * DeviceStateListener.onOpened, startPreview and onConfigured to startCapture, and camera errors
 * at each step are reported to the session listener. Capture results and images are delivered on
 * the handler thread, where the newest result feeds the focal length and the exposure attributes
 * attached to frames.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Range;
import android.util.SizeF;
import android.view.Surface;

import com.kwai.camerasdk.KSCameraSDKException;
import com.kwai.camerasdk.KSCameraSDKException.CreateCaptureRequestFailedException;
import com.kwai.camerasdk.KSCameraSDKException.SetCaptureRequestFailedException;
import com.kwai.camerasdk.log.Log;
import com.kwai.camerasdk.models.ColorSpace;
import com.kwai.camerasdk.models.DaenerysCaptureStabilizationType;
import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.CameraController;
import com.kwai.camerasdk.videoCapture.CameraSession;
import com.kwai.camerasdk.videoCapture.FrameBuffer;
import com.kwai.camerasdk.videoCapture.cameras.AFAEController;
import com.kwai.camerasdk.videoCapture.cameras.ResolutionSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@TargetApi(21)
public abstract class BaseCamera2Session implements CameraSession {

    private static final String TAG = "Camera2Session";

    private static final Integer DEFAULT_SETTING = 123;

    protected final Context context;
    /**
     * Bound to the Looper of the constructing thread. Every device, session and image callback is
     * posted to it, and checkCameraThread compares the caller against its thread.
     */
    protected final Handler handler;
    protected final CameraManager cameraManager;

    private final CameraSession.SessionListener sessionCallback;
    /**
     * May be null. In that case capture results and images are not turned into frame data.
     */
    protected final CameraSession.DataListener frameCallback;

    /**
     * Compared by reference in shouldOpenNewCamera. Its requestChangePreviewSize is written by
     * updatePreviewResolution before sizes are recomputed.
     */
    protected ResolutionRequest resolutionRequest;
    /**
     * The size the ImageReader is created with and the size frames are described with. Set by
     * initResolution and null before it runs.
     */
    protected Resolution previewSize;
    protected Resolution previewCropSize;
    /**
     * Scale from the selected preview size to the requested one, taken from ResolutionSelector and
     * passed with the crop size into each frame's crop info.
     */
    protected float previewScaleRatio = 1.0f;

    /**
     * White balance mode, written into the request each time startPreview runs.
     */
    protected int awbMode = CaptureRequest.CONTROL_AWB_MODE_AUTO;

    /**
     * Shared between processCaptureResult, which refills it from each completed result, and the
     * image listener, which builds frame exposure attributes from it. Both run on the handler
     * thread.
     */
    protected AeCompensationBuilder.FrameAttributesBuilder attributesBuilder = AeCompensationBuilder.newBuilder();

    protected CameraCharacteristics cameraCharacteristics;
    /**
     * Y row stride, latched from the first image after it is reset to 0. It also serves as the
     * frame width and as the stride used to size pool buffers.
     */
    private int rowStride = 0;
    private ImageReader imageReader;
    /**
     * Created lazily by the first image, because its buffer size depends on the row stride.
     */
    private BufferPool<FrameBuffer> frameBufferPool;
    /**
     * Candidate AE target frame-rate ranges. They are rebuilt in startPreview and searched by
     * selectFpsRange.
     */
    private ArrayList<Range<Integer>> fpsRanges = new ArrayList<>();

    protected String cameraId;
    protected CaptureRequest.Builder requestBuilder;
    protected CameraCaptureSession captureSession;
    protected CameraDevice cameraDevice;
    /**
     * Newest partial or total result from the repeating request. Null until the first result
     * arrives.
     */
    private CaptureResult captureResult;

    /**
     * Uptime recorded in openCamera. It stays nonzero until the first image arrives, is then
     * reported and cleared, so the first-frame callback fires once per open.
     */
    private long openTimeMillis = 0;
    /**
     * Last positive lens focal length seen. It is kept when later results lack a value.
     */
    private float focalLength = 0.0f;
    /**
     * Cached once positive, so the angle is computed from the first usable focal length only.
     */
    private float horizontalViewAngle = 0.0f;

    protected final CameraSessionConfig cameraConfig;


    /**
     * Low-light flag, reported by isLowLight and attached to every frame.
     */
    private boolean pictureRequested = false;
    /**
     * Set when low light is switched on and cleared after the next delivered frame carries it, so
     * only that frame is marked as pending.
     */
    private boolean frameFlagPending = false;

    private final PictureController captureController;
    private final FlashControllerImpl flashController;
    private final AeAfController aeAfController;
    /**
     * Owns the picture output surface and the picture sizes; released in close.
     */
    private final ResolutionHandler resolutionHandler;

    private StabilizationHelper stabilizationHelper;
    /**
     * Reset and chosen again on every startPreview.
     */
    private DaenerysCaptureStabilizationType stabilizationType = DaenerysCaptureStabilizationType.kStabilizationTypeNone;

    @NonNull
    @Override
    public CameraSettings getZoomController() {
        // The picture controller also serves as the zoom settings object.
        return getCaptureController();
    }

    @Override
    public AFAEController getAFAEController() {
        return getAeAfController();
    }

    /**
     * Get the current focal length of the selected camera device (unit: mm).
     *
     * @return focal length in mm
     */
    @Override
    public float getFocalLength() {
        // Reads the lens focal length from the newest result. A missing or zero value keeps the
        // cached one, so 0 is returned only until a positive value has been seen.
        if (null != captureResult) {
            Float lensFocalLength = captureResult.get(CaptureResult.LENS_FOCAL_LENGTH);
            float focal;
            if (lensFocalLength == null) {
                focal = 0.0f;
            } else {
                focal = lensFocalLength;
            }
            if (focal > 0) {
                focalLength = focal;
            }
        } else {
            Log.e(TAG, "getFocalLength: captureResult is null");
        }

        return focalLength;
    }

    @Override
    public float getHorizontalViewAngle() {
        // Computed once. For example, a sensor width of 4.8 mm and a focal length of 4.0 mm give
        // 2·atan(4.8/8) ≈ 1.081 rad ≈ 61.9°. While the focal length is still 0, the angle stays 0
        // and is retried on the next call.
        if (horizontalViewAngle <= 0) {
            if (null != cameraCharacteristics) {
                SizeF sensorSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                float focal = getFocalLength();
                if (null != sensorSize && focal > 0.0f) {
                    float sensorWidth = sensorSize.getWidth();
                    horizontalViewAngle = (float) Math.toDegrees((float) (Math.atan(sensorWidth / (2 * focal)) * 2));
                }
            } else {
                Log.e(TAG, "getHorizontalViewAngle: characteristics is null ");
                horizontalViewAngle = 0.0f;
            }
        }

        // Any angle over 100 degrees is replaced by 65, and that replacement is cached.
        if (horizontalViewAngle > 100.0f) {
            Log.e(TAG, "getHorizontalViewAngle error value : " + horizontalViewAngle);
            horizontalViewAngle = 65.0f;
        }

        return horizontalViewAngle;
    }

    @Override
    public void takePicture(CameraController.PictureCallback delegate, boolean isTimeBase) {
        // The time-base flag is ignored; the picture path belongs to the resolution handler.
        resolutionHandler.takePicture(delegate);
    }

    protected BaseCamera2Session(BaseCamera2Session lastSession,
                                 Context context,
                                 CameraSession.SessionListener sessionCallback,
                                 CameraSession.DataListener frameCallback,
                                 ResolutionRequest resolutionRequest,
                                 CameraSessionConfig config) {

        this.context = context;
        this.sessionCallback = sessionCallback;
        this.frameCallback = frameCallback;
        this.resolutionRequest = resolutionRequest;
        this.cameraConfig = config;

        // new Handler() takes the calling thread's Looper. The session must therefore be built on
        // a Looper thread, and that thread becomes the camera thread.
        handler = new Handler();
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        stabilizationHelper = new StabilizationHelper(context);

        captureController = new PictureController(this);
        flashController = new FlashControllerImpl(this);
        aeAfController = new AeAfController(this);
        // Created last because it needs the picture controller. initResolution later stores the
        // picture sizes in it.
        resolutionHandler = new ResolutionHandler(this, captureController);

        // Reopen path. The previous session is closed first, so its device and reader are released
        // before this session opens the camera.
        if (shouldOpenNewCamera(lastSession)) {
            if (lastSession != null) {
                lastSession.close();
            }

            try {
                // selectCameraId throws IllegalArgumentException when no camera exists, which
                // lands in the second catch below.
                selectCameraId(cameraConfig.useFrontCamera);
                cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                logCharacteristics(cameraCharacteristics);
            } catch (CameraAccessException error) {
                this.sessionCallback.onSessionFailed(
                        CameraSession.FailureType.ERROR,
                        ErrorCode.CAMERA_GET_CHARACTERISTICS_FAILED,
                        error);
                // Returning here leaves previewSize null, and no open is attempted.
                return;
            } catch (IllegalArgumentException error) {
                this.sessionCallback.onSessionFailed(
                        CameraSession.FailureType.ERROR,
                        ErrorCode.CAMERA_GET_CHARACTERISTICS_FAILED,
                        error);
                return;
            }

            // Sizes must be known before the device opens, because startPreview sizes the
            // ImageReader from previewSize.
            initResolution();

            Log.d(TAG, "front: " + cameraConfig.useFrontCamera + "max ae region nums: " + cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE));
            openCamera();
        } else {
            // Reuse path: same facing and same request object, so the open device, reader and
            // buffer pool are taken over. lastSession is not closed, since its close would close
            // these same objects.
            this.cameraId = lastSession.cameraId;
            this.cameraCharacteristics = lastSession.cameraCharacteristics;
            this.cameraDevice = lastSession.cameraDevice;
            this.imageReader = lastSession.imageReader;
            this.frameBufferPool = lastSession.frameBufferPool;
            if (this.imageReader != null) {
                // Rebinds the reader's callback to this session's listener and handler, so frames
                // reach the new data listener.
                this.imageReader.setOnImageAvailableListener(imageAvailableListener, handler);
            }

            logCharacteristics(cameraCharacteristics);

            // Sizes are recomputed, but the reused reader keeps the size it was created with.
            initResolution();

            // Goes straight to a new capture session because the device is already open. Creating
            // a new session on a device replaces its previous one.
            startPreview();
        }
    }

    private void createFrameBufferPool(int frameBufferStride, int frameBufferHeight) {
        // YUV_420_888 reports 12 bits per pixel. A stride of 1280 and a height of 720 therefore
        // give 12·1280·720/8 = 1,382,400 bytes per buffer.
        int frameSize = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) * frameBufferStride * frameBufferHeight / 8;
        BufferAllocator allocator = new BufferAllocator(frameSize);
        frameBufferPool = new BufferPool<>(allocator);
    }

    // True when the previous session cannot be reused and the camera must be opened again
    protected boolean shouldOpenNewCamera(BaseCamera2Session lastSession) {
        // Reference comparison: a different request object with equal values still forces a
        // reopen.
        return lastSession == null ||
                lastSession.cameraConfig.useFrontCamera != cameraConfig.useFrontCamera ||
                lastSession.resolutionRequest != resolutionRequest;
    }

    private void openCamera() {
        // Throws IllegalStateException if called off the handler thread.
        checkCameraThread();

        Log.d(TAG, "Opening camera");
        // Kept for the first-frame report in the image listener.
        openTimeMillis = SystemClock.uptimeMillis();
        sessionCallback.onPrepareOpen(openTimeMillis);

        try {
            // Opening is asynchronous; DeviceStateListener receives the outcome on the handler.
            cameraManager.openCamera(cameraId, new DeviceStateListener(), handler);
        } catch (CameraAccessException error) {
            // Any failure to start the open is reported as CAMERA_OPEN_FAILED, and the constructor
            // returns normally.
            error.printStackTrace();
            sessionCallback.onSessionFailed(
                    CameraSession.FailureType.ERROR,
                    ErrorCode.CAMERA_OPEN_FAILED,
                    error);
        } catch (SecurityException error) {
            error.printStackTrace();
            sessionCallback.onSessionFailed(
                    CameraSession.FailureType.ERROR,
                    ErrorCode.CAMERA_OPEN_FAILED,
                    error);
        } catch (IllegalArgumentException error) {
            error.printStackTrace();
            sessionCallback.onSessionFailed(
                    CameraSession.FailureType.ERROR,
                    ErrorCode.CAMERA_OPEN_FAILED,
                    error);
        }
    }

    private void initResolution() {
        // The swap flag, derived from display rotation and sensor orientation, is passed to the
        // selector along with the device's YUV and JPEG output sizes.
        boolean swapXY = CameraHelper.needsSwapXY(CameraHelper.getDisplayRotation(context), getCameraOrientation());

        Resolution[] supportedPreviewSizes = getPreviewSizes();
        Resolution[] supportedPictureSizes = getPictureSizes();

        ResolutionSelector selector = new ResolutionSelector(resolutionRequest, swapXY, supportedPreviewSizes, supportedPictureSizes);
        previewSize = selector.getPreviewSize();
        previewCropSize = selector.getPreviewCropSize();
        previewScaleRatio = selector.getPreviewScaleRatio();

        // Picture sizes live in the resolution handler, which serves getPictureCropSize and the
        // picture surface.
        resolutionHandler.setPictureResolution(selector.getPictureSize(), selector.getPictureCropSize(), selector.getPictureScaleRatio());

        Log.i(TAG, "initResolution resolutionRequest previewSize = " + resolutionRequest.previewSize.getWidth() + "x" + resolutionRequest.previewSize.getHeight() + " MaxPreviewSize = " + resolutionRequest.maxPreviewSize + " CanCrop = " + resolutionRequest.canCrop);
        // Optional override, set by updatePreviewResolution.
        if (resolutionRequest.requestChangePreviewSize != null)
            Log.i(TAG, "initResolution requestChangePreviewSize = " + resolutionRequest.requestChangePreviewSize.getWidth() + "x" + resolutionRequest.requestChangePreviewSize.getHeight());
        Log.i(TAG, "initResolution previewSize = " + previewSize.getWidth() + "x" + previewSize.getHeight());
        Log.i(TAG, "initResolution previewCropSize = " + previewCropSize.getWidth() + "x" + previewCropSize.getHeight());
        Log.i(TAG, "initResolution previewScaleRatio = " + previewScaleRatio);
        Log.i(TAG, "initResolution pictureSize = " + resolutionHandler.getPictureSize().getWidth() + "x" + resolutionHandler.getPictureSize().getHeight());
        Log.i(TAG, "initResolution pictureCropSize = " + resolutionHandler.getPictureCropSize().getWidth() + "x" + resolutionHandler.getPictureCropSize().getHeight());
        Log.i(TAG, "initResolution pictureScaleRatio = " + resolutionHandler.getPictureScaleRatio());
    }

    protected ImageReader getImageReader() {
        if (imageReader == null) {
            // Created on first use at the current preview size, holding at most two images. Each
            // image must be closed before a third can be acquired.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(imageAvailableListener, handler);
        }
        return imageReader;
    }

    private void startPreview() {
        // Runs after onOpened or on the reuse path, so cameraDevice must already be set.
        assert cameraDevice != null;

        Log.i(TAG, "previewSize = " + previewSize.getWidth() + "x" + previewSize.getHeight());

        // The session is configured with both the preview reader and the picture surface. Only the
        // reader becomes a target of the repeating request.
        List<Surface> surfaces = new ArrayList<>();
        surfaces.add(getImageReader().getSurface());
        surfaces.add(resolutionHandler.getSurface());

        try {
            // The subclass chooses how the builder is created and receives the surfaces for that.
            requestBuilder = createCaptureRequestBuilder(cameraDevice, surfaces);
        } catch (CreateCaptureRequestFailedException e) {
            sessionCallback.onSessionFailed(
                    CameraSession.FailureType.ERROR,
                    ErrorCode.CAMERA_2_CREATE_CAPTURE_REQUEST_FAILED,
                    e);
            return;
        }
        // Same reader as the one placed in surfaces, so the repeating request streams into the
        // configured output.
        requestBuilder.addTarget(getImageReader().getSurface());

        // Must run after the builder exists. collectFpsRanges returns early without it and also
        // reads the builder's current AE target range.
        updateFpsRanges();

        Log.i(TAG, "start preview, seting denoise mode");

        // Each optional mode below is set only if the device lists it among its available modes.
        if (CameraApiVersionResolver.contains(cameraCharacteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES), CaptureRequest.NOISE_REDUCTION_MODE_FAST)) {
            requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_FAST);
        }

        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

        if (CameraApiVersionResolver.contains(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        }

        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, awbMode);

        if (CameraApiVersionResolver.contains(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES), CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO);
        }

        // Stabilization the builder already has switched on is first turned off, where off is
        // supported. Only configureStabilization and the block below then decide it.
        if (requestBuilder.get(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE) != null &&
                requestBuilder.get(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE) == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON &&
                CameraApiVersionResolver.contains(cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION), CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)) {
            requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        }

        if (requestBuilder.get(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE) != null &&
                requestBuilder.get(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE) == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON &&
                CameraApiVersionResolver.contains(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES), CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)) {
            requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        }

        // Picks the AE target range for the configured frame rate from the ranges collected above.
        selectFpsRange(cameraConfig.targetFps);
        // Preference order is vendor preview stabilization, then vendor video stabilization, then
        // lens OIS alone when neither of the first two applied.
        stabilizationType = DaenerysCaptureStabilizationType.kStabilizationTypeNone;
        configureStabilization();
        if (cameraConfig.enableStabilization &&
                stabilizationType == DaenerysCaptureStabilizationType.kStabilizationTypeNone) {
            if (enableOpticalStabilization()) {
                stabilizationType = DaenerysCaptureStabilizationType.kStabilizationTypeSystemOIS;
            }
        }

        try {
            // The callback stores the session before calling startCapture, because
            // sendCaptureRequest sends through captureSession.
            createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    checkCameraThread();
                    Log.d(TAG, "capture session is configured.");

                    captureSession = session;

                    if (startCapture()) {
                        Log.d(TAG, "Capture device started successfully.");
                        sessionCallback.onSessionCreated(BaseCamera2Session.this);
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    // The failed session is closed and the failure reported. The device stays
                    // open.
                    session.close();
                    sessionCallback.onSessionFailed(
                            CameraSession.FailureType.ERROR,
                            ErrorCode.CAMERA_2_CONFIGURE_CAPTURE_SESSION_FAILED,
                            new CreateCaptureRequestFailedException("onConfigureFailed"));
                }
            }, handler);
        } catch (CreateCaptureRequestFailedException error) {
            // Synchronous failure while asking the device for a session.
            sessionCallback.onSessionFailed(
                    CameraSession.FailureType.ERROR,
                    ErrorCode.CAMERA_2_CREATE_CAPTURE_SESSION_FAILED,
                    error);
        }
    }

    /**
     * Close errors are swallowed. The reference is always cleared, so a later startPreview builds
     * a fresh session.
     */
    private void closeCaptureSession() {
        if (captureSession != null) {
            try {
                captureSession.close();
            } catch (Throwable throwable) {
                // ignored, the session reference is cleared below
            } finally {
                captureSession = null;
            }
        }
    }

    private void restartPreview() {
        // Keeps the device and the reader. Only the session and the request are rebuilt, which
        // reapplies stabilization and frame rate.
        closeCaptureSession();
        startPreview();
    }

    private boolean enableOpticalStabilization() {
        // Switches lens OIS on in the current builder when the lens lists that mode.
        if (isOpticalStabilizationAvailable()) {
            requestBuilder.set(
                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            return true;
        }

        return false;
    }

    private void configureStabilization() {
        // Null from the helper means no modes are known, which leaves the type at none.
        ArrayList<Integer> videoStabilizationModes = stabilizationHelper.getAvailableModes(cameraId, previewSize);
        if (null == videoStabilizationModes) {
            return;
        }

        ArrayList<Integer> modesToApply = new ArrayList<>();
        // With stabilization disabled, the list stays empty and nothing is applied.
        if (cameraConfig.enableStabilization) {
            // Preview stabilization is preferred over plain video stabilization. Either choice
            // also switches lens OIS on when it is available.
            if (videoStabilizationModes.contains(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION)) {
                modesToApply.add(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION);
                enableOpticalStabilization();
                stabilizationType = DaenerysCaptureStabilizationType.kStabilizationTypeVendorEIS;
            } else if (videoStabilizationModes.contains(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)) {
                modesToApply.add(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                enableOpticalStabilization();
                stabilizationType = DaenerysCaptureStabilizationType.kStabilizationTypeVendorOIS;
            }
        }

        if (!modesToApply.isEmpty()) {
            // Called only when a mode was chosen.
            stabilizationHelper.applyModes(modesToApply, true);
        }
    }

    private boolean isStabilizationSupported() {
        // True when either vendor stabilization mode is listed for this camera and preview size.
        ArrayList<Integer> videoStabilizationModes = stabilizationHelper.getAvailableModes(cameraId, previewSize);
        if (null == videoStabilizationModes) {
            return false;
        }

        return videoStabilizationModes.contains(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)
                || videoStabilizationModes.contains(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION);
    }

    protected abstract CaptureRequest.Builder createCaptureRequestBuilder(
            CameraDevice cameraDevice,
            List<Surface> surfaces) throws CreateCaptureRequestFailedException;

    /**
     * All three exceptions are mapped to one checked type, so startPreview reports a single
     * creation failure code.
     */
    protected void createCaptureSession(
            @NonNull  List<Surface> surfaces,
            @NonNull  CameraCaptureSession.StateCallback listener,
            Handler handler) throws CreateCaptureRequestFailedException {
        try {
            cameraDevice.createCaptureSession(surfaces, listener, handler);
        } catch (CameraAccessException error) {
            error.printStackTrace();
            throw new CreateCaptureRequestFailedException(error.getMessage());
        } catch (IllegalArgumentException error) {
            error.printStackTrace();
            throw new CreateCaptureRequestFailedException(error.getMessage());
        } catch (IllegalStateException error) {
            error.printStackTrace();
            throw new CreateCaptureRequestFailedException(error.getMessage());
        }
    }

    @Override
    public void close() {
        // Must run on the camera thread, which the device callbacks also use.
        checkCameraThread();

        Log.d(TAG, "Camera2Session stopping...");

        // Releases the session, then the reader, then the device, then the picture resources.
        // Nulling the fields makes a second close skip them.
        closeCaptureSession();

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        resolutionHandler.release();

        Log.d(TAG, "Camera2Session stop done");
    }

    @Override
    public int getCameraOrientation() {
        // Unboxes SENSOR_ORIENTATION, so cameraCharacteristics must already be loaded.
        return cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    }

    @Override
    public Resolution[] getPreviewSizes() {
        // Preview and recording sizes both come from the YUV_420_888 outputs. An empty array is
        // returned when characteristics are not loaded.
        if (null != cameraCharacteristics) {
            return Resolution.fromSizes(cameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    .getOutputSizes(ImageFormat.YUV_420_888));
        } else {
            Log.e(TAG, "getPreviewSizes in wrong state");
            return new Resolution[0];
        }
    }

    @Override
    public Resolution[] getPictureSizes() {
        if (null != cameraCharacteristics) {
            StreamConfigurationMap map = cameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // JPEG output sizes for pictures. Returns null when the device reports no stream map
            // and an empty array when characteristics are missing.
            if (null != map) {
                return Resolution.fromSizes(map.getOutputSizes(ImageFormat.JPEG));
            } else {
                return null;
            }
        } else {
            Log.e(TAG, "getPictureSizes in wrong state");
            return new Resolution[0];
        }
    }

    @Override
    public Resolution[] getRecordingSizes() {
        if (null != cameraCharacteristics) {
            return Resolution.fromSizes(cameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    .getOutputSizes(ImageFormat.YUV_420_888));
        } else {
            Log.e(TAG, "getRecordingSizes in wrong state");
            return new Resolution[0];
        }
    }

    @Override
    public Resolution getCameraCaptureSize() {
        // The preview size chosen by initResolution; null before it runs.
        return previewSize;
    }

    @Override
    public Resolution getPreviewCropSize() {
        return previewCropSize;
    }

    @Override
    public Resolution getPictureCropSize() {
        return resolutionHandler.getPictureCropSize();
    }

    @NonNull
    public final PictureController getCaptureController() {
        return captureController;
    }

    @NonNull
    public final FlashControllerImpl getFlashController() {
        return flashController;
    }

    public AeAfController getAeAfController() {
        return aeAfController;
    }

    /**
     * Starts or replaces the repeating request. A false result means the failure has already been
     * reported.
     */
    protected boolean startCapture() {
        try {
            sendCaptureRequest(true);
        } catch (SetCaptureRequestFailedException error) {
            error.printStackTrace();
            Log.e(TAG, error.getMessage());
            sessionCallback.onSessionFailed(
                    CameraSession.FailureType.ERROR,
                    ErrorCode.CAMERA_2_SET_CAPTURE_REQUEST_FAILED,
                    error);
            return false;
        }
        return true;
    }

    protected void sendCaptureRequest(boolean repeat)
            throws SetCaptureRequestFailedException {
        // Cleared so stale exposure values are not attached before the first new result arrives.
        attributesBuilder.clear();
        CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureProgressed(@NonNull CameraCaptureSession session,
                                            @NonNull CaptureRequest request,
                                            @NonNull CaptureResult partialResult) {
                // Partial results are stored as well, so getFocalLength() can use the newest lens data before
                // the total result arrives.
                captureResult = partialResult;
            }

            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                           @NonNull CaptureRequest request,
                                           @NonNull TotalCaptureResult result) {
                // Only total results refresh the frame exposure attributes; partial results only
                // update captureResult.
                captureResult = result;
                processCaptureResult(result);
            }
        };

        try {
            // A repeating request replaces any earlier repeating request on the session, while a
            // one-shot capture leaves that request running.
            if (repeat) {
                captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, handler);
            } else {
                captureSession.capture(requestBuilder.build(), captureCallback, handler);
            }
        } catch (CameraAccessException error) {
            error.printStackTrace();
            throw new SetCaptureRequestFailedException(error.getMessage());
        } catch (SecurityException error) {
            error.printStackTrace();
            throw new SetCaptureRequestFailedException(error.getMessage());
        } catch (IllegalStateException error) {
            error.printStackTrace();
            throw new SetCaptureRequestFailedException(error.getMessage());
        } catch (IllegalArgumentException error) {
            error.printStackTrace();
            throw new SetCaptureRequestFailedException(error.getMessage());
        }
    }

    private void processCaptureResult(CaptureResult result) {
        // Skipped when there is no data listener, since only frames use these values.
        if (frameCallback != null) {
            attributesBuilder.clear();
            // Same clock and unit as the frame pts in the image listener.
            attributesBuilder.setTimestamp(TimeUnit.NANOSECONDS.toMillis(System.nanoTime()));

            if (result.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
                long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                // Exposure time arrives in nanoseconds and is stored in microseconds: 33,333,333
                // ns becomes 33,333.
                attributesBuilder.setExposureTime(exposureTime / 1000);
            }

            if (result.get(CaptureResult.SENSOR_SENSITIVITY) != null) {
                // ISO is normalized by the lowest sensor sensitivity: 400 with a range starting at
                // 100 gives 4.0. The maximum analog sensitivity, when present, is scaled the same
                // way.
                int normalIso = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getLower();
                attributesBuilder.setIso(((float) (result.get(CaptureResult.SENSOR_SENSITIVITY))) / normalIso);
                if (cameraCharacteristics.get(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY) != null) {
                    attributesBuilder.setMaxAnalogIso((float) cameraCharacteristics.get(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY) / normalIso);
                }
            }
        }
    }

    private void selectCameraId(boolean frontFacing) throws IllegalArgumentException {
        // An access failure yields an empty id list, which ends in the exception below.
        final String[] cameraIdList = getCameraIdList();
        // The first id facing the requested way wins. Ids whose characteristics cannot be read
        // count as neither front nor back.
        for (String cameraId : cameraIdList) {
            if (frontFacing && isFrontCamera(cameraId)) {
                this.cameraId = cameraId;
                break;
            } else if (!frontFacing && isBackCamera(cameraId)) {
                this.cameraId = cameraId;
                break;
            }
        }
        // This tests the field, since the loop variable is out of scope here. With no camera of
        // the wanted facing, the first listed id is used.
        if (cameraId == null) {
            if (cameraIdList.length > 0) {
                this.cameraId = cameraIdList[0];
            } else {
                throw new IllegalArgumentException("Cannot find camera.");
            }
        }
    }

    private String[] getCameraIdList() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            Log.d(TAG, "camera access exception: " + e);
            return new String[]{};
        }
    }

    private boolean isFrontCamera(String cameraId) {
        final CameraCharacteristics characteristics = getCharacteristics(cameraId);
        return characteristics != null &&
                characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT;
    }

    private boolean isBackCamera(String cameraId) {
        CameraCharacteristics characteristics = getCharacteristics(cameraId);
        return characteristics != null &&
                characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK;
    }

    /**
     * Returns null on access or state errors, so the facing checks treat the id as unmatched.
     */
    private CameraCharacteristics getCharacteristics(String cameraId) {
        CameraCharacteristics characteristics = null;
        try {
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return characteristics;
    }

    private void logCharacteristics(CameraCharacteristics characteristics) {
        // Debug output only; the argument must be non-null.
        Log.d(TAG, "INFO_SUPPORTED_HARDWARE_LEVEL : " + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));
        Log.d(TAG, "SENSOR_INFO_EXPOSURE_TIME_RANGE : " + characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE));
        Log.d(TAG, "SENSOR_INFO_SENSITIVITY_RANGE : " + characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE));
        Log.d(TAG, "SENSOR_MAX_ANALOG_SENSITIVITY : " + characteristics.get(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY));
        Log.d(TAG, "CONTROL_AE_COMPENSATION_STEP : " + characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP));
        Log.d(TAG, "CONTROL_AE_COMPENSATION_RANGE : " + characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE));
    }

    protected int getImageRotation() {
        // Examples: back camera, display 90, sensor 90 gives (270+90)%360 = 0; back camera,
        // display 0, sensor 90 gives (360+90)%360 = 90; front camera, display 0, sensor 270 gives
        // 270.
        int screenRotationToRender = CameraHelper.getDisplayRotation(context);
        if (!cameraConfig.useFrontCamera) {
            screenRotationToRender = 360 - screenRotationToRender;
        }

        // Without characteristics, a fixed 270 is used for front and 90 for back.
        int sensorRotationToRender = cameraCharacteristics == null ?
                (cameraConfig.useFrontCamera ? 270 : 90) :
                cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

        return (screenRotationToRender + sensorRotationToRender) % 360;
    }

    private void checkCameraThread() {
        // Rejects calls from any thread other than the handler's Looper thread.
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong Thread");
        }
    }

    public Matrix getTransformMatrix(Resolution previewViewSize , DisplayLayout previewViewMode) {
        // Passes the current zoom so the matrix follows it.
        return TransformCalculator.calculateMatrix(
                cameraCharacteristics,
                cameraConfig.useFrontCamera,
                CameraHelper.getDisplayRotation(context),
                getCameraOrientation(),
                previewViewSize,
                previewSize,
                previewCropSize,
                previewViewMode,
                this.getCaptureController().getZoom());
    }

    /**
     * Device callbacks arrive on the handler given to openCamera.
     */
    class DeviceStateListener extends CameraDevice.StateCallback {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            checkCameraThread();
            Log.d(TAG, "Camera Opened");
            // The device must be stored before startPreview, which asserts on it and uses it.
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            checkCameraThread();
            Log.e(TAG, "Camera onDisconnected");
            // Resources are released before the failure is reported, so listeners receive an
            // already closed session.
            close();

            sessionCallback.onSessionFailed(CameraSession.FailureType.DISCONNECTED,
                    com.kwai.camerasdk.models.ErrorCode.CAMERA_DISCONNECTED,
                    new Exception("Camera2 OnDisconnected"));
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int errorCode) {
            checkCameraThread();
            Log.e(TAG, "Camera onError errorCode = " + errorCode);
            close();

            sessionCallback.onSessionFailed(CameraSession.FailureType.ERROR,
                    com.kwai.camerasdk.models.ErrorCode.CAMREA_2_ONERROR,
                    new Exception("" + errorCode));
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            // Only logged. This also follows the device close done in close().
            Log.d(TAG, "Camera device is closed");
        }
    }

    private void updateFpsRanges() {
        // Collects the ranges the device advertises plus the builder's current range.
        collectFpsRanges();
    }

    private void collectFpsRanges() {
        // Cleared each time, so restarts do not accumulate ranges.
        fpsRanges.clear();
        if (null == cameraCharacteristics || null == requestBuilder) {
            return;
        }

        Range<Integer>[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        if (null != ranges) {
            for (Range<Integer> r : ranges) {
                fpsRanges.add(r);
            }
        }

        Range<Integer> currentRange = requestBuilder.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
        if (currentRange != null) {
            // The builder's own range is also a candidate. Selection keeps the first range with
            // the lowest lower bound, so repeats do not change the outcome.
            fpsRanges.add(currentRange);
        }
    }

    @Override
    public DaenerysCaptureStabilizationType getVideoStabilizationType() {
        return stabilizationType;
    }

    @Override
    public boolean setAdaptedFrameRate(int fps) {
        // Clamps to the configured target. With targetFps 30, a request of 60 uses 30 and a
        // request of 20 uses 20. The repeating request is then resent.
        selectFpsRange(Math.min(fps, cameraConfig.targetFps));
        return startCapture();
    }

    @Override
    public void setVideoStabilization(boolean videoStabilization) {
        if (videoStabilization == cameraConfig.enableStabilization) {
            return;
        }

        // Stored in the config object, which startPreview reads.
        cameraConfig.enableStabilization = videoStabilization;
        // ZSL is always reported unsupported, so the preview restarts only when a vendor
        // stabilization mode exists. Otherwise the flag takes effect at the next startPreview.
        if (!isZslSupported() && !isStabilizationSupported()) {
            return;
        }
        // Stabilization is chosen only in startPreview, so the session is rebuilt.
        restartPreview();
    }

    @Override
    public void updatePreviewResolution(Resolution previewResolution) {
        // Recomputes the sizes. An existing ImageReader and the capture session are rebuilt only
        // when the reader no longer matches the preview size.
        resolutionRequest.requestChangePreviewSize = previewResolution;
        // initResolution sees the new size through resolutionRequest.requestChangePreviewSize.
        initResolution();
        // With no reader yet, the new size applies when the reader is created.
        if (imageReader != null && (imageReader.getWidth() != previewSize.getWidth()
                || imageReader.getHeight() != previewSize.getHeight())) {
            closeCaptureSession();
            imageReader.close();
            imageReader = null;
            // Reset so the next image latches its own Y stride. The listener rebuilds the pool if
            // its buffer size no longer matches.
            rowStride = 0;
            startPreview();
        }
    }

    // preferTargetFPS is in Hz
    private void selectFpsRange(int preferTargetFPS) {
        // Finds a range containing the target with the lowest lower bound; ties keep the first.
        // With ranges [15,30], [30,30] and [7,30] and a target of 24, [15,30] and [7,30] qualify,
        // [7,30] wins, and [7,24] is set.
        Range<Integer> selectedFpsRange = null;

        for (Range<Integer> range : fpsRanges) {
            if (preferTargetFPS <= range.getUpper() && preferTargetFPS >= range.getLower()
                    && (selectedFpsRange == null || range.getLower() < selectedFpsRange.getLower())) {
                selectedFpsRange = range;
            }
        }

        // With no containing range, the builder keeps its previous AE target range.
        if (null != selectedFpsRange) {
            // The upper bound becomes the target itself. This caps the frame rate at the target
            // while letting it fall to the range's lower bound.
            Range<Integer> targetFPSRange = new Range<>(selectedFpsRange.getLower(), preferTargetFPS);
            Log.d(TAG, "selectFpsRange : " + targetFPSRange.getLower() + " ~ " + targetFPSRange.getUpper());

            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, targetFPSRange);
        }
    }

    public boolean isFrontFacing() {
        return cameraConfig.useFrontCamera;
    }

    @Override
    public void setLowLight(boolean enabled) {
        pictureRequested = enabled;
        if (enabled) {
            frameFlagPending = true;
        }
    }

    @Override
    public boolean isLowLight() {
        return pictureRequested;
    }

    private boolean isZslSupported() {
        // Fixed at false, so setVideoStabilization depends on vendor stabilization support alone.
        return false;
    }

    /*
     * Camera2 do not support ZSL currently.
     */
    @Override
    public void setZeroShutterLag(boolean enable) {
        Log.i(TAG, "Camera2 do not support ZSL currently.");
    }

    private boolean isOpticalStabilizationAvailable() {
        // True only when the lens lists OIS on among its modes.
        if (null != cameraCharacteristics &&
                null != cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)) {
            int[] availableOISModes = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
            for (int mode : availableOISModes) {
                if (mode == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getNumberOfCameras(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Any failure, including a null camera service, is rethrown as the SDK's illegal state
            // exception.
            return cameraManager.getCameraIdList().length;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new KSCameraSDKException.IllegalStateException(throwable.getMessage());
        }
    }

    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Frame time in milliseconds from System.nanoTime, the same base as the exposure
            // timestamp.
            long pts = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());

            // The first image after an open reports the open and arrival times once.
            if (openTimeMillis != 0) {
                sessionCallback.onReceivedFirstFrame(openTimeMillis, SystemClock.uptimeMillis());
                openTimeMillis = 0;
            }

            if (frameCallback != null) {
                // May be null when no new image is queued.
                Image image = reader.acquireNextImage();
                if (image == null) {
                    return;
                }

                // YUV_420_888 planes come in Y, U, V order.
                Image.Plane planeY = image.getPlanes()[0];
                Image.Plane planeU = image.getPlanes()[1];
                Image.Plane planeV = image.getPlanes()[2];

                planeY.getBuffer().remaining();
                planeU.getBuffer().remaining();
                planeV.getBuffer().remaining();

                // Latched once per reader; all later frames assume the same stride.
                if (rowStride == 0) {
                    rowStride = planeY.getRowStride();
                }

                if (frameBufferPool == null) {
                    createFrameBufferPool(rowStride, previewSize.getHeight());
                }

                FrameBuffer buffer = frameBufferPool.acquire();
                // Same formula as the pool: a stride of 1280 and a height of 720 give 1,382,400
                // bytes. A mismatch, for example after a size change, rebuilds the pool and takes
                // a buffer from the new one.
                int expectedDataSize = rowStride * previewSize.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8;
                if (buffer.byteBuffer.remaining() != expectedDataSize) {
                    Log.w(TAG, "frame buffer size is not equal to rowStride * height!!! Try to recreate frameBufferPool");
                    createFrameBufferPool(rowStride, previewSize.getHeight());
                    buffer = frameBufferPool.acquire();
                }

                // A chroma pixel stride of 2 means interleaved chroma. An interleaved V plane is
                // copied as NV21, an interleaved U plane as NV12, and otherwise the planar U and V
                // buffers are copied as I420.
                int pixelLayout = 0; // 0: i420, 1: nv12, 2: nv21
                if (planeV.getPixelStride() == 2) {
                    //NV21
                    buffer.byteBuffer.put(planeY.getBuffer());
                    // Appends rowStride minus width zero bytes after Y, for example 1280 − 1080 =
                    // 200, before the chroma data is copied.
                    if (rowStride > previewSize.getWidth()) {
                        buffer.byteBuffer.put(new byte[rowStride - previewSize.getWidth()]);
                    }
                    buffer.byteBuffer.put(planeV.getBuffer());
                    pixelLayout = 2;
                } else if (planeU.getPixelStride() == 2) {
                    //NV12
                    buffer.byteBuffer.put(planeY.getBuffer());
                    if (rowStride > previewSize.getWidth()) {
                        buffer.byteBuffer.put(new byte[rowStride - previewSize.getWidth()]);
                    }
                    buffer.byteBuffer.put(planeU.getBuffer());
                    pixelLayout = 1;
                } else {
                    buffer.byteBuffer.put(planeY.getBuffer());
                    if (rowStride > previewSize.getWidth()) {
                        buffer.byteBuffer.put(new byte[rowStride - previewSize.getWidth()]);
                    }
                    buffer.byteBuffer.put(planeU.getBuffer());
                    if (rowStride > previewSize.getWidth()) {
                        // Planar chroma rows are half as wide, so half the Y padding follows U.
                        buffer.byteBuffer.put(new byte[(rowStride - previewSize.getWidth()) / 2]);
                    }
                    buffer.byteBuffer.put(planeV.getBuffer());
                }

                // Closed right after copying, so the two-image reader can hand out the next image.
                image.close();

                // The frame width is the row stride. The padding width is given to applyCropInfo
                // below, together with the crop size and scale.
                VideoFrame videoFrame =
                        VideoFrame.fromCpuFrame(buffer, rowStride, previewSize.getHeight(), pixelLayout, pts)
                                .withTransform(TransformBuilder.newBuilder()
                                        .setRotation(getImageRotation())
                                        .setMirror(cameraConfig.useFrontCamera)
                                        .build());
                // Exposure values come from the newest completed capture result.
                videoFrame.attributes.setExposure(attributesBuilder.build());
                videoFrame.attributes.setHorizontalViewAngle(getHorizontalViewAngle());
                CameraHelper.applyCropInfo(
                        videoFrame,
                        previewScaleRatio,
                        previewCropSize,
                        rowStride - previewSize.getWidth());
                videoFrame.attributes.setColorSpace(ColorSpace.kBt601FullRange);
                videoFrame.attributes.setFromFrontCamera(cameraConfig.useFrontCamera);
                // Every frame carries the low-light flag and whether it is the first frame since
                // low light was switched on.
                videoFrame.attributes.setLowLightInfo(PictureRequestInfo.newBuilder()
                        .setRequested(isLowLight())
                        .setPending(frameFlagPending)
                        .build());
                // In low light, the exposure attributes are rebuilt to include the AE compensation
                // value and its range.
                if (isLowLight()) {
                    videoFrame.attributes.setExposure(
                            attributesBuilder
                                    .setAeCompensation(getAeAfController().getAECompensation())
                                    .setMaxAeCompensation(getAeAfController().getMaxAECompensation())
                                    .setMinAeCompensation(getAeAfController().getMinAECompensation())
                                    .build());

                }

                // Cleared after one frame, so only that frame is marked pending.
                if (frameFlagPending) {
                    frameFlagPending = false;
                }

                // Delivered synchronously on the handler thread, with a buffer taken from the
                // pool.
                frameCallback.onFrame(BaseCamera2Session.this, videoFrame);
            }
        }
    };
}
