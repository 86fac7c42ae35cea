// Stand-in for the Kwai camera SDK "Daenerys" (not available): the camera source contract that
// CameraControllerImpl fulfils, with its state, listener and callback types. The base keeps the
// sinks that frames are published to.
package com.kwai.camerasdk.videoCapture;

import android.app.Activity;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.kwai.camerasdk.models.DaenerysCaptureStabilizationMode;
import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.cameras.AFAEController;
import com.kwai.camerasdk.videoCapture.cameras.FlashController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CaptureConfig;
import unnamed.MediaSink;
import unnamed.Resolution;
import unnamed.ZoomController;

public abstract class CameraController {

  public enum CameraState {
    IdleState,
    OpeningState,
    PreviewState,
    RecordingState,
    CapturingState,
    ClosingState,
  }

  public enum WhiteBalanceMode {
  }

  public interface StateListener {
    void onStateChanged(CameraState previousState, CameraState state);

    void onError(ErrorCode errorCode, Exception e);
  }

  /** Timing of a still capture: milliseconds from request to picture, and whether zero shutter lag was used. */
  public static class CaptureStats {
    public long captureTimeMs;
    public boolean zeroShutterLag;
  }

  /** Receives the results of a still capture. */
  public interface PictureCallback {
    void onCaptureStats(CaptureStats stats);

    void onPictureExif(ExifInterface exif);
  }

  public interface CameraInitTimeCallback {
    void onPrepareOpen(long elapsedMilSeconds);

    void onReceivedFirstFrame(long openMilSeconds, long firstFrameMilSeconds);
  }

  private final List<MediaSink> sinks = new CopyOnWriteArrayList<>();

  /** Frames published from now on are also delivered to sink; adding a sink twice has no effect. */
  public void addSink(MediaSink sink) {
    if (sink != null && !sinks.contains(sink)) {
      sinks.add(sink);
    }
  }

  protected void publishMediaFrame(VideoFrame frame) {
    for (MediaSink sink : sinks) {
      sink.onMediaFrame(frame);
    }
  }

  public abstract CameraState getState();

  public abstract void resumePreview();

  public abstract void resumePreview(boolean useFrontCamera);

  public abstract void stopPreview();

  public abstract void takePicture(PictureCallback callback);

  public abstract void takePicture(PictureCallback callback, boolean mute);

  public abstract int getCameraOrientation();

  public abstract void switchCamera(boolean useFrontCamera);

  public abstract void setAWBMode(WhiteBalanceMode mode);

  public abstract AFAEController.AFAEMode getAFAEMode();

  public abstract void setAFAEAutoMode(boolean enableFaceDetectAutoExposure);

  public abstract void setAFAETapMode();

  public abstract void setAFAEMeteringRegions(Rect[] afRegions, int[] afWeights, int afHintType,
                                              int aeHintType, DisplayLayout displayLayout);

  public abstract void setAECompensation(float compensation);

  public abstract float getAECompensation();

  public abstract float getMaxAECompensation();

  public abstract float getMinAECompensation();

  public abstract Resolution getCameraCaptureSize();

  public abstract Resolution getPreviewSize();

  public abstract Resolution getPictureSize();

  public abstract Resolution[] getPreviewSizes();

  public abstract Resolution[] getRecordingSizes();

  public abstract Resolution[] getPictureSizes();

  public abstract boolean isZoomSupported();

  public abstract int getMaxZoomSteps();

  public abstract float getMaxZoom();

  public abstract float getZoom();

  public abstract void setZoom(float zoomRatio);

  public abstract void setZoom(int zoom);

  public abstract void setOnZoomListener(ZoomController.OnZoomListener listener);

  public abstract FlashController.FlashMode[] getSupportedFlashModes();

  public abstract void setFlashMode(FlashController.FlashMode mode);

  public abstract FlashController.FlashMode getFlashMode();

  public abstract CaptureConfig getConfig();

  public abstract void dispose();

  public abstract void setCaptureStabilizationMode(DaenerysCaptureStabilizationMode mode);

  public abstract void setZeroShutterLagIfSupportEnabled(boolean enabled);

  public abstract DaenerysCaptureStabilizationMode getCaptureStabilizationMode();

  public abstract boolean isFrontCamera();

  public abstract float getFocalLength();

  public abstract float getHorizontalViewAngle();

  public abstract void setOnCameraInitTimeCallback(CameraInitTimeCallback callback);

  public abstract void reset();

  public abstract void updatePreviewResolution(Resolution resolution);

  public abstract boolean setLowLightStrategyEnabled(Activity activity, boolean enabled);

  public abstract void updateDaenerysCaptureConfig(CaptureConfig config);
}
