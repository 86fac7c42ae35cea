/*
 * Drives autofocus and auto-exposure of a Camera2 session by editing the session's shared preview
 * request builder and then re-sending it as the repeating request through sendRepeating. The
 * setters read the camera characteristics for supported modes, region counts or compensation range
 * and step, and return without sending while the builder or characteristics are still null. Tap
 * metering maps view rectangles into active-array coordinates by inverting the session's transform
 * matrix. It then sends one capture carrying the focus trigger before the repeating request goes
 * out again with the trigger idle. The compensation getters turn the stored index into EV by
 * multiplying it by the camera's step.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;
import android.util.Range;
import android.util.Rational;

import com.kwai.camerasdk.KSCameraSDKException;
import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.videoCapture.cameras.AFAEController;

import java.util.ArrayList;
import java.util.List;

/**
 * Focus and exposure of a Camera2 session, set on its preview request. Auto mode focuses
 * continuously over the whole frame, with the face-priority scene when face exposure is asked for
 * and offered; tap mode meters on the touched regions and triggers one focus scan. AE compensation
 * is in EV (index times the camera's step) and read back from the request.
 */
@TargetApi(21)
public class AeAfController implements AFAEController {
    private static final String TAG = "AeAfController";

    private final BaseCamera2Session session;
    /**
     * Updated before the null checks in each mode setter, so getAFAEMode reports the requested
     * mode even when nothing could be written to a request yet.
     */
    private AFAEMode mode = AFAEMode.Auto;

    public AeAfController(BaseCamera2Session session) {
        this.session = session;
    }

    @Override
    public AFAEMode getAFAEMode() {
        return mode;
    }

    @Override
    public void setAFAEAutoMode(boolean enableFaceDetectAutoExposure) {
        mode = AFAEMode.Auto;
        // Settings written here stay in this shared builder until overwritten, so later calls,
        // including the other mode, start from whatever an earlier call left in it.
        CaptureRequest.Builder builder = session.requestBuilder;
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        if (builder == null || characteristics == null) {
            return;
        }
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        // Continuous video is preferred over continuous picture; when the camera offers neither,
        // the AF mode already in the builder is left unchanged.
        if (CameraApiVersionResolver.contains(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else if (CameraApiVersionResolver.contains(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
        // Keeps the repeating request from carrying a focus trigger into continuous mode.
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        // A single region of weight 0 means no particular region: the camera meters as it likes.
        Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeArray != null) {
            // The five-int constructor takes x, y, width and height, so for a 4000 x 3000 active
            // array this region starts at 0,0 and is 3999 wide and 2999 high.
            MeteringRectangle[] anywhere = {new MeteringRectangle(0, 0, activeArray.width() - 1,
                    activeArray.height() - 1, MeteringRectangle.METERING_WEIGHT_DONT_CARE)};
            // Regions are written only for the routines the camera reports region support for; a
            // missing key counts as zero through maxRegions.
            if (maxRegions(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) {
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, anywhere);
            }
            if (maxRegions(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, anywhere);
            }
        }
        // Face priority needs both the caller's request and the scene in the camera's available
        // list.
        if (enableFaceDetectAutoExposure && CameraApiVersionResolver.contains(
                characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES),
                CaptureRequest.CONTROL_SCENE_MODE_FACE_PRIORITY)) {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_FACE_PRIORITY);
        } else {
            // In CONTROL_MODE_AUTO the scene mode left in the builder is not used, so a
            // face-priority scene from an earlier call stops applying.
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        }
        sendRepeating("setAFAEAutoMode");
    }

    @Override
    public void setAFAETapMode() {
        // Only the AF mode changes here, and only when single-scan AUTO is offered; the regions
        // and the trigger come later from setAFAEMeteringRegions.
        mode = AFAEMode.Tap;
        CaptureRequest.Builder builder = session.requestBuilder;
        if (builder == null || session.cameraCharacteristics == null) {
            return;
        }
        // Also turns off a face-priority scene that an earlier auto-mode call may have selected.
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        if (CameraApiVersionResolver.contains(session.cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        }
        sendRepeating("setAFAETapMode");
    }

    /**
     * regions are rectangles in pixels of the preview view, which is viewWidth x viewHeight and
     * shows the preview as displayLayout says (the controller's callers pass the view size in these
     * two slots). Each is turned into an active-array region; the camera takes as many as it
     * supports for AE and AF, then scans focus once.
     */
    @Override
    public void setAFAEMeteringRegions(Rect[] regions, int[] weights, int viewWidth, int viewHeight,
                                       DisplayLayout displayLayout) {
        CaptureRequest.Builder builder = session.requestBuilder;
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        if (builder == null || characteristics == null || regions == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int maxAf = maxRegions(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        int maxAe = maxRegions(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        // When the camera accepts regions for neither routine, no mapping is done and the request
        // stays as it was.
        if (activeArray == null || (maxAf <= 0 && maxAe <= 0)) {
            Log.i(TAG, "camera supports neither AF nor AE regions");
            return;
        }
        Matrix viewToSensor = new Matrix();
        // The session's transform for this view size and layout is inverted to map view pixels the
        // other way; a matrix that cannot be inverted drops the whole call.
        if (!session.getTransformMatrix(new Resolution(viewWidth, viewHeight), displayLayout).invert(viewToSensor)) {
            return;
        }
        List<MeteringRectangle> meteringRegions = new ArrayList<>();
        for (int i = 0; i < regions.length; i++) {
            if (regions[i] == null) {
                continue;
            }
            // mapRect gives the bounding box of the transformed rectangle, so a rotated layout
            // still yields an axis-aligned region.
            RectF mapped = new RectF(regions[i]);
            viewToSensor.mapRect(mapped);
            // Each edge is rounded and clamped into the active array; with a 4000-wide array a
            // mapped left of -12.4 becomes 0 and a right of 4010.6 becomes 3999.
            Rect region = new Rect(clamp(Math.round(mapped.left), 0, activeArray.width() - 1),
                    clamp(Math.round(mapped.top), 0, activeArray.height() - 1),
                    clamp(Math.round(mapped.right), 0, activeArray.width() - 1),
                    clamp(Math.round(mapped.bottom), 0, activeArray.height() - 1));
            // A touch wholly outside the sensor clamps to a line or a point, e.g. left and right
            // both 3999, and is skipped.
            if (region.width() <= 0 || region.height() <= 0) {
                continue;
            }
            // Missing or short weights default to the maximum; given weights are clamped into
            // MeteringRectangle's range, so 5000 becomes METERING_WEIGHT_MAX.
            int weight = weights != null && i < weights.length ? weights[i] : MeteringRectangle.METERING_WEIGHT_MAX;
            meteringRegions.add(new MeteringRectangle(region, clamp(weight,
                    MeteringRectangle.METERING_WEIGHT_MIN, MeteringRectangle.METERING_WEIGHT_MAX)));
        }
        // When every region was null or degenerate, the builder is not touched and nothing is
        // sent.
        if (meteringRegions.isEmpty()) {
            return;
        }

        // Only the first maxAe regions are used; with three regions and maxAe 1, AE meters on the
        // first alone.
        if (maxAe > 0) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, firstOf(meteringRegions, maxAe));
        }
        // A focus scan needs AF region support and the AUTO AF mode; otherwise only the AE regions
        // change.
        boolean scanFocus = maxAf > 0 && CameraApiVersionResolver.contains(
                characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CaptureRequest.CONTROL_AF_MODE_AUTO);
        if (scanFocus) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, firstOf(meteringRegions, maxAf));
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            // Without a capture session there is nothing to send the trigger with, but the AF
            // regions and AUTO mode still stay in the builder.
            if (session.captureSession != null) {
                // The trigger goes in one single request; the repeating request keeps it idle.
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                try {
                    // A failed single capture is only logged, and the repeating request below is
                    // still sent.
                    session.sendCaptureRequest(false);
                } catch (KSCameraSDKException.SetCaptureRequestFailedException e) {
                    Log.e(TAG, "focus trigger not sent", e);
                }
            }
            // Reset to idle on both paths before the repeating send, so START is sent at most once
            // per tap.
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        }
        sendRepeating("setAFAEMeteringRegions");
    }

    /** Rounded to the camera's nearest step within its range; ignored when it has no range. */
    @Override
    public void setAECompensation(float compensation) {
        CaptureRequest.Builder builder = session.requestBuilder;
        Range<Integer> range = compensationRange();
        float step = compensationStep();
        if (builder == null || range == null || step <= 0) {
            return;
        }
        // Compensation is turned into a step index; with a step of 1/3 EV, 0.5 EV gives round(1.5)
        // = 2, which is reported back as about 0.667 EV, and the range then bounds the index.
        int index = clamp(Math.round(compensation / step), range.getLower(), range.getUpper());
        Integer current = builder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        // An index equal to the one already in the builder skips the resend.
        if (current != null && current == index) {
            return;
        }
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, index);
        sendRepeating("setAECompensation");
    }

    @Override
    public float getAECompensation() {
        CaptureRequest.Builder builder = session.requestBuilder;
        Integer index = builder == null ? null : builder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        // With no builder, or no compensation set yet, 0 EV is reported.
        return index == null ? 0f : index * compensationStep();
    }

    @Override
    public float getMaxAECompensation() {
        Range<Integer> range = compensationRange();
        // 0 when the camera gives no range; a missing step also yields 0, since compensationStep
        // returns 0 then.
        return range == null ? 0f : range.getUpper() * compensationStep();
    }

    @Override
    public float getMinAECompensation() {
        Range<Integer> range = compensationRange();
        return range == null ? 0f : range.getLower() * compensationStep();
    }

    /** Auto mode without face priority and no compensation, as after opening. */
    @Override
    public void reset() {
        setAFAEAutoMode(false);
        setAECompensation(0f);
    }

    private void sendRepeating(String what) {
        // Without a capture session the builder changes are only kept for later; a false result
        // from startCapture is logged, not returned.
        if (session.captureSession != null && !session.startCapture()) {
            Log.e(TAG, what + " not sent");
        }
    }

    private int maxRegions(CameraCharacteristics.Key<Integer> key) {
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        // Missing characteristics or a missing key count as zero regions.
        Integer max = characteristics == null ? null : characteristics.get(key);
        return max == null ? 0 : max;
    }

    private Range<Integer> compensationRange() {
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        return characteristics == null ? null : characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    }

    private float compensationStep() {
        CameraCharacteristics characteristics = session.cameraCharacteristics;
        Rational step = characteristics == null ? null : characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        return step == null ? 0f : step.floatValue();
    }

    private static MeteringRectangle[] firstOf(List<MeteringRectangle> regions, int count) {
        // The count is capped by the list size, so asking for 3 of 2 regions returns both.
        return regions.subList(0, Math.min(count, regions.size())).toArray(new MeteringRectangle[0]);
    }

    private static int clamp(int value, int min, int max) {
        // Below min gives min and above max gives max; clamp(4011, 0, 3999) is 3999.
        return Math.max(min, Math.min(max, value));
    }
}
