// Stand-in for the Kwai camera SDK "Daenerys" (not available): collects what happens to the camera
// during a preview session (camera and API used, recording hint, stabilization, open and function
// failures, captures) and, when the preview stops, reports that session as JSON to its listener.
package com.kwai.camerasdk.stats;

import android.os.SystemClock;

import com.kwai.camerasdk.models.DaenerysCaptureStabilizationType;
import com.kwai.camerasdk.models.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CaptureImageResult;

public class StatsHolder {
  private final long nativeHandle;
  private StatsListener listener;
  private boolean disposed;

  private boolean frontCamera;
  private int cameraApiVersion;
  private boolean recordingHint;
  private DaenerysCaptureStabilizationType stabilizationType =
      DaenerysCaptureStabilizationType.kStabilizationTypeNone;
  private long previewStartMs = -1;
  private int cameraSwitches;
  private int openFailures;
  private int lastOpenError;
  private int captures;
  private JSONArray functionFailures = new JSONArray();

  public StatsHolder(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  public synchronized void setListener(StatsListener listener) {
    this.listener = disposed ? null : listener;
  }

  /** Drops the listener; nothing is reported afterwards. */
  public synchronized void dispose() {
    disposed = true;
    listener = null;
  }

  public synchronized void onOpenCameraFailed(int errorCode) {
    openFailures++;
    lastOpenError = errorCode;
  }

  public synchronized void switchCamera(boolean useFrontCamera) {
    if (previewStartMs >= 0 && useFrontCamera != frontCamera) {
      cameraSwitches++;
    }
    frontCamera = useFrontCamera;
  }

  public synchronized void setCameraApiVersion(int version) {
    cameraApiVersion = version;
  }

  public synchronized void setRecordingHint(boolean enabled) {
    recordingHint = enabled;
  }

  public synchronized void setVideoStabilizationType(DaenerysCaptureStabilizationType type) {
    if (type != null) {
      stabilizationType = type;
    }
  }

  public synchronized void reportCameraFunctionFailed(ErrorCode errorCode, int value) {
    JSONObject failure = new JSONObject();
    try {
      failure.put("error", errorCode == null ? "UNKNOWN" : errorCode.name());
      failure.put("value", value);
    } catch (JSONException e) {
      return;
    }
    functionFailures.put(failure);
  }

  public synchronized void captureImageFinish(CaptureImageResult result) {
    if (result != null) {
      captures++;
    }
  }

  public synchronized void startPreview() {
    previewStartMs = SystemClock.elapsedRealtime();
  }

  /** Ends the preview session and reports it; without a started preview nothing is reported. */
  public void stopPreview() {
    StatsListener target;
    String json;
    synchronized (this) {
      if (previewStartMs < 0) {
        return;
      }
      json = buildSessionJson(SystemClock.elapsedRealtime() - previewStartMs);
      previewStartMs = -1;
      cameraSwitches = 0;
      openFailures = 0;
      lastOpenError = 0;
      captures = 0;
      functionFailures = new JSONArray();
      target = listener;
    }
    if (target != null) {
      target.onReportJsonStats(json);
    }
  }

  private String buildSessionJson(long previewDurationMs) {
    JSONObject stats = new JSONObject();
    try {
      stats.put("preview_duration_ms", previewDurationMs);
      stats.put("front_camera", frontCamera);
      stats.put("camera_api_version", cameraApiVersion);
      stats.put("recording_hint", recordingHint);
      stats.put("stabilization_type", stabilizationType.name());
      stats.put("camera_switches", cameraSwitches);
      stats.put("open_failures", openFailures);
      stats.put("last_open_error", lastOpenError);
      stats.put("captures", captures);
      stats.put("function_failures", functionFailures);
    } catch (JSONException e) {
      // Keys are fixed and values are finite; put does not fail here.
    }
    return stats.toString();
  }
}
