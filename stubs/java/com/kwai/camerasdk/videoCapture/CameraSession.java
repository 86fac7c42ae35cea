// Stand-in for the Kwai camera SDK "Daenerys" (not available): one open camera (Camera1 or Camera2
// session).
package com.kwai.camerasdk.videoCapture;

import com.kwai.camerasdk.models.DaenerysCaptureStabilizationType;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.cameras.AFAEController;
import com.kwai.camerasdk.videoCapture.cameras.FlashController;

import unnamed.Resolution;
import unnamed.ZoomController;

public interface CameraSession {

  enum FailureType {
    ERROR,
    DISCONNECTED,
  }

  /** Receives the frames of a session. */
  interface DataListener {
    void onFrame(CameraSession session, VideoFrame frame);
  }

  /** Receives the life-cycle events of a session. */
  interface SessionListener {
    /** The session is open and previewing. */
    void onSessionCreated(CameraSession session);

    void onSessionFailed(FailureType failureType, ErrorCode errorCode, Exception e);

    /** The camera is about to be opened; elapsed milliseconds so far. */
    void onPrepareOpen(long elapsedMilSeconds);

    void onReceivedFirstFrame(long openMilSeconds, long firstFrameMilSeconds);

    /** The session changed its parameters (for example preview restarted). */
    void onSessionUpdated();
  }

  /** Stops preview and releases the camera. */
  void close();

  /** Applies a new frame rate; false when the camera refuses it. */
  boolean setAdaptedFrameRate(int fps);

  /** Sensor orientation in degrees. */
  int getCameraOrientation();

  Resolution[] getPreviewSizes();

  Resolution[] getPictureSizes();

  Resolution[] getRecordingSizes();

  ZoomController getZoomController();

  FlashController getFlashController();

  AFAEController getAFAEController();

  DaenerysCaptureStabilizationType getVideoStabilizationType();

  /** Size the camera delivers. */
  Resolution getCameraCaptureSize();

  Resolution getPreviewCropSize();

  Resolution getPictureCropSize();

  float getFocalLength();

  float getHorizontalViewAngle();

  void takePicture(CameraController.PictureCallback callback, boolean mute);

  void updatePreviewResolution(Resolution previewResolution);

  void setVideoStabilization(boolean videoStabilization);

  void setZeroShutterLag(boolean zeroShutterLag);

  void setLowLight(boolean lowLight);

  boolean isLowLight();
}
