/*
 * Takes still pictures on a Camera2 capture session, with calls in a fixed order:
 * setPictureResolution stores the size, getSurface then builds a JPEG reader of that size while
 * the session is configured, and takePicture submits one still request that targets the reader.
 * The reader's listener copies out the compressed bytes and hands them to deliverPicture, which
 * reports timing, decodes the JPEG to RGBA, sends the adjusted EXIF and passes the frame to the
 * session's frame listener. pictureCallback and takePictureStartTime are the state shared between
 * the request and its delivery; a capture failure, a thrown exception or release clears the
 * callback.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.CameraController;
import com.kwai.camerasdk.videoCapture.FrameBuffer;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Still pictures of a Camera2 session: keeps the picture size the session chose (with its crop
 * and scale), owns the JPEG ImageReader the capture session outputs to, and takes a picture with
 * the preview's exposure, focus, flash and zoom. The picture reaches the caller as on Camera1:
 * timing first, then the EXIF, then an upright-by-transform RGBA frame through the session's frame
 * listener.
 */
@TargetApi(21)
public class ResolutionHandler {
    private static final String TAG = "ResolutionHandler";

    /** Preview settings a still capture takes over. */
    private static final CaptureRequest.Key<?>[] COPIED_KEYS = {
            CaptureRequest.CONTROL_MODE,
            CaptureRequest.CONTROL_SCENE_MODE,
            CaptureRequest.CONTROL_AE_MODE,
            CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
            CaptureRequest.CONTROL_AE_REGIONS,
            CaptureRequest.CONTROL_AF_MODE,
            CaptureRequest.CONTROL_AF_REGIONS,
            CaptureRequest.CONTROL_AWB_MODE,
            CaptureRequest.FLASH_MODE,
    };

    private final BaseCamera2Session session;
    private final PictureController pictureController;

    /**
     * Set only by setPictureResolution, and getSurface reads pictureSize, so it must be set before
     * a session is configured; a null crop size only skips the EXIF rewrite.
     */
    private Resolution pictureSize;
    private Resolution pictureCropSize;
    /**
     * Stays 1.0 until setPictureResolution runs, and is handed to the decoded frame's crop info as
     * it is.
     */
    private float pictureScaleRatio = 1.0f;

    /**
     * Holds at most one image (maxImages 1); getSurface creates it and replaces it on a size
     * change, and release closes it.
     */
    private ImageReader jpegReader;
    /**
     * Holds one pending request: a second takePicture before the JPEG arrives replaces it, so only
     * the latest caller gets stats and EXIF.
     */
    private CameraController.PictureCallback pictureCallback;
    private long takePictureStartTime;

    /**
     * Runs on the session handler. The bytes go into a new array and the image is closed in
     * finally, so the reader's single slot frees even if the copy throws, before the slower decode
     * in deliverPicture.
     */
    private final ImageReader.OnImageAvailableListener jpegListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            byte[] jpeg;
            try {
                // A JPEG image has one plane, and its remaining bytes are the whole compressed
                // file.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                jpeg = new byte[buffer.remaining()];
                buffer.get(jpeg);
            } finally {
                image.close();
            }
            deliverPicture(jpeg);
        }
    };

    public ResolutionHandler(BaseCamera2Session session, PictureController pictureController) {
        this.session = session;
        this.pictureController = pictureController;
    }

    public void setPictureResolution(Resolution pictureSize, Resolution pictureCropSize, float pictureScaleRatio) {
        this.pictureSize = pictureSize;
        this.pictureCropSize = pictureCropSize;
        this.pictureScaleRatio = pictureScaleRatio;
    }

    public Resolution getPictureSize() {
        return pictureSize;
    }

    public Resolution getPictureCropSize() {
        return pictureCropSize;
    }

    public float getPictureScaleRatio() {
        return pictureScaleRatio;
    }

    /**
     * The JPEG output for the capture session being configured, at the current picture size. A
     * reader of another size is replaced; only a session being configured asks, so no running
     * session still writes to the old one.
     */
    public Surface getSurface() {
        // Example: a 4000x3000 reader and a new picture size of 1920x1080 close the old reader and
        // build a 1920x1080 one; an equal size keeps the reader and its surface.
        if (jpegReader != null && (jpegReader.getWidth() != pictureSize.getWidth()
                || jpegReader.getHeight() != pictureSize.getHeight())) {
            jpegReader.close();
            jpegReader = null;
        }
        if (jpegReader == null) {
            jpegReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
            jpegReader.setOnImageAvailableListener(jpegListener, session.handler);
        }
        return jpegReader.getSurface();
    }

    /** Without a running capture session the request is dropped, as on Camera1. */
    public void takePicture(CameraController.PictureCallback callback) {
        CameraDevice device = session.cameraDevice;
        CameraCaptureSession captureSession = session.captureSession;
        // jpegReader is null before the first getSurface and after release, so both cases drop the
        // request like a missing session.
        if (device == null || captureSession == null || jpegReader == null) {
            Log.e(TAG, "takePicture without a running session");
            return;
        }
        try {
            // The still template supplies defaults, which the copied preview keys and the crop
            // region then override.
            CaptureRequest.Builder still = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(jpegReader.getSurface());
            if (session.requestBuilder != null) {
                // copy skips keys whose preview value is null, so those keys keep the still
                // template's default.
                for (CaptureRequest.Key<?> key : COPIED_KEYS) {
                    copy(session.requestBuilder, still, key);
                }
            }
            Rect cropRegion = pictureController.getCropRegion();
            if (cropRegion != null) {
                still.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }
            // The JPEG stays in sensor orientation; rotation travels in the frame's transform.
            still.set(CaptureRequest.JPEG_ORIENTATION, 0);

            // Stored before the request is submitted, so the image listener finds it when the JPEG
            // arrives; the start time feeds captureTimeMs.
            pictureCallback = callback;
            takePictureStartTime = SystemClock.uptimeMillis();
            // Only failure is handled here; success is reported through the reader's listener, not
            // through this callback.
            captureSession.capture(still.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                            @NonNull CaptureFailure failure) {
                    Log.e(TAG, "still capture failed, reason " + failure.getReason());
                    // An image that still arrives after this reaches the frame listener without
                    // stats or EXIF, because the callback is gone.
                    pictureCallback = null;
                }
            }, session.handler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "Take picture failed!", e);
            pictureCallback = null;
        }
    }

    /**
     * After release, takePicture drops requests until getSurface builds a new reader.
     */
    public void release() {
        if (jpegReader != null) {
            jpegReader.close();
            jpegReader = null;
        }
        pictureCallback = null;
    }

    private void deliverPicture(byte[] jpeg) {
        // Read and cleared first, so each request is answered at most once even if more images
        // come.
        CameraController.PictureCallback callback = pictureCallback;
        pictureCallback = null;
        if (callback != null) {
            CameraController.CaptureStats stats = new CameraController.CaptureStats();
            // Example: a start at 1,000 ms and a delivery at 1,350 ms uptime give 350 ms, covering
            // capture, the copy and the wait until this runs.
            stats.captureTimeMs = SystemClock.uptimeMillis() - takePictureStartTime;
            // Camera2 sessions never use zero shutter lag.
            stats.zeroShutterLag = false;
            callback.onCaptureStats(stats);
        }

        // Monotonic nanoTime in ms, not wall-clock time, taken before decoding.
        long timestamp = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A JPEG that fails to decode ends here after the stats, so the caller gets no EXIF and
        // the frame listener gets no frame.
        if (bitmap == null) {
            Log.e(TAG, "picture could not be decoded");
            return;
        }
        // Decoded as ARGB_8888: 4 bytes per pixel, copied out in RGBA order.
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getWidth() * 4 * bitmap.getHeight());
        // A 4000x3000 picture fills 48,000,000 bytes. Width and height are read before recycle,
        // and the buffer keeps its own copy of the pixels.
        bitmap.copyPixelsToBuffer(pixels);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap.recycle();

        boolean front = session.isFrontFacing();
        VideoFrame frame = VideoFrame.fromCpuFrame(new FrameBuffer(pixels), width, height, 3, timestamp)
                .withTransform(TransformBuilder.newBuilder()
                        .setRotation(session.getImageRotation())
                        .setMirror(front)
                        .build());
        CameraHelper.applyCropInfo(frame, pictureScaleRatio, pictureCropSize, 0);
        frame.attributes.setFromFrontCamera(front).setHorizontalViewAngle(session.getHorizontalViewAngle()).setFromCapture(true);

        ExifInterface exif = CameraApiVersionResolver.readExif(session.context, jpeg);
        // Without a crop size the EXIF goes out as it was read; a null EXIF is still passed to the
        // callback.
        if (exif != null && pictureCropSize != null) {
            // Rotation and crop travel in the frame, so the EXIF says upright and the crop size.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(pictureCropSize.getWidth()));
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(pictureCropSize.getHeight()));
        }
        if (callback != null) {
            callback.onPictureExif(exif);
        }
        // The frame reaches the frame listener even when no picture callback is waiting.
        if (session.frameCallback != null) {
            session.frameCallback.onFrame(session, frame);
        }
    }

    /**
     * The type parameter ties get and set to one key type; a null value leaves the target's
     * setting untouched.
     */
    private static <T> void copy(CaptureRequest.Builder from, CaptureRequest.Builder to, CaptureRequest.Key<T> key) {
        T value = from.get(key);
        if (value != null) {
            to.set(key, value);
        }
    }
}
