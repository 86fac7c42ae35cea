package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Video stabilization modes of Camera2 cameras: which ones a camera offers, and which ones the
 * session has chosen to run with.
 */
@TargetApi(21)
public class StabilizationHelper {
    private static final String TAG = "StabilizationHelper";

    private final CameraManager cameraManager;
    private final ArrayList<Integer> appliedModes = new ArrayList<>();

    public StabilizationHelper(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The stabilizing modes (CONTROL_VIDEO_STABILIZATION_MODE_ON / _PREVIEW_STABILIZATION) the
     * camera lists, OFF left out. Null when there is no preview size yet, or the camera cannot be
     * asked or gives no list. The camera lists the modes for all its preview sizes alike.
     */
    public ArrayList<Integer> getAvailableModes(String cameraId, Resolution previewSize) {
        if (cameraManager == null || cameraId == null || previewSize == null) {
            return null;
        }
        int[] modes;
        try {
            modes = cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "getAvailableModes " + cameraId, e);
            return null;
        }
        if (modes == null) {
            return null;
        }
        ArrayList<Integer> available = new ArrayList<>();
        for (int mode : modes) {
            if (mode != CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF && !available.contains(mode)) {
                available.add(mode);
            }
        }
        return available;
    }

    /** Records modes as in force (enabled) or no longer in force. */
    public void applyModes(List<Integer> modes, boolean enabled) {
        for (Integer mode : modes) {
            if (enabled && !appliedModes.contains(mode)) {
                appliedModes.add(mode);
            } else if (!enabled) {
                appliedModes.remove(mode);
            }
        }
        Log.i(TAG, "stabilization modes in force: " + appliedModes);
    }
}
