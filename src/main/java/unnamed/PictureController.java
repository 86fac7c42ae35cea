package unnamed;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

/**
 * Zoom of a Camera2 session, done as a centred crop region of the sensor's active array on the
 * preview request; still captures take the same region (see {@link #getCropRegion()}). The zoom
 * is read back from the request, so it stays true when the session rebuilds its request. Steps are
 * 0.1x apart, from step 0 at 1x.
 */
@TargetApi(21)
public class PictureController implements CameraSettings {
    private static final String TAG = "PictureController";
    private static final float ZOOM_STEP = 0.1f;

    private final BaseCamera2Session session;
    private OnZoomListener zoomListener;

    public PictureController(BaseCamera2Session session) {
        this.session = session;
    }

    @Override
    public boolean isZoomSupported() {
        return getMaxZoom() > 1f;
    }

    @Override
    public int getMaxZoomSteps() {
        return Math.round((getMaxZoom() - 1f) / ZOOM_STEP);
    }

    @Override
    public float getMaxZoom() {
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        Float maxZoom = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return maxZoom == null || maxZoom < 1f ? 1f : maxZoom;
    }

    @Override
    public float getZoom() {
        Rect activeArray = getActiveArray();
        Rect crop = session.requestBuilder == null ? null : session.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if (activeArray == null || crop == null || crop.width() <= 0) {
            return 1f;
        }
        return Math.max(1f, (float) activeArray.width() / crop.width());
    }

    /** Clamped to 1..getMaxZoom(); sent with the preview request at once. */
    @Override
    public void setZoom(float zoomRatio) {
        Rect activeArray = getActiveArray();
        if (activeArray == null || session.requestBuilder == null) {
            return;
        }
        float zoom = Math.max(1f, Math.min(zoomRatio, getMaxZoom()));
        session.requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion(activeArray, zoom));
        if (session.captureSession != null && !session.startCapture()) {
            Log.e(TAG, "setZoom " + zoom + " not sent");
            return;
        }
        if (zoomListener != null) {
            zoomListener.onZoom(zoom);
        }
    }

    @Override
    public void setZoom(int zoomStep) {
        setZoom(1f + Math.max(zoomStep, 0) * ZOOM_STEP);
    }

    @Override
    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    public void reset() {
        setZoom(1f);
    }

    /** The crop region the preview uses now: the whole active array when not zoomed. */
    Rect getCropRegion() {
        Rect crop = session.requestBuilder == null ? null : session.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if (crop != null) {
            return crop;
        }
        Rect activeArray = getActiveArray();
        return activeArray == null ? null : cropRegion(activeArray, 1f);
    }

    private Rect getActiveArray() {
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        return characteristics == null ? null : characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }

    /** Centred, 1/zoom of the array each way, in array coordinates (origin at its top left). */
    private static Rect cropRegion(Rect activeArray, float zoom) {
        int width = Math.round(activeArray.width() / zoom);
        int height = Math.round(activeArray.height() / zoom);
        int left = (activeArray.width() - width) / 2;
        int top = (activeArray.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
