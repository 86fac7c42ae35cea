package unnamed;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import com.kwai.camerasdk.videoCapture.cameras.FlashController;

/**
 * Flash of a Camera2 session: off, or the torch, set on the preview request (the session keeps AE
 * in plain ON mode, which the torch needs). The mode is read back from the request.
 */
@TargetApi(21)
public class FlashControllerImpl implements FlashController {
    private static final String TAG = "FlashControllerImpl";

    private final BaseCamera2Session session;

    public FlashControllerImpl(BaseCamera2Session session) {
        this.session = session;
    }

    /** Off always; the torch when the camera has a flash unit. */
    @Override
    public FlashMode[] getSupportedFlashModes() {
        if (hasFlash()) {
            return new FlashMode[]{FlashMode.FLASH_MODE_OFF, FlashMode.FLASH_MODE_TORCH};
        }
        return new FlashMode[]{FlashMode.FLASH_MODE_OFF};
    }

    /** The torch is ignored without a flash unit (most front cameras). */
    @Override
    public void setFlashMode(FlashMode mode) {
        if (mode == null || session.requestBuilder == null) {
            return;
        }
        if (mode == FlashMode.FLASH_MODE_TORCH && !hasFlash()) {
            return;
        }
        int value = mode == FlashMode.FLASH_MODE_TORCH ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF;
        Integer current = session.requestBuilder.get(CaptureRequest.FLASH_MODE);
        if (current != null && current == value) {
            return;
        }
        session.requestBuilder.set(CaptureRequest.FLASH_MODE, value);
        if (session.captureSession != null && !session.startCapture()) {
            Log.e(TAG, "setFlashMode " + mode + " not sent");
        }
    }

    @Override
    public FlashMode getFlashMode() {
        Integer current = session.requestBuilder == null ? null : session.requestBuilder.get(CaptureRequest.FLASH_MODE);
        return current != null && current == CaptureRequest.FLASH_MODE_TORCH
                ? FlashMode.FLASH_MODE_TORCH : FlashMode.FLASH_MODE_OFF;
    }

    @Override
    public void reset() {
        setFlashMode(FlashMode.FLASH_MODE_OFF);
    }

    private boolean hasFlash() {
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        Boolean available = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return available != null && available;
    }
}
