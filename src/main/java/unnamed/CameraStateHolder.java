/*
 * Keeps the camera controller's current state under the object's lock and reports each real change
 * to the optional listener after the lock is released. Callers drive it with the begin and on
 * methods; moveTo ignores a move to the state already held, so repeated calls raise no duplicate
 * events. A capture remembers the state it started from, so finishing it returns to preview or to
 * recording.
 */
package unnamed;

import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.videoCapture.CameraController;
import com.kwai.camerasdk.videoCapture.CameraController.CameraState;
import com.kwai.camerasdk.videoCapture.CameraSession;

/**
 * The camera controller's state machine: idle -> opening -> preview, with recording and capturing
 * on top of preview, and closing back to idle. Every change is reported to the listener.
 */
public class CameraStateHolder {
    private final CameraController.StateListener listener;
    private CameraState state = CameraState.IdleState;
    /** The state a capture returns to when it finishes. */
    private CameraState stateBeforeCapture = CameraState.PreviewState;
    /**
     * Set at construction, so before any change it gives the time the holder was made.
     */
    private long stateChangeTime = System.currentTimeMillis();

    public CameraStateHolder(CameraController.StateListener listener) {
        this.listener = listener;
    }

    public synchronized CameraState getState() {
        return state;
    }

    /** Wall-clock milliseconds of the last state change. */
    public synchronized long getStateChangeTime() {
        return stateChangeTime;
    }

    public synchronized boolean isIdle() {
        return state == CameraState.IdleState;
    }

    public synchronized boolean isOpening() {
        return state == CameraState.OpeningState;
    }

    public synchronized boolean isClosing() {
        return state == CameraState.ClosingState;
    }

    public synchronized boolean isPreviewing() {
        return state == CameraState.PreviewState;
    }

    public synchronized boolean isRecording() {
        return state == CameraState.RecordingState;
    }

    /**
     * Also true during a capture started while recording, because that capture returns to
     * recording.
     */
    public synchronized boolean isRecordingStarted() {
        return state == CameraState.RecordingState
                || (state == CameraState.CapturingState && stateBeforeCapture == CameraState.RecordingState);
    }

    /** A session is open: previewing, recording or capturing. */
    public synchronized boolean isSessionReady() {
        return state == CameraState.PreviewState || state == CameraState.RecordingState
                || state == CameraState.CapturingState;
    }

    public void beginOpen() {
        moveTo(CameraState.OpeningState);
    }

    public void onOpened() {
        moveTo(CameraState.PreviewState);
    }

    /**
     * failureType is not used; any state change is reported through onStateChanged before onError
     * is called.
     */
    public void onOpenFailed(CameraSession.FailureType failureType, ErrorCode errorCode, Exception e) {
        moveTo(CameraState.IdleState);
        if (listener != null) {
            listener.onError(errorCode, e);
        }
    }

    public void beginClose() {
        moveTo(CameraState.ClosingState);
    }

    public void onClosed() {
        moveTo(CameraState.IdleState);
    }

    public void beginRecording() {
        moveTo(CameraState.RecordingState);
    }

    public void stopRecording() {
        moveTo(CameraState.PreviewState);
    }

    public void beginCapture() {
        // Checking and saving under one lock means a second beginCapture during a capture returns
        // early and stateBeforeCapture is never overwritten with CapturingState.
        synchronized (this) {
            if (state == CameraState.CapturingState) {
                return;
            }
            stateBeforeCapture = state;
        }
        moveTo(CameraState.CapturingState);
    }

    /** Ends a capture; outside a capture this does nothing. */
    public void finishOperation() {
        CameraState back;
        synchronized (this) {
            if (state != CameraState.CapturingState) {
                return;
            }
            back = stateBeforeCapture;
        }
        // A capture begun in RecordingState goes back to RecordingState here, one begun in preview
        // back to PreviewState.
        moveTo(back);
    }

    private void moveTo(CameraState newState) {
        CameraState old;
        synchronized (this) {
            if (state == newState) {
                return;
            }
            old = state;
            state = newState;
            // Updated only when the state really changes, since equal states return above.
            stateChangeTime = System.currentTimeMillis();
        }
        // Called outside the lock, so the listener may call back into this holder without blocking
        // on it.
        if (listener != null) {
            listener.onStateChanged(old, newState);
        }
    }
}
