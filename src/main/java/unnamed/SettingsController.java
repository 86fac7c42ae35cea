/*
 * Reads and changes zoom through the Camera.Parameters that the Camera1 session hands out,
 * translating between zoom steps and magnification ratios. Each public method fetches the
 * parameters from the session again. Null parameters or unsupported zoom count as a fixed 1x with
 * no steps. Every change goes through applyStep, which writes the step back through the session
 * and tells the listener only when the session accepts it.
 */
package unnamed;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Zoom of a Camera1 session. Camera1 zooms in steps 0..getMaxZoom(); getZoomRatios() gives each
 * step's magnification in hundredths (100 = 1x).
 */
public class SettingsController implements CameraSettings {
    private static final String TAG = "SettingsController";

    private final Camera1Session session;
    private OnZoomListener zoomListener;

    public SettingsController(Camera1Session session) {
        this.session = session;
    }

    @Override
    public boolean isZoomSupported() {
        Camera.Parameters parameters = session.getParameters();
        return parameters != null && parameters.isZoomSupported();
    }

    @Override
    public int getMaxZoomSteps() {
        Camera.Parameters parameters = session.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            // Zero steps means only the unzoomed view, which matches the 1f that getMaxZoom and
            // getZoom answer in this case.
            return 0;
        }
        return parameters.getMaxZoom();
    }

    @Override
    public float getMaxZoom() {
        Camera.Parameters parameters = session.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            return 1f;
        }
        return ratioOf(parameters, parameters.getMaxZoom());
    }

    @Override
    public float getZoom() {
        Camera.Parameters parameters = session.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            return 1f;
        }
        return ratioOf(parameters, parameters.getZoom());
    }

    /** The largest step whose magnification does not exceed zoomRatio (step 0 below 1x). */
    @Override
    public void setZoom(float zoomRatio) {
        Camera.Parameters parameters = session.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            return;
        }
        List<Integer> ratios = parameters.getZoomRatios();
        int step = 0;
        if (ratios != null) {
            // The ratios are in hundredths, so 2.5f becomes 250; with ratios [100, 150, 200, 300]
            // the scan keeps step 2 (200), the last entry not above 250.
            int wanted = Math.round(zoomRatio * 100);
            // Bounded by both getMaxZoom and the list size, so a short ratio list cannot be read
            // past its end.
            for (int i = 0; i <= parameters.getMaxZoom() && i < ratios.size(); i++) {
                if (ratios.get(i) <= wanted) {
                    step = i;
                }
            }
        }
        applyStep(parameters, step);
    }

    /** Clamped to 0..getMaxZoomSteps(). */
    @Override
    public void setZoom(int zoomStep) {
        Camera.Parameters parameters = session.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            return;
        }
        // For example, with getMaxZoom at 30, step 45 becomes 30 and step -2 becomes 0.
        applyStep(parameters, Math.max(0, Math.min(zoomStep, parameters.getMaxZoom())));
    }

    @Override
    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    public void reset() {
        // Step 0 is the unzoomed step; when zoom is unsupported this does nothing.
        setZoom(0);
    }

    private void applyStep(Camera.Parameters parameters, int step) {
        // Skips both the write and the listener when the camera is already at this step.
        if (parameters.getZoom() == step) {
            return;
        }
        parameters.setZoom(step);
        // On rejection only a log line is written and the listener is not called.
        if (!session.applyParameters(parameters)) {
            Log.e(TAG, "setZoom " + step + " rejected");
            return;
        }
        if (zoomListener != null) {
            zoomListener.onZoom(ratioOf(parameters, step));
        }
    }

    private static float ratioOf(Camera.Parameters parameters, int step) {
        List<Integer> ratios = parameters.getZoomRatios();
        // A step out of range or a missing ratio list reads as 1x instead of throwing.
        if (ratios == null || step < 0 || step >= ratios.size()) {
            return 1f;
        }
        // For example, a ratio of 250 gives 2.5f.
        return ratios.get(step) / 100f;
    }
}
