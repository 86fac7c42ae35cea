package unnamed;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.support.annotation.Nullable;

import com.kwai.camerasdk.models.CaptureImageMode;
import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.render.VideoSurfaceView;
import com.kwai.camerasdk.videoCapture.CameraController;

import java.lang.ref.WeakReference;

/**
 * Ties the camera, the preview view and the recorder together for still photos: the camera takes
 * the picture (and its exif), the recorder grabs that frame as rendered, effects included.
 */
public class ViewBinder {
    public interface PhotoCallback {
        void onPictureTaken(@Nullable Bitmap bitmap, @Nullable ExifInterface exif);

        void onPictureError(ErrorCode errorCode);
    }

    private final CameraMediaRecorder recorder;
    private WeakReference<CameraController> cameraController = new WeakReference<>(null);
    private WeakReference<VideoSurfaceView> surfaceView = new WeakReference<>(null);

    public ViewBinder(CameraMediaRecorder recorder) {
        this.recorder = recorder;
    }

    public void setCameraController(CameraController controller) {
        cameraController = new WeakReference<>(controller);
    }

    public void setSurfaceView(VideoSurfaceView view) {
        surfaceView = new WeakReference<>(view);
    }

    /**
     * size 0 x 0 keeps the frame's own size. The callback runs on a camera/recorder thread; a null
     * bitmap means the frame could not be captured.
     */
    public void takePicture(String path, final Resolution size, final PhotoCallback callback) {
        CameraController controller = cameraController.get();
        if (controller == null) {
            callback.onPictureError(ErrorCode.CAMERA_CAPTURE_IMAGE_BITMAP_NULL_FAILED);
            return;
        }
        VideoSurfaceView view = surfaceView.get();
        final DisplayLayout layout = view != null ? view.getDisplayLayout() : DisplayLayout.CENTER;
        controller.takePicture(new CameraController.PictureCallback() {
            @Override
            public void onCaptureStats(CameraController.CaptureStats stats) {
            }

            @Override
            public void onPictureExif(final ExifInterface exif) {
                boolean requested = recorder.capturePreview(new CapturePreviewCallback() {
                    @Override
                    public void onCaptured(@Nullable Bitmap bitmap) {
                        callback.onPictureTaken(bitmap, exif);
                    }
                }, size.getWidth(), size.getHeight(), layout, CaptureImageMode.kCaptureSpecificFrame);
                if (!requested) {
                    callback.onPictureError(ErrorCode.CAMERA_CAPTURE_IMAGE_BITMAP_NULL_FAILED);
                }
            }
        });
    }
}
