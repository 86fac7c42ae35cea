/*
 * Controls focus and metering of a Camera1 session by reading its Camera.Parameters, changing them
 * and handing them back through applyParameters. Auto mode picks a continuous focus mode, clears
 * the areas and can start the driver's face detection, whose listener moves a single metering area
 * to the largest face once it has moved far enough. Tap mode stops face detection, and
 * setAFAEMeteringRegions then maps view rectangles into the driver's -1000..1000 coordinates with
 * the inverted preview matrix, sets focus and metering areas and starts one autoFocus.
 * faceDetectionCamera and meteredFace carry state between face callbacks and mode changes.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;

import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.videoCapture.cameras.AFAEController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Focus and exposure of a Camera1 session. Auto mode focuses continuously over the whole frame
 * and, when asked, meters exposure on the largest detected face; tap mode focuses once and meters
 * on the regions the user touched. AE compensation is in EV (index times the camera's step).
 */
public class AfAeSettings implements AFAEController {
    private static final String TAG = "AfAeSettings";
    /**
     * Camera.Area coordinates span -1000..1000 on each axis across the field of view.
     */
    private static final int AREA_MIN = -1000;
    private static final int AREA_MAX = 1000;
    /**
     * Largest weight Camera.Area takes; weights passed in are clamped into 1..1000.
     */
    private static final int WEIGHT_MAX = 1000;
    /** Driver units a face must move before the metering area follows it (5% of the frame). */
    private static final int FACE_MOVE_THRESHOLD = 100;

    private final Camera1Session session;
    private AFAEMode mode = AFAEMode.Auto;
    /** The camera face detection runs on, or null. */
    private Camera faceDetectionCamera;
    /**
     * The face rectangle now used as the metering area, or null when none is; each new face is
     * compared with it to skip small moves.
     */
    private Rect meteredFace;

    private final Camera.FaceDetectionListener faceListener = new Camera.FaceDetectionListener() {
        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            // Callbacks that arrive after tap mode began, or that come from a camera other than
            // the session's current one, change nothing.
            if (mode != AFAEMode.Auto || camera != session.getCamera()) {
                return;
            }
            // A null face means all faces were lost; if one was metered, movedEnough is true and
            // the metering area is cleared.
            Rect face = largestFace(faces);
            if (!movedEnough(meteredFace, face)) {
                return;
            }
            Camera.Parameters parameters = session.getParameters();
            if (parameters == null) {
                return;
            }
            // Null metering areas hand the choice of metering back to the driver.
            parameters.setMeteringAreas(face == null ? null
                    : Collections.singletonList(new Camera.Area(face, WEIGHT_MAX)));
            // meteredFace only advances when the parameters were accepted, so a rejected change is
            // tried again on the next callback.
            if (session.applyParameters(parameters)) {
                meteredFace = face;
            }
        }
    };

    public AfAeSettings(Camera1Session session) {
        this.session = session;
    }

    @Override
    public AFAEMode getAFAEMode() {
        return mode;
    }

    @Override
    public void setAFAEAutoMode(boolean enableFaceDetectAutoExposure) {
        mode = AFAEMode.Auto;
        Camera camera = session.getCamera();
        Camera.Parameters parameters = session.getParameters();
        if (camera == null || parameters == null) {
            return;
        }
        // A running single autoFocus is cancelled before the focus mode changes.
        cancelAutoFocus(camera);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Prefers continuous video, then continuous picture; with neither, the parameters keep
        // their current focus mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Areas are cleared only when the camera supports them.
        if (session.maxFocusAreas > 0) {
            parameters.setFocusAreas(null);
        }
        if (session.maxMeteringAreas > 0) {
            parameters.setMeteringAreas(null);
        }
        // Forgotten because the metering areas were just cleared, so the first face seen
        // afterwards counts as a move.
        meteredFace = null;
        // Face detection below still starts or stops even when the parameters were rejected.
        if (!session.applyParameters(parameters)) {
            Log.e(TAG, "setAFAEAutoMode rejected");
        }
        if (enableFaceDetectAutoExposure) {
            startFaceDetection(camera, parameters);
        } else {
            stopFaceDetection();
        }
    }

    @Override
    public void setAFAETapMode() {
        mode = AFAEMode.Tap;
        // Only face detection stops; the focus mode and areas stay until setAFAEMeteringRegions
        // changes them.
        stopFaceDetection();
    }

    /**
     * regions are rectangles in pixels of the preview view, which is viewWidth x viewHeight and
     * shows the preview as displayLayout says (the controller's callers pass the view size in these
     * two slots). Each is turned into a driver area; the camera takes as many as it supports, then
     * focuses once on them.
     */
    @Override
    public void setAFAEMeteringRegions(Rect[] regions, int[] weights, int viewWidth, int viewHeight,
                                       DisplayLayout displayLayout) {
        Camera camera = session.getCamera();
        Camera.Parameters parameters = session.getParameters();
        if (camera == null || parameters == null || regions == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        if (session.maxFocusAreas <= 0 && session.maxMeteringAreas <= 0) {
            Log.i(TAG, "camera supports neither focus nor metering areas");
            return;
        }
        Matrix viewToCamera = new Matrix();
        // The session's preview matrix for this view size and layout is inverted to map view
        // pixels into driver coordinates; a matrix that cannot be inverted drops the call.
        if (!session.getPreviewMatrix(new Resolution(viewWidth, viewHeight), displayLayout).invert(viewToCamera)) {
            return;
        }
        List<Camera.Area> areas = new ArrayList<>();
        for (int i = 0; i < regions.length; i++) {
            if (regions[i] == null) {
                continue;
            }
            RectF mapped = new RectF(regions[i]);
            viewToCamera.mapRect(mapped);
            // Each edge is rounded and clamped into -1000..1000; a mapped right of 1004.7 becomes
            // 1000, and a rectangle wholly past an edge collapses and is skipped below.
            Rect area = new Rect(clamp(Math.round(mapped.left), AREA_MIN, AREA_MAX),
                    clamp(Math.round(mapped.top), AREA_MIN, AREA_MAX),
                    clamp(Math.round(mapped.right), AREA_MIN, AREA_MAX),
                    clamp(Math.round(mapped.bottom), AREA_MIN, AREA_MAX));
            if (area.width() <= 0 || area.height() <= 0) {
                continue;
            }
            // Missing weights use 1000; given ones are clamped to 1..1000, so 0 becomes 1.
            int weight = weights != null && i < weights.length ? weights[i] : WEIGHT_MAX;
            areas.add(new Camera.Area(area, clamp(weight, 1, WEIGHT_MAX)));
        }
        if (areas.isEmpty()) {
            return;
        }

        // The focus scan of an earlier tap is cancelled before new areas are set.
        cancelAutoFocus(camera);
        boolean focusOnce = false;
        if (session.maxFocusAreas > 0) {
            // Capped by the camera's limit; with three areas and maxFocusAreas 1, only the first
            // is focused on.
            parameters.setFocusAreas(areas.subList(0, Math.min(areas.size(), session.maxFocusAreas)));
            List<String> focusModes = parameters.getSupportedFocusModes();
            // focusOnce is set only when AUTO focus mode was chosen, so autoFocus below runs only
            // in that mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                focusOnce = true;
            }
        }
        if (session.maxMeteringAreas > 0) {
            parameters.setMeteringAreas(areas.subList(0, Math.min(areas.size(), session.maxMeteringAreas)));
        }
        // When applyParameters fails, no autoFocus is started.
        if (!session.applyParameters(parameters)) {
            Log.e(TAG, "setAFAEMeteringRegions rejected");
            return;
        }
        if (focusOnce) {
            try {
                // The callback only logs the result; nothing here waits for it.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Log.d(TAG, "tap focus done, success = " + success);
                    }
                });
            } catch (RuntimeException e) {
                // Camera.autoFocus signals failure with a RuntimeException, which is only logged.
                Log.e(TAG, "autoFocus failed", e);
            }
        }
    }

    /** Rounded to the camera's nearest step within its range; ignored when it has no steps. */
    @Override
    public void setAECompensation(float compensation) {
        Camera.Parameters parameters = session.getParameters();
        if (parameters == null) {
            return;
        }
        float step = parameters.getExposureCompensationStep();
        if (step <= 0) {
            return;
        }
        // With a step of 0.5 and limits -4..4, 1.2 EV gives round(2.4) = 2, i.e. 1.0 EV, while 3.0
        // EV gives 6 and clamps to 4.
        int index = clamp(Math.round(compensation / step),
                parameters.getMinExposureCompensation(), parameters.getMaxExposureCompensation());
        // An unchanged index skips applyParameters.
        if (index == parameters.getExposureCompensation()) {
            return;
        }
        parameters.setExposureCompensation(index);
        if (!session.applyParameters(parameters)) {
            Log.e(TAG, "setAECompensation " + compensation + " rejected");
        }
    }

    @Override
    public float getAECompensation() {
        Camera.Parameters parameters = session.getParameters();
        // The index times the step gives EV; 0 when the parameters are unavailable.
        return parameters == null ? 0f : parameters.getExposureCompensation() * parameters.getExposureCompensationStep();
    }

    @Override
    public float getMaxAECompensation() {
        Camera.Parameters parameters = session.getParameters();
        return parameters == null ? 0f : parameters.getMaxExposureCompensation() * parameters.getExposureCompensationStep();
    }

    @Override
    public float getMinAECompensation() {
        Camera.Parameters parameters = session.getParameters();
        return parameters == null ? 0f : parameters.getMinExposureCompensation() * parameters.getExposureCompensationStep();
    }

    /** Auto mode without face metering and no compensation, as after opening. */
    @Override
    public void reset() {
        setAFAEAutoMode(false);
        setAECompensation(0f);
    }

    private void startFaceDetection(Camera camera, Camera.Parameters parameters) {
        // Already running on this camera, so repeated auto-mode calls do not restart detection.
        if (faceDetectionCamera == camera) {
            return;
        }
        // Detection on a previous camera is stopped first when that camera is still the session's.
        stopFaceDetection();
        // Needs both face detection and at least one metering area, since faces only feed the
        // metering area.
        if (parameters.getMaxNumDetectedFaces() <= 0 || session.maxMeteringAreas <= 0) {
            Log.i(TAG, "face metering not supported");
            return;
        }
        try {
            camera.setFaceDetectionListener(faceListener);
            camera.startFaceDetection();
            // Recorded only after startFaceDetection succeeded, so a failure leaves the field null
            // and the next call tries again.
            faceDetectionCamera = camera;
        } catch (RuntimeException e) {
            Log.e(TAG, "startFaceDetection failed", e);
        }
    }

    private void stopFaceDetection() {
        Camera camera = faceDetectionCamera;
        // Cleared before stopping, so the state reads stopped even when the camera cannot be
        // stopped.
        faceDetectionCamera = null;
        // A camera that has been replaced or released cannot be stopped any more.
        if (camera == null || camera != session.getCamera()) {
            return;
        }
        try {
            camera.stopFaceDetection();
            camera.setFaceDetectionListener(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "stopFaceDetection failed", e);
        }
    }

    /**
     * Used by both the auto and tap paths; failures are logged and otherwise ignored.
     */
    private static void cancelAutoFocus(Camera camera) {
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            Log.e(TAG, "cancelAutoFocus failed", e);
        }
    }

    /** The largest face, clamped to the driver range; null without faces. */
    private static Rect largestFace(Camera.Face[] faces) {
        Rect largest = null;
        if (faces != null) {
            for (Camera.Face face : faces) {
                if (face == null || face.rect == null) {
                    continue;
                }
                // Compared by area in driver units; on a tie the earlier face is kept.
                if (largest == null || face.rect.width() * face.rect.height() > largest.width() * largest.height()) {
                    largest = face.rect;
                }
            }
        }
        if (largest == null) {
            return null;
        }
        // Clamped into the range Camera.Area takes; a face clamped to zero width or height is
        // treated as no face.
        Rect clamped = new Rect(clamp(largest.left, AREA_MIN, AREA_MAX), clamp(largest.top, AREA_MIN, AREA_MAX),
                clamp(largest.right, AREA_MIN, AREA_MAX), clamp(largest.bottom, AREA_MIN, AREA_MAX));
        return clamped.width() > 0 && clamped.height() > 0 ? clamped : null;
    }

    private static boolean movedEnough(Rect previous, Rect current) {
        if (previous == null || current == null) {
            // One null and one non-null counts as moved; both null does not.
            return previous != current;
        }
        // A change of more than 100 in centre x, centre y or width counts as a move; centres at 0
        // and 150 move the area, 0 and 80 do not.
        return Math.abs(previous.centerX() - current.centerX()) > FACE_MOVE_THRESHOLD
                || Math.abs(previous.centerY() - current.centerY()) > FACE_MOVE_THRESHOLD
                || Math.abs(previous.width() - current.width()) > FACE_MOVE_THRESHOLD;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
