/*
 * Exposes a Camera1 session's flash as two modes, off and torch, mapped to the Camera.Parameters
 * flash strings. Each call fetches the session's parameters afresh. setFlashMode changes the flash
 * mode on them and hands them back through applyParameters, skipping modes the camera does not
 * list and the mode already set.
 */
package unnamed;

import android.hardware.Camera;
import android.util.Log;

import com.kwai.camerasdk.videoCapture.cameras.FlashController;

import java.util.ArrayList;
import java.util.List;

/** Flash of a Camera1 session: off, or the torch (continuous light while recording). */
public class FlashSettings implements FlashController {
    private static final String TAG = "FlashSettings";

    private final Camera1Session session;

    public FlashSettings(Camera1Session session) {
        this.session = session;
    }

    /** Off always; the torch when the camera lists it. */
    @Override
    public FlashMode[] getSupportedFlashModes() {
        List<FlashMode> modes = new ArrayList<>();
        // Off is offered even when the camera lists no flash modes; setting it then does nothing,
        // since supports fails.
        modes.add(FlashMode.FLASH_MODE_OFF);
        Camera.Parameters parameters = session.getParameters();
        if (parameters != null && supports(parameters, Camera.Parameters.FLASH_MODE_TORCH)) {
            modes.add(FlashMode.FLASH_MODE_TORCH);
        }
        return modes.toArray(new FlashMode[0]);
    }

    /** A mode the camera does not list (a front camera without flash) is ignored. */
    @Override
    public void setFlashMode(FlashMode mode) {
        Camera.Parameters parameters = session.getParameters();
        if (parameters == null || mode == null) {
            return;
        }
        String value = mode == FlashMode.FLASH_MODE_TORCH
                ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // Skipping an unchanged mode avoids a needless applyParameters call.
        if (!supports(parameters, value) || value.equals(parameters.getFlashMode())) {
            return;
        }
        parameters.setFlashMode(value);
        if (!session.applyParameters(parameters)) {
            // A rejected set is only logged; the caller gets no signal.
            Log.e(TAG, "setFlashMode " + value + " rejected");
        }
    }

    @Override
    public FlashMode getFlashMode() {
        Camera.Parameters parameters = session.getParameters();
        // Any flash mode other than the torch reads as off.
        if (parameters != null && Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
            return FlashMode.FLASH_MODE_TORCH;
        }
        return FlashMode.FLASH_MODE_OFF;
    }

    @Override
    public void reset() {
        setFlashMode(FlashMode.FLASH_MODE_OFF);
    }

    private static boolean supports(Camera.Parameters parameters, String flashMode) {
        // Android returns null here when the camera has no flash.
        List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(flashMode);
    }
}
