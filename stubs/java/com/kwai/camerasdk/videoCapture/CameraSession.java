// Stand-in for the Kwai camera SDK "Daenerys" (not available): one open camera (Camera1 or Camera2
// session). The sessions in the app implement the short method names; CameraControllerImpl calls the
// long ones, which delegate to them. Listener interfaces come in both forms the same way.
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
  interface a {
    void a(CameraSession session, VideoFrame frame);
  }

  interface DataListener extends a {
    void onFrame(CameraSession session, VideoFrame frame);

    @Override
    default void a(CameraSession session, VideoFrame frame) {
      onFrame(session, frame);
    }
  }

  /** Receives the life-cycle events of a session. */
  interface b {
    /** The session is open and previewing. */
    void a(CameraSession session);

    void a(FailureType failureType, ErrorCode errorCode, Exception e);

    /** The camera is about to be opened; elapsed milliseconds so far. */
    void a(long elapsedMilSeconds);

    void a(long openMilSeconds, long firstFrameMilSeconds);

    /** The session changed its parameters (for example preview restarted). */
    void a();
  }

  interface SessionListener extends b {
    void onSessionCreated(CameraSession session);

    void onSessionFailed(FailureType failureType, ErrorCode errorCode, Exception e);

    void onPrepareOpen(long elapsedMilSeconds);

    void onReceivedFirstFrame(long openMilSeconds, long firstFrameMilSeconds);

    void onSessionUpdated();

    @Override
    default void a(CameraSession session) {
      onSessionCreated(session);
    }

    @Override
    default void a(FailureType failureType, ErrorCode errorCode, Exception e) {
      onSessionFailed(failureType, errorCode, e);
    }

    @Override
    default void a(long elapsedMilSeconds) {
      onPrepareOpen(elapsedMilSeconds);
    }

    @Override
    default void a(long openMilSeconds, long firstFrameMilSeconds) {
      onReceivedFirstFrame(openMilSeconds, firstFrameMilSeconds);
    }

    @Override
    default void a() {
      onSessionUpdated();
    }
  }

  /** Stops preview and releases the camera. */
  void a();

  /** Applies a new frame rate; false when the camera refuses it. */
  boolean a(int fps);

  /** Sensor orientation in degrees. */
  int b();

  Resolution[] c();

  Resolution[] d();

  Resolution[] e();

  ZoomController f();

  FlashController g();

  AFAEController h();

  DaenerysCaptureStabilizationType i();

  /** Size the camera delivers. */
  Resolution j();

  Resolution k();

  Resolution l();

  float m();

  float n();

  void a(CameraController.PictureCallback callback, boolean mute);

  void a(Resolution previewResolution);

  void a(boolean videoStabilization);

  void c(boolean zeroShutterLag);

  void b(boolean lowLight);

  boolean o();

  default void close() {
    a();
  }

  default boolean setAdaptedFrameRate(int fps) {
    return a(fps);
  }

  default int getCameraOrientation() {
    return b();
  }

  default Resolution[] getPreviewSizes() {
    return c();
  }

  default Resolution[] getPictureSizes() {
    return d();
  }

  default Resolution[] getRecordingSizes() {
    return e();
  }

  default ZoomController getZoomController() {
    return f();
  }

  default FlashController getFlashController() {
    return g();
  }

  default AFAEController getAFAEController() {
    return h();
  }

  default DaenerysCaptureStabilizationType getVideoStabilizationType() {
    return i();
  }

  default Resolution getCameraCaptureSize() {
    return j();
  }

  default Resolution getPreviewCropSize() {
    return k();
  }

  default Resolution getPictureCropSize() {
    return l();
  }

  default float getFocalLength() {
    return m();
  }

  default float getHorizontalViewAngle() {
    return n();
  }

  default void takePicture(CameraController.PictureCallback callback, boolean mute) {
    a(callback, mute);
  }

  default void updatePreviewResolution(Resolution previewResolution) {
    a(previewResolution);
  }

  default void setVideoStabilization(boolean videoStabilization) {
    a(videoStabilization);
  }

  default void setZeroShutterLag(boolean zeroShutterLag) {
    c(zeroShutterLag);
  }

  default void setLowLight(boolean lowLight) {
    b(lowLight);
  }

  default boolean isLowLight() {
    return o();
  }
}
