/*
 * Wraps the legacy android.hardware.Camera API as a CameraSession. The constructor either opens a
 * new camera or takes over the previous session's camera. It then picks preview and picture sizes,
 * configures parameters and starts a buffered NV21 preview, whose frames reach frameListener as
 * VideoFrames carrying rotation, mirror, crop and exposure attributes. takePicture hands the JPEG
 * result to its callback, which decodes it to RGBA and forwards it the same way, restarting
 * preview unless ZSL is on. Camera, sizes, buffer pool and flags are shared between camera
 * callbacks and control methods, and the preview callbacks and close require the thread of the
 * handler created in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.kwai.camerasdk.KSCameraSDKException;
import com.kwai.camerasdk.log.Log;
import com.kwai.camerasdk.models.ColorSpace;
import com.kwai.camerasdk.models.DaenerysCaptureStabilizationType;
import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.render.OpengGL.SurfaceTextureHelper;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.CameraController;
import com.kwai.camerasdk.videoCapture.CameraSession;
import com.kwai.camerasdk.videoCapture.FrameBuffer;
import com.kwai.camerasdk.videoCapture.cameras.AFAEController;
import com.kwai.camerasdk.videoCapture.cameras.FlashController;
import com.kwai.camerasdk.videoCapture.cameras.ResolutionSelector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class Camera1Session implements CameraSession {

    /**
     * Static, so it is shared by every session and starts at 0; startPreview sets it to JPEG only
     * when the camera lists JPEG, and configureParameters passes it to setPictureFormat.
     */
    private static int pictureFormat;
    protected final CameraSession.DataListener frameListener;
    private final CameraSession.SessionListener eventListener;
    protected final Context context;
    protected final Handler handler;
    protected final CameraSessionConfig requestConfig;
    private final SettingsController settingsController;
    private final FlashSettings flashSettings;
    private final AfAeSettings afAeSettings;
    // Input
    protected ResolutionRequest resolutionRequest;
    /**
     * Stays -1 until selectCameraId runs or the value is copied from a reused session.
     */
    protected int cameraId = -1;
    // State
    protected Camera camera = null;
    protected Camera.CameraInfo cameraInfo = null;
    /**
     * These, along with the max area counts below, are refreshed from the camera parameters on
     * each startPreview.
     */
    protected List<Integer> supportedPictureFormats = null;
    protected Resolution previewSize;
    protected Resolution pictureSize;
    protected Resolution previewCropSize;
    protected Resolution pictureCropSize;
    protected Resolution bufferSize;
    protected int maxMeteringAreas = 0;
    protected int maxFocusAreas = 0;
    protected float previewScaleRatio = 1.0f;    // previewSize 到 previewCropSize 的缩放系数
    protected float pictureScaleRatio = 1.0f;    // pictureSize 到 pictureCropSize 的缩放系数
    private Camera.ShutterCallback shutterCallback = null;
    private Camera.PictureCallback rawPictureCallback = null;
    private Camera.PictureCallback jpegPictureCallback = null;
    /**
     * Set by takePicture and cleared once the JPEG callback has reported exif, so each listener
     * gets at most one onPictureExif call.
     */
    private CameraController.PictureCallback pictureListener;
    /**
     * Holds the supported preview fps ranges plus the current range, in the camera's thousandths
     * of a frame per second (30 fps is 30000). loadFpsRanges refills it.
     */
    private List<int[]> fpsRanges = new ArrayList<>();
    /**
     * Non-zero from openCamera until the first preview frame, which reports it through
     * onReceivedFirstFrame and resets it to 0, so that event fires once per open.
     */
    private long openStartTime = 0;

    private long takePictureStartTime = 0;

    private float horizontalViewAngle = 0;

    /**
     * Records whether configureParameters managed to switch ZSL on; it decides whether the JPEG
     * callback restarts preview.
     */
    private boolean zslEnabled = false;

    /**
     * Set by setZeroShutterLag so that the next startPreview first writes ZSL off (in disableOis)
     * before configureParameters applies the requested value.
     */
    private boolean zslPending = false;

    private DaenerysCaptureStabilizationType stabilizationType = DaenerysCaptureStabilizationType.kStabilizationTypeNone;

    private boolean aeCompensationEnabled = false;
    /**
     * Raised by setLowLight(true) and cleared after the next preview frame has reported it as
     * pending.
     */
    private boolean aeCompensationChanged = false;
    /**
     * Pool of frame buffers sized to one NV21 frame; replaced on every open and on preview-size
     * recovery.
     */
    private BufferPool<FrameBuffer> bufferPool;

    private SurfaceTextureHelper surfaceHelper;

    @Override
    @NonNull
    public CameraSettings getZoomController() {
        return getSettingsController();
    }

    @NonNull
    @Override
    public FlashController getFlashController() {
        return getFlashSettings();
    }

    @NonNull
    @Override
    public AFAEController getAFAEController() {
        return getAfAeSettings();
    }

    /**
     * Reuses oldSession's camera only when it exists, faces the same way and holds the very same
     * ResolutionRequest object (a reference comparison in isDifferentConfig). Otherwise the old
     * session is closed and a new camera is opened. Failures report onSessionFailed and return
     * early, leaving the picture callbacks unset.
     */
    protected Camera1Session(Camera1Session oldSession, Context context, CameraSession.SessionListener eventListener, CameraSession.DataListener frameListener, ResolutionRequest request, CameraSessionConfig requestConfig) {
        this.context = context;
        this.eventListener = eventListener;
        this.frameListener = frameListener;
        this.resolutionRequest = request;
        this.requestConfig = requestConfig;
        this.handler = new Handler();

        this.settingsController = new SettingsController(this);
        this.flashSettings = new FlashSettings(this);
        this.afAeSettings = new AfAeSettings(this);

        boolean differentConfig = isDifferentConfig(oldSession);

        if (differentConfig) {
            // The old session releases its camera first, so the device is free when Camera.open
            // runs for the new id.
            if (oldSession != null) {
                oldSession.close();
            }
            try {
                selectCameraId(this.requestConfig.useFrontCamera);
                openCamera();
            } catch (Exception e) {
                e.printStackTrace();
                this.eventListener.onSessionFailed(CameraSession.FailureType.ERROR, ErrorCode.CAMERA_OPEN_FAILED, e);
                return;
            }
        } else {
            // oldSession is non-null here, because a null one counts as a different config. The
            // camera object is handed over without closing the old session.
            this.cameraId = oldSession.cameraId;
            this.camera = oldSession.camera;
            try {
                // Sizes are recomputed even for the same request, because initResolution reads the
                // current display rotation.
                initResolution();
            } catch (KSCameraSDKException.IllegalStateException e) {
                if (this.camera != null) {
                    this.camera.release();
                    this.camera = null;
                }
                this.eventListener.onSessionFailed(CameraSession.FailureType.ERROR, ErrorCode.CAMERA_OPEN_FAILED, e);
                return;
            }
            refreshFpsRanges();
            // The buffers already queued on the inherited camera have the old bufferSize, so the
            // size, the pool and the preview texture helper are inherited together.
            this.bufferSize = oldSession.bufferSize;
            this.bufferPool = oldSession.bufferPool;
            this.surfaceHelper = oldSession.surfaceHelper;
        }

        // Read after either path so getDisplayRotation uses the real sensor orientation rather
        // than its 90/270 defaults.
        this.cameraInfo = getCameraInfo(cameraId);

        try {
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            this.eventListener.onSessionFailed(CameraSession.FailureType.ERROR, ErrorCode.CAMERA_START_PREVIEW_FAILED, e);
            return;
        }

        this.eventListener.onSessionCreated(this);

        // Runs when the JPEG is ready. It reports capture timing, decodes the JPEG to RGBA, wraps
        // it as a frame with rotation, mirror and picture crop, rewrites exif to match, hands exif
        // to the listener and the frame to frameListener, then restarts preview when ZSL is off.
        jpegPictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                if (pictureListener != null) {
                    CameraController.CaptureStats stats = new CameraController.CaptureStats();
                    stats.captureTimeMs = SystemClock.uptimeMillis() - takePictureStartTime;
                    stats.zeroShutterLag = zslEnabled;
                    pictureListener.onCaptureStats(stats);
                }

                // Despite its name, this holds milliseconds from the monotonic clock, the same
                // timebase the preview frames use.
                final long timestampNs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                assert bitmap.getConfig() == Bitmap.Config.ARGB_8888;
                // ARGB_8888 takes 4 bytes per pixel, so a 4000x3000 picture needs 4000*4*3000 =
                // 48,000,000 bytes.
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * 4 * bitmap.getHeight());
                bitmap.copyPixelsToBuffer(buffer);
                FrameBuffer frameBuffer = new FrameBuffer(buffer);

                ExifInterface exif = CameraApiVersionResolver.readExif(context, data);

                int displayRotation = getDisplayRotation();

                VideoFrame frame = VideoFrame.fromCpuFrame(frameBuffer, bitmap.getWidth(), bitmap.getHeight(), 3, timestampNs) //
                        .withTransform(TransformBuilder.newBuilder().setRotation(displayRotation) //
                                .setMirror(requestConfig.useFrontCamera) //
                                .build());
                // pictureScaleRatio and pictureCropSize come from initResolution, so the capture
                // is cropped like the picture size chosen there.
                CameraHelper.applyCropInfo(frame, pictureScaleRatio, pictureCropSize, 0);
                frame.attributes.setFromFrontCamera(requestConfig.useFrontCamera) //
                        .setHorizontalViewAngle(getHorizontalViewAngle()) //
                        .setFromCapture(true);
                // Rotation travels in the frame transform, so exif is set to normal orientation
                // and to the cropped dimensions rather than the sensor's.
                if (exif != null) {
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                    exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(pictureCropSize.getWidth()));
                    exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(pictureCropSize.getHeight()));
                }

                if (pictureListener != null) {
                    pictureListener.onPictureExif(exif);
                    pictureListener = null;
                }

                frameListener.onFrame(Camera1Session.this, frame);

                // Camera.takePicture stops the preview, so without ZSL preview must be started
                // again here; a failure is only logged.
                if (!zslEnabled) {
                    try {
                        startPreview();
                        eventListener.onSessionUpdated();
                    } catch (Exception e) {
                        Log.e("Camera1Session", "startPreview exception after take picture!");
                    }
                }

            }
        };

        // Only logs; the camera may pass null data for raw captures.
        rawPictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.e("Camera1Session", "RawPictureCallback: size: " + pictureSize.getWidth() + "x" + pictureSize.getHeight());
                if (data != null) {
                    Log.e("Camera1Session", "RawPictureCallback: " + data.length);
                }
            }
        };

        shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                Log.e("Camera1Session", "onShutter.");
            }
        };
    }

    /**
     * Comparing the ResolutionRequest by reference means an equal but separate request object
     * still forces a reopen.
     */
    private boolean isDifferentConfig(Camera1Session oldSession) {
        return oldSession == null || oldSession.requestConfig.useFrontCamera != this.requestConfig.useFrontCamera || oldSession.resolutionRequest != this.resolutionRequest;
    }

    /**
     * Subclass hook, called by configureParameters after the built-in settings and before they are
     * applied, so anything it sets on parameters is committed in the same setParameters call.
     */
    protected abstract void configureCamera(Camera camera, Camera.Parameters parameters);

    /**
     * Called after the parameters are applied, before the preview callback is installed and
     * preview starts.
     */
    protected void onCameraReady(Camera camera) {
    }

    /**
     * The order matters: open the camera, pick sizes, load fps ranges, attach the preview texture,
     * then queue callback buffers of bufferSize. Any failure before buffer allocation releases the
     * camera and rethrows so that the constructor can report CAMERA_OPEN_FAILED.
     */
    private void openCamera() throws IOException, RuntimeException {

        openStartTime = SystemClock.uptimeMillis();
        this.eventListener.onPrepareOpen(openStartTime);

        try {
            this.camera = Camera.open(this.cameraId);
        } catch (RuntimeException e) {
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
            throw e;
        }

        try {
            initResolution();
        } catch (KSCameraSDKException.IllegalStateException e) {
            this.camera.release();
            this.camera = null;
            throw e;
        }

        refreshFpsRanges();

        surfaceHelper = new SurfaceTextureHelper();

        try {
            this.camera.setPreviewTexture(surfaceHelper.getSurfaceTexture());
        } catch (IOException e) {
            this.camera.release();
            this.camera = null;
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            this.camera.release();
            this.camera = null;
            throw e;
        }

        // NV21 uses 12 bits per pixel, so 1280x720 gives 1280*720*12/8 = 1,382,400 bytes. Buffered
        // preview only delivers frames into queued arrays, and three are queued so the camera can
        // fill one while others are in use.
        final int frameSize = bufferSize.getWidth() * bufferSize.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        for (int i = 0; i < 3; ++i) {
            ByteBuffer buffer = ByteBuffer.allocate(frameSize);
            this.camera.addCallbackBuffer(buffer.array());
        }
        this.bufferPool = new BufferPool<>(new BufferAllocator(frameSize));

        // Any camera error closes the session; this callback does not notify eventListener.
        this.camera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera camera) {
                Log.e("Camera1Session", "Camera error :" + error);
                close();
            }
        });
    }


    /**
     * The vendor "ois" key is forced off when it reads "on" or "still". A pending ZSL change is
     * passed to ZslHelper with false once, before configureParameters applies requestConfig.zsl
     * again.
     */
    private void disableOis(Camera.Parameters parameters) {
        if ("on".equals(parameters.get("ois")) || "still".equals(parameters.get("ois"))) {
            parameters.set("ois", "off");
        }

        if (zslPending) {
            ZslHelper.setZslEnabled(parameters, false);
            zslPending = false;
        }
    }

    /**
     * Reads fresh parameters, records supported formats and area limits, applies the full
     * configuration, installs the buffered preview callback and starts preview. A failure in the
     * last two steps closes the session and rethrows. restartPreview and the JPEG callback rely on
     * this reapplying every setting from requestConfig.
     */
    protected void startPreview() throws RuntimeException {
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            throw new KSCameraSDKException.IllegalStateException("error startPreview getCameraParameters");
        }

        disableOis(parameters);

        supportedPictureFormats = parameters.getSupportedPictureFormats();

        maxMeteringAreas = parameters.getMaxNumMeteringAreas();
        maxFocusAreas = parameters.getMaxNumFocusAreas();
        Log.d("Camera1Session", "meter " + maxMeteringAreas + ", focus " + maxFocusAreas);

        int maxFrameRate = 0;
        for (int frameRate : parameters.getSupportedPreviewFrameRates()) {
            Log.d("Camera1Session", "supported frame rate: " + frameRate);
            maxFrameRate = maxFrameRate < frameRate ? frameRate : maxFrameRate;
        }

        for (int format : supportedPictureFormats) {
            Log.i("Camera1Session", String.format("Picture format: %x", format));
            if (format == ImageFormat.JPEG) {
                pictureFormat = ImageFormat.JPEG;
            }
        }

        // Configuration has to precede setPreviewCallbackWithBuffer and startPreview so that
        // preview starts at the selected size and format.
        configureParameters(camera, parameters);

        try {
            // Callback path: check the thread and the camera instance, copy the bytes into a
            // pooled buffer, build the frame, attach low-light data, deliver it, then requeue the
            // array.
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera callbackCamera) {
                    final long timestampNs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());

                    if (openStartTime != 0) {
                        eventListener.onReceivedFirstFrame(openStartTime, SystemClock.uptimeMillis());
                        openStartTime = 0;
                    }

                    Camera1Session.this.checkCameraThread();
                    // Frames from a camera that this session no longer holds are dropped without
                    // requeuing their array.
                    if (callbackCamera != camera) {
                        Log.e("Camera1Session", "callback from a different camera.");
                        return;
                    }

                    // Null data is treated as a sign that the queued buffers do not fit the actual
                    // preview size, so recovery requeues buffers of the real size.
                    if (data == null) {
                        Log.e("Camera1Session", "onPreviewFrame provide null bytes");
                        Log.i("Camera1Session", "tryRecoveryPreviewCallBack return : " + recoverPreviewCallback());
                        return;
                    }

                    // Copying into a pooled buffer lets the camera's array be requeued right after
                    // onFrame while the frame keeps its own data.
                    FrameBuffer buffer = bufferPool.acquire().put(data);
                    final VideoFrame frame = VideoFrame.fromCpuFrame(buffer, previewSize.getWidth(), previewSize.getHeight(), 2, timestampNs) //
                            .withTransform(TransformBuilder.newBuilder() //
                                    .setRotation(getDisplayRotation()) //
                                    .setMirror(requestConfig.useFrontCamera) //
                                    .build());
                    CameraHelper.applyCropInfo(frame, previewScaleRatio, previewCropSize, 0);
                    frame.attributes.setColorSpace(ColorSpace.kBt601FullRange);
                    frame.attributes.setFromFrontCamera(requestConfig.useFrontCamera);
                    frame.attributes.setHorizontalViewAngle(getHorizontalViewAngle());
                    // Every frame reports whether low light is requested and whether a change is
                    // still pending; exposure bounds are attached only while low light is on.
                    frame.attributes.setLowLightInfo(PictureRequestInfo.newBuilder() //
                            .setRequested(isLowLight()) //
                            .setPending(aeCompensationChanged) //
                            .build());
                    if (isLowLight()) {
                        frame.attributes.setExposure(AeCompensationBuilder.newBuilder() //
                                .setAeCompensation(getAfAeSettings().getAECompensation()) //
                                .setMaxAeCompensation(getAfAeSettings().getMaxAECompensation()) //
                                .setMinAeCompensation(getAfAeSettings().getMinAECompensation()) //
                                .build());
                    }
                    // Cleared after the first frame that carried it, so pending is reported on
                    // exactly one frame after setLowLight(true).
                    if (aeCompensationChanged) {
                        aeCompensationChanged = false;
                    }
                    Camera1Session.this.frameListener.onFrame(Camera1Session.this, frame);
                    // Without this the camera runs out of queued buffers and stops delivering
                    // frames.
                    Camera1Session.this.camera.addCallbackBuffer(data);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            Log.e("Camera1Session", "start capture error.");
            close();
            throw e;
        }
    }

    /**
     * stopPreview failures are logged and ignored so that restartPreview still reaches
     * startPreview.
     */
    private void pausePreview() {
        checkCameraThread();
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e("Camera1Session", "stopPreview error.");
            }
        }
    }

    /**
     * startPreview reruns configureParameters, so values changed in requestConfig (ZSL,
     * stabilization) take effect here.
     */
    private void restartPreview() {
        pausePreview();
        startPreview();
    }

    /**
     * Only IOException is caught; a RuntimeException from open or startPreview reaches the caller.
     */
    private void reopenCamera() {
        close();
        try {   // restart camera
            openCamera();
            startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Reallocates the callback buffers when the camera's actual preview size differs from the expected one.
    private boolean recoverPreviewCallback() {
        Log.e("Camera1Session", "tryRecoveryPreviewCallBack");
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            Log.e("Camera1Session", "tryRecoveryPreviewCallBack parameters == null");
            return false;
        }

        Camera.Size previewSize = parameters.getPreviewSize();
        if (previewSize == null) {
            Log.e("Camera1Session", "tryRecoveryPreviewCallBack parameters.getPreviewSize == null");
            return false;
        }

        // When the camera's size already matches, the null frame is not a size mismatch and
        // nothing is reallocated.
        if (previewSize.width == this.previewSize.getWidth() && previewSize.height == this.previewSize.getHeight()) {
            Log.e("Camera1Session", "tryRecoveryPreviewCallBack parameters.getPreviewSize == previewSize");
            return false;
        }

        // previewSize and bufferSize follow the camera's actual size. Three new arrays of that
        // size are queued, for example 1920x1080 gives 3,110,400 bytes each, and the pool is
        // rebuilt to match.
        this.previewSize = new Resolution(previewSize.width, previewSize.height);
        bufferSize = this.previewSize;
        final int frameSize = bufferSize.getWidth() * bufferSize.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        for (int i = 0; i < 3; ++i) {
            ByteBuffer buffer = ByteBuffer.allocate(frameSize);
            camera.addCallbackBuffer(buffer.array());
        }
        this.bufferPool = new BufferPool<>(new BufferAllocator(frameSize));
        Log.e("Camera1Session", "tryRecoveryPreviewCallBack end");
        return true;
    }

    @Override
    public void close() {
        Log.d("Camera1Session", "camera 1 stopping.");

        checkCameraThread();

        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }

        if (surfaceHelper != null) {
            surfaceHelper.dispose();
            surfaceHelper = null;
        }

        Log.d("Camera1Session", "camera 1 stop done.");
    }

    @Override
    public boolean setAdaptedFrameRate(int fps) {
        fps = Math.min(fps, requestConfig.targetFps);
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            return true;
        }
        selectFpsRange(fps, parameters);
        boolean ret = applyParameters(parameters);
        if (!ret) {
            reopenCamera();
        }
        return ret;
    }

    /**
     * Chooses, among ranges that contain fps*1000, the one with the lowest minimum, then sets that
     * minimum with fps*1000 as the maximum. For fps 24 and ranges [15000,30000], [30000,30000] and
     * [7000,30000], the second is skipped (30000 > 24000) and [7000,30000] wins, giving
     * 7000~24000. When nothing matches, parameters are left unchanged.
     */
    private void selectFpsRange(int fps, Camera.Parameters parameters) {
        int[] bestRange = null;
        for (int[] range : fpsRanges) {
            if (range == null || range.length != 2) {
                continue;
            }
            if ((range[1] >= fps * 1000) && range[0] <= fps * 1000) {
                if (bestRange == null || range[0] < bestRange[0]) {
                    bestRange = range;
                }
            }
        }

        if (bestRange != null) {
            int[] temp = new int[2];
            parameters.getPreviewFpsRange(temp);
            Log.d("Camera1Session", "getPreviewFpsRange = " + temp[0] + "~" + temp[1]);
            parameters.setPreviewFpsRange(bestRange[0], fps * 1000);
            Log.d("Camera1Session", "selectFpsRange : " + bestRange[0] + " ~ " + fps * 1000);
        }
    }

    /**
     * Asks ResolutionSelector for preview and picture sizes, their crop sizes and scale ratios,
     * based on the request and on whether display and sensor orientation swap width and height.
     * bufferSize is reset to the preview size. The method throws when no camera is open.
     */
    private void initResolution() throws KSCameraSDKException.IllegalStateException {
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            throw new KSCameraSDKException.IllegalStateException("error initResolution getCameraParameters");
        }

        int displayRotation = CameraHelper.getDisplayRotation(context);
        boolean swapXY = CameraHelper.needsSwapXY(displayRotation, getCameraOrientation());

        Resolution[] supportedPreviewSizes = Resolution.fromSizes(parameters.getSupportedPreviewSizes());
        Resolution[] supportedPictureSizes = Resolution.fromSizes(parameters.getSupportedPictureSizes());

        ResolutionSelector selector = new ResolutionSelector(resolutionRequest, swapXY, supportedPreviewSizes, supportedPictureSizes);
        previewSize = selector.getPreviewSize();
        bufferSize = previewSize;
        previewCropSize = selector.getPreviewCropSize();
        previewScaleRatio = selector.getPreviewScaleRatio();
        pictureSize = selector.getPictureSize();
        pictureCropSize = selector.getPictureCropSize();
        pictureScaleRatio = selector.getPictureScaleRatio();

        Log.i("Camera1Session", "initResolution resolutionRequest previewSize = " + resolutionRequest.previewSize.getWidth() + "x" + resolutionRequest.previewSize.getHeight() + " MaxPreviewSize = " + resolutionRequest.maxPreviewSize + " CanCrop = " + resolutionRequest.canCrop);
        if (resolutionRequest.requestChangePreviewSize != null) {
            Log.i("Camera1Session", "initResolution requestChangePreviewSize = " + resolutionRequest.requestChangePreviewSize.getWidth() + "x" + resolutionRequest.requestChangePreviewSize.getHeight());
        }
        Log.i("Camera1Session", "initResolution previewSize = " + previewSize.getWidth() + "x" + previewSize.getHeight());
        Log.i("Camera1Session", "initResolution previewCropSize = " + previewCropSize.getWidth() + "x" + previewCropSize.getHeight());
        Log.i("Camera1Session", "initResolution previewScaleRatio = " + previewScaleRatio);
        Log.i("Camera1Session", "initResolution pictureSize = " + pictureSize.getWidth() + "x" + pictureSize.getHeight());
        Log.i("Camera1Session", "initResolution pictureCropSize = " + pictureCropSize.getWidth() + "x" + pictureCropSize.getHeight());
        Log.i("Camera1Session", "initResolution pictureScaleRatio = " + pictureScaleRatio);
    }

    @Override
    public Resolution[] getPreviewSizes() {
        Camera.Parameters parameters = this.getParameters();
        if (parameters != null) {
            return CameraHelper.toSortedResolutions(parameters.getSupportedPreviewSizes(), true);
        } else {
            Log.e("Camera1Session", "getPreviewSizes in wrong state");
            return new Resolution[0];
        }
    }

    @Override
    public Resolution[] getPictureSizes() {
        Camera.Parameters parameters = this.getParameters();
        if (parameters != null) {
            return CameraHelper.toSortedResolutions(parameters.getSupportedPictureSizes(), true);
        } else {
            Log.e("Camera1Session", "getPictureSizes in wrong state");
            return new Resolution[0];
        }
    }

    @Override
    public Resolution[] getRecordingSizes() {
        Camera.Parameters parameters = this.getParameters();
        if (parameters != null) {
            return CameraHelper.toSortedResolutions(parameters.getSupportedVideoSizes(), true);
        } else {
            Log.e("Camera1Session", "getRecordingSizes in wrong state");
            return new Resolution[0];
        }
    }

    @NonNull
    public final SettingsController getSettingsController() {
        return this.settingsController;
    }

    @NonNull
    public final FlashSettings getFlashSettings() {
        return this.flashSettings;
    }

    @NonNull
    public final AfAeSettings getAfAeSettings() {
        return this.afAeSettings;
    }

    /**
     * Takes the first camera that faces the requested way. When none matches it falls back to id
     * 0, and it throws only when the device reports no cameras.
     */
    private void selectCameraId(boolean isFront) {
        boolean match = false;
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            if (isFront && isFrontFacing(i)) {
                this.cameraId = i;
                match = true;
                break;
            } else if (!isFront && isBackFacing(i)) {
                this.cameraId = i;
                match = true;
                break;
            }
        }
        if (!match) {
            if (Camera.getNumberOfCameras() <= 0) {
                throw new IllegalArgumentException("Cannot find camera.");
            } else {
                this.cameraId = 0;
            }
        }
    }

    private boolean isFrontFacing(int cameraId) {
        Camera.CameraInfo cameraInfo = getCameraInfo(cameraId);
        if (cameraInfo != null) {
            return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return false;
    }

    private boolean isBackFacing(int cameraId) {
        Camera.CameraInfo cameraInfo = getCameraInfo(cameraId);
        if (cameraInfo != null) {
            return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        return false;
    }

    /**
     * Returns null when the id is invalid or the query fails; callers treat null as "not front"
     * and "not back", and getCameraOrientation turns it into 0.
     */
    private Camera.CameraInfo getCameraInfo(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (Exception e) {
            Log.d("Camera1Session", "getCamerainfo failed on index " + cameraId, e);
            return null;
        }
        return cameraInfo;
    }

    /**
     * Builds one parameter set: sizes, NV21, fps range, auto antibanding, continuous-video focus,
     * picture format, ZSL and stabilization. It then runs the subclass hook and applies everything
     * in one call.
     */
    private void configureParameters(Camera camera, Camera.Parameters parameters) {
        Log.d("Camera1Session", "previewSize : " + previewSize.getWidth() + "x" + previewSize.getHeight());
        Log.d("Camera1Session", "pictureSize : " + pictureSize.getWidth() + "x" + pictureSize.getHeight());
        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        parameters.setPreviewFormat(ImageFormat.NV21);
        selectFpsRange(requestConfig.targetFps, parameters);

        String antiBanding = parameters.getAntibanding();
        if (antiBanding != null && !Camera.Parameters.ANTIBANDING_AUTO.equals(antiBanding)) {
            Log.d("Camera1Session", "getAntibanding = " + antiBanding);
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }

        // This early apply tests the size and fps settings. On failure a fallback fps range is
        // written into parameters, and it takes effect in the applyParameters call at the end.
        if (camera != null) {
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("Camera1Session", "setParameters error : " + e.toString());
                Log.e("Camera1Session", "try fallback fps");
                int[] fallBackFps = CameraApiVersionResolver.fallbackFpsRange(parameters.getSupportedPreviewFpsRange());
                if (fallBackFps != null) {
                    parameters.setPreviewFpsRange(fallBackFps[0], fallBackFps[1]);
                }
            }
        }

        if (parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        parameters.setPictureFormat(pictureFormat);
        zslEnabled = false;
        // ZSL is on only when it is requested, isZslSupported agrees and ZslHelper accepts the
        // parameter; otherwise zslEnabled stays false.
        if (requestConfig.zsl && isZslSupported() && ZslHelper.setZslEnabled(parameters, true)) {
            zslEnabled = true;
        }

        Log.i("Camera1Session", "request ZSL : " + requestConfig.zsl + " ZSLEnabled : " + zslEnabled);

        Log.i("Camera1Session", "recordingHint : " + requestConfig.recordingHint);

        // isStabilizationSupported returns false, so stabilizationType stays None and the request
        // is not written to the camera.
        stabilizationType = DaenerysCaptureStabilizationType.kStabilizationTypeNone;
        if (isStabilizationSupported()) {
            parameters.setVideoStabilization(requestConfig.enableStabilization);
            stabilizationType = requestConfig.enableStabilization ? DaenerysCaptureStabilizationType.kStabilizationTypeSystemEIS :  DaenerysCaptureStabilizationType.kStabilizationTypeNone;
            Log.e("Camera1Session", "setVideoStabilization : " + requestConfig.enableStabilization);
        }

        configureCamera(camera, parameters);

        // The result is not checked; a rejected parameter set leaves the camera's previous
        // settings in force.
        applyParameters(parameters);
        onCameraReady(camera);
    }

    // Throws unless called on the handler's thread.
    private void checkCameraThread() {
        if (Thread.currentThread() != this.handler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    /**
     * requestConfig.useFrontCamera selects the front camera (see selectCameraId). For the back camera the
     * display rotation is mirrored. For example, back with orientation 90 and display 90 gives 90
     * + 270 = 360, so 0. Front with 270 and 90 gives 0.
     */
    protected int getDisplayRotation() {
        int displayRotation = CameraHelper.getDisplayRotation(this.context);
        if (!this.requestConfig.useFrontCamera) {
            displayRotation = 360 - displayRotation;
        }

        // Without CameraInfo, 270 is assumed for front cameras and 90 for back.
        int cameraRotation = cameraInfo == null ?
                (requestConfig.useFrontCamera ? 270 : 90) : cameraInfo.orientation;
        return (cameraRotation + displayRotation) % 360;
    }

    private boolean isStabilizationSupported() {
        return false;
    }

    @Override
    public void setVideoStabilization(boolean value) {
        if (value == requestConfig.enableStabilization) {
            return;
        }
        requestConfig.enableStabilization = value;
        if (!isStabilizationSupported()) {
            return;
        }
        restartPreview();
    }

    @Override
    public void setZeroShutterLag(boolean value) {
        if (value == requestConfig.zsl) {
            return;
        }
        requestConfig.zsl = value;

        if (!isZslSupported()) {
            return;
        }

        zslPending = true;

        restartPreview();
    }

    /**
     * ZSL is refused when requestConfig.recordingHint, logged as the recording hint, is set, or when the
     * camera is not open.
     */
    private boolean isZslSupported() {
        if (requestConfig.recordingHint) {
            return false;
        }
        final Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            return false;
        }

        return ZslHelper.isZslSupported(parameters);
    }

    @Override
    public DaenerysCaptureStabilizationType getVideoStabilizationType() {
        return stabilizationType;
    }

    @Override
    public int getCameraOrientation() {
        Camera.CameraInfo cameraInfo = getCameraInfo(cameraId);
        if (cameraInfo == null) {
            return 0;
        }
        return cameraInfo.orientation;
    }


    /**
     * Combines facing, display rotation, sensor orientation and the preview and crop sizes into
     * the matrix that maps the preview into dst for the given layout.
     */
    public Matrix getPreviewMatrix(Resolution dst, DisplayLayout layout) {
        return PreviewMatrixHelper.buildPreviewMatrix(requestConfig.useFrontCamera, CameraHelper.getDisplayRotation(context), getCameraOrientation(), dst, previewSize, previewCropSize, layout);
    }

    @Override
    public Resolution getCameraCaptureSize() {
        return this.previewSize;
    }

    @Override
    public Resolution getPreviewCropSize() {
        return this.previewCropSize;
    }

    @Override
    public Resolution getPictureCropSize() {
        return this.pictureCropSize;
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public float getFocalLength() {
        final Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            Log.e("Camera1Session", "getFocalLength: camera is null");
            return 0;
        }

        // 默认焦距值为 4.6
        try {
            return parameters.getFocalLength();
        } catch (Exception e) {
            return 4.6f;
        }
    }

    @Override
    public float getHorizontalViewAngle() {
        if (horizontalViewAngle <= 0) {
            final Camera.Parameters parameters = getParameters();
            if (parameters == null) {
                Log.e("Camera1Session", "getHorizontalViewAngle: camera is null");
                horizontalViewAngle = 0;
            } else {
                horizontalViewAngle = parameters.getHorizontalViewAngle();
            }
        }

        if (horizontalViewAngle > 100) {
            Log.e("Camera1Session", "getHorizontalViewAngle error value : " + horizontalViewAngle);
            horizontalViewAngle = 65; // 默认值设置为 65
        }
        return horizontalViewAngle;
    }

    @Override
    public void takePicture(CameraController.PictureCallback listener, boolean silent) {
        takePictureStartTime = SystemClock.uptimeMillis();

        pictureListener = listener;

        // 拍照时 rotation 设置为 0
        final Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            parameters.setRotation(0);
            this.applyParameters(parameters);
        }

        assert camera != null;
        try {
            if (silent) {
                camera.takePicture(null, rawPictureCallback, jpegPictureCallback);
            } else {
                camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
            }
        } catch (RuntimeException e) {
            Log.e("Camera1Session", "Take picture failed!");
        }
    }

    /**
     * Returns null when no camera is open or the read throws; most callers use null to mean
     * "camera unavailable".
     */
    public Camera.Parameters getParameters() {
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            Log.e("Camera1Session", "getParameters error : " + e.toString());
        }
        return parameters;
    }

    /**
     * Returns false when no camera is open, parameters is null or setParameters throws;
     * setAdaptedFrameRate reopens the camera on false.
     */
    public boolean applyParameters(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("Camera1Session", "setParameters error : " + e.toString());
                return false;
            }
            return true;
        }
        return false;
    }

    private void refreshFpsRanges() {
        loadFpsRanges();
    }

    /**
     * The list is cleared first so that repeated calls do not accumulate entries. The current
     * range is appended after the supported ones, so selectFpsRange also considers it.
     */
    private void loadFpsRanges() {
        Camera.Parameters params = getParameters();
        fpsRanges.clear();
        if (params == null) {
            return;
        }
        List<int[]> list = params.getSupportedPreviewFpsRange();
        if (list != null) {
            fpsRanges.addAll(list);
        }

        int[] currentFpsRange = new int[2];
        params.getPreviewFpsRange(currentFpsRange);
        if (currentFpsRange != null) {
            fpsRanges.add(currentFpsRange);
        }
    }

    @Override
    public void updatePreviewResolution(Resolution previewSize) {
        resolutionRequest.requestChangePreviewSize = previewSize;
        try {
            initResolution();
        } catch (KSCameraSDKException.IllegalStateException e) {
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        }
    }

    public Camera getCamera() {
        return this.camera;
    }

    /**
     * Replaces the callback installed by startPreview with one that does the same delivery,
     * without low-light attributes and without size recovery on null data. It needs an open
     * camera.
     */
    public void setPreviewCallbackBuffered() {
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera callbackCamera) {
                Log.e("jdoe", "setPreviewCallbackWithBuffer");
                if (openStartTime != 0) {
                    eventListener.onReceivedFirstFrame(openStartTime, SystemClock.uptimeMillis());
                    openStartTime = 0;
                }

                Camera1Session.this.checkCameraThread();
                if (callbackCamera != camera) {
                    Log.e("Camera1Session", "callback from a different camera.");
                    return;
                }

                if (data == null) {
                    Log.e("Camera1Session", "onPreviewFrame provide null bytes");
                    return;
                }
                final long timestampNs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());

                FrameBuffer buffer = bufferPool.acquire().put(data);
                final VideoFrame frame = VideoFrame.fromCpuFrame(buffer, previewSize.getWidth(), previewSize.getHeight(), 2, timestampNs)
                        .withTransform(TransformBuilder.newBuilder() //
                                .setRotation(getDisplayRotation()) //
                                .setMirror(requestConfig.useFrontCamera) //
                                .build());
                CameraHelper.applyCropInfo(frame, previewScaleRatio, previewCropSize, 0);
                frame.attributes.setColorSpace(ColorSpace.kBt601FullRange);
                frame.attributes.setFromFrontCamera(requestConfig.useFrontCamera);
                frame.attributes.setHorizontalViewAngle(getHorizontalViewAngle());
                Camera1Session.this.frameListener.onFrame(Camera1Session.this, frame);
                Camera1Session.this.camera.addCallbackBuffer(data);
            }
        });
    }

    @Override
    public void setLowLight(boolean value) {
        aeCompensationEnabled = value;
        if (value) {
            aeCompensationChanged = true;
        }
    }

    @Override
    public boolean isLowLight() {
        return this.aeCompensationEnabled;
    }
}
