/*
 * Starts a Camera1 or Camera2 session for the requested API by constructing it. Only
 * kAndroidCamera2 selects Camera2; any other value, null included, takes the Camera1 path. A
 * current session of the other API is closed here first, while one of the same API is passed into
 * the new session's constructor instead of being closed. The factory keeps no reference to what it
 * creates, so everything later goes through the listeners passed in.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import com.kwai.camerasdk.KSCameraSDKException;
import com.kwai.camerasdk.models.CameraApiVersion;
import com.kwai.camerasdk.videoCapture.CameraSession;

import java.util.List;

/**
 * Opens a camera session of the requested API. A session of the same API is handed the current
 * one so it can take over the open camera; the result arrives through the session listener.
 */
public final class CameraSessionFactory {
    private CameraSessionFactory() {
    }

    public static void createSession(CameraApiVersion apiVersion, CameraSession currentSession, Context context,
                                     CameraSession.SessionListener sessionListener,
                                     CameraSession.DataListener dataListener, ResolutionRequest request,
                                     CameraSessionConfig config) {
        if (apiVersion == CameraApiVersion.kAndroidCamera2) {
            // last is null both when there is no current session and when it is a Camera1 one;
            // only the second case is closed here.
            BaseCamera2Session last = currentSession instanceof BaseCamera2Session
                    ? (BaseCamera2Session) currentSession : null;
            if (currentSession != null && last == null) {
                currentSession.close();
            }
            // The created session is not stored by the factory.
            new Camera2Session(last, context, sessionListener, dataListener, request, config);
        } else {
            // Mirrors the Camera2 branch: a current Camera2 session is closed, a Camera1 one is
            // handed over.
            Camera1Session old = currentSession instanceof Camera1Session ? (Camera1Session) currentSession : null;
            if (currentSession != null && old == null) {
                currentSession.close();
            }
            new DefaultCamera1Session(old, context, sessionListener, dataListener, request, config);
        }
    }

    /** Camera1 with the base session's parameters unchanged. */
    private static class DefaultCamera1Session extends Camera1Session {
        DefaultCamera1Session(Camera1Session oldSession, Context context, CameraSession.SessionListener eventListener,
                              CameraSession.DataListener frameListener, ResolutionRequest request, CameraSessionConfig config) {
            super(oldSession, context, eventListener, frameListener, request, config);
        }

        /**
         * Empty, so the camera keeps the parameters the base session chose.
         */
        @Override
        protected void configureCamera(Camera camera, Camera.Parameters parameters) {
        }
    }

    /** Camera2 with a recording-template request; the base session adds the targets. */
    private static class Camera2Session extends BaseCamera2Session {
        Camera2Session(BaseCamera2Session lastSession, Context context, CameraSession.SessionListener sessionCallback,
                       CameraSession.DataListener frameCallback, ResolutionRequest request, CameraSessionConfig config) {
            super(lastSession, context, sessionCallback, frameCallback, request, config);
        }

        @Override
        protected CaptureRequest.Builder createCaptureRequestBuilder(CameraDevice cameraDevice, List<Surface> surfaces)
                throws KSCameraSDKException.CreateCaptureRequestFailedException {
            try {
                // TEMPLATE_RECORD asks the device for settings suited to video recording with a
                // steady frame rate; surfaces is not used here.
                return cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            } catch (CameraAccessException | RuntimeException e) {
                // Access and runtime failures are rethrown as the SDK's checked exception, keeping
                // only the message, not the cause.
                throw new KSCameraSDKException.CreateCaptureRequestFailedException(e.getMessage());
            }
        }
    }
}
