/*
 * Java side of a native recorder handle: it starts video or audio-only recording, changes speed,
 * stops, captures one preview frame as a bitmap, and prepares or destroys the encoder. A weakly
 * held CaptureControlApi is told about starts, stops and captures, can veto a start, and receives
 * capture stats. Native code reports back through internalListener, which updates isRecording and
 * forwards progress and results to whichever MediaRecorderListener the latest start call stored.
 */
package com.kwai.camerasdk.mediarecorder;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.kwai.camerasdk.DaenerysUtils;
import com.kwai.camerasdk.log.Log;
import com.kwai.camerasdk.models.CaptureImageMode;
import com.kwai.camerasdk.models.DisplayLayout;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.video.VideoFrame;

import java.lang.ref.WeakReference;

import unnamed.CaptureControlApi;
import unnamed.CaptureImageResult;
import unnamed.CapturePreviewCallback;
import unnamed.CameraMediaRecorder;
import unnamed.MediaRecorderListener;
import unnamed.RecordConfig;
import unnamed.RecordingResult;
import unnamed.TimeUtils;

@Keep
public class MediaRecorderImpl implements CameraMediaRecorder {
  private static final String TAG = "MediaRecorderImpl";

  /**
   * Held weakly so the recorder does not keep the controller alive; every use calls get() and
   * skips the controller when it has been collected.
   */
  private WeakReference<CaptureControlApi> statsListener;
  /**
   * Replaced by each start call and read by internalListener when a callback fires, so callbacks
   * go to the listener from the most recent start.
   */
  private MediaRecorderListener mediaRecorderListener;
  /**
   * Becomes true only on the first progress callback and false on finish, so getIsRecording
   * returns false between a start call and the first native progress report.
   */
  private boolean isRecording = false;
  private long nativeRecorder;

  public MediaRecorderImpl(long nativeRecorder) {
    this.nativeRecorder = nativeRecorder;
  }

  @Override
  public void setStatesListener(CaptureControlApi api) {
    this.statsListener = new WeakReference<>(api);
  }

  @Override
  public boolean startRecording(
      String filePath, boolean enableUserAudio, float speed, int startPts, boolean isUploadMp4,
      MediaRecorderListener mediaRecorderListener) {
    RecordConfig.Builder config = new RecordConfig.Builder(filePath, enableUserAudio);
    config.setSpeed(speed);
    config.setStartPts(startPts);
    config.setUploadMp4(isUploadMp4);
    return startRecordingWithConfig(config, mediaRecorderListener);
  }

  public boolean startRecordingWithConfig(
      RecordConfig.Builder config, MediaRecorderListener mediaRecorderListener) {
    // The listener is stored before the veto check, so even a start the controller rejects
    // replaces the previous listener.
    this.mediaRecorderListener = mediaRecorderListener;
    Log.i(TAG, "startRecording: " + config.getFilePath());
    CaptureControlApi captureControlApi = statsListener != null ? statsListener.get() : null;
    if (captureControlApi != null) {
      // A veto returns false without calling native code.
      if (!captureControlApi.onStartRecordingVideo()) {
        return false;
      }
    }
    // The start time is now plus the configured offset, for example 1000 ms plus 200 gives 1200; a
    // native result of 0 means success.
    return nativeStartRecording(nativeRecorder, config.getFilePath(), config.isDisableAudio(),
        TimeUtils.nowMs() + config.getStartTimeOffset(), config.getSpeed(), config.getStartPts(),
        config.isUploadMp4(), internalListener) == 0;
  }

  public boolean startRecordingAudio(
      String filePath, float speed, @Nullable MediaRecorderListener mediaRecorderListener) {
    this.mediaRecorderListener = mediaRecorderListener;
    Log.i(TAG, "startRecordingAudio: " + filePath);
    CaptureControlApi captureControlApi = statsListener != null ? statsListener.get() : null;
    if (captureControlApi != null) {
      // The && short-circuits, so a veto skips the native start entirely.
      return captureControlApi.onStartRecordingVideo() &&
          nativeStartRecordingAudio(nativeRecorder, filePath, TimeUtils.nowMs(), speed,
              internalListener) == 0;
    } else {
      return nativeStartRecordingAudio(nativeRecorder, filePath, TimeUtils.nowMs(), speed,
          internalListener) == 0;
    }
  }

  public void updateSpeed(float speed) {
    nativeUpdateSpeed(nativeRecorder, speed);
  }

  public boolean getIsRecording() {
    return this.isRecording;
  }

  @Override
  public void stopRecording(boolean cancel) {
    Log.i(TAG, "stopRecording");
    // A cancel passes 0 as the stop time, otherwise the current time; the controller is notified
    // after the native stop in both cases.
    nativeStopRecording(nativeRecorder, cancel ? 0L : TimeUtils.nowMs());
    CaptureControlApi captureControlApi = statsListener != null ? statsListener.get() : null;
    if (captureControlApi != null) {
      captureControlApi.onStopRecordingVideo();
    }
  }

  @Override
  public boolean capturePreview(@NonNull final CapturePreviewCallback callback, int width, int height,
                                final DisplayLayout displayLayout,
                                final CaptureImageMode captureImageMode) {
    Log.i(TAG, "capturePreview width = " + width + " height = " + height +
        " displayLayout = " + displayLayout.getNumber() +
        " captureImageMode = " + captureImageMode.getNumber());
    final long start = SystemClock.uptimeMillis();
    CaptureControlApi captureControlApi = statsListener != null ? statsListener.get() : null;
    if (captureControlApi != null) {
      captureControlApi.onStartCapturePreview();
    }
    // A negative size resets both values, so (-1, 720) becomes (0, 0).
    if (width < 0 || height < 0) {
      width = 0;
      height = 0;
    }
    // Returns the native result; the bitmap reaches the caller only through the listener below.
    return nativeCaptureOneVideoFrame(nativeRecorder, new CaptureOneVideoFrameListener() {
      @Override
      public void onCaptureOneVideoFrame(VideoFrame videoFrame) {
        // Re-reads the weak reference when the frame arrives, since the controller may have been
        // collected by then.
        CaptureControlApi captureControlApi = statsListener != null ? statsListener.get() : null;
        if (captureControlApi != null) {
          captureControlApi.onStopCapturePreview();
        }
        Bitmap bitmap = null;
        if (videoFrame != null) {
            bitmap = DaenerysUtils.toBitmap(videoFrame);
            // Discard bitmaps with an empty size.
            if (bitmap != null && (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)) {
              bitmap = null;
            }
        }

        // Specific-frame captures report no stats; other modes report the time since start,
        // measured with uptimeMillis.
        if (captureImageMode != CaptureImageMode.kCaptureSpecificFrame) {
          updateCaptureImageStats(bitmap, SystemClock.uptimeMillis() - start);
        }
        // The callback receives null when the frame is null, conversion fails, or the bitmap has
        // an empty size.
        callback.onCaptured(bitmap);
      }
    }, width, height, displayLayout.getNumber(), captureImageMode.getNumber());
  }

  private void updateCaptureImageStats(@Nullable Bitmap bitmap, long cpuTimeMs) {

    CaptureControlApi captureControlApi = statsListener != null ? statsListener.get() : null;
    if (captureControlApi == null) {
      return;
    }
    // A null bitmap is reported as CAMERA_CAPTURE_IMAGE_BITMAP_NULL_FAILED with a 0x0 size; the
    // elapsed time goes into cpuTimeMs while total time stays 0.
    captureControlApi.updateCaptureImageStats(CaptureImageResult.newBuilder().setErrorCode(
        bitmap == null ?
        ErrorCode.CAMERA_CAPTURE_IMAGE_BITMAP_NULL_FAILED : ErrorCode.OK)
        .setWidth(bitmap == null ? 0 : bitmap.getWidth())
        .setHeight(bitmap == null ? 0 : bitmap.getHeight())
        .setTakePicture(false)
        .setZeroShutterLag(false)
        .setTotalTimeMs(0L)
        .setCpuTimeMs(cpuTimeMs)
        .build());
  }

  public void prepareIfNeeded() {
    nativePrepareIfNeeded(nativeRecorder);
  }

  public void destroyEncoderIfPrepared() { nativeDestroyEncoderIfPrepared(nativeRecorder); }

  /**
   * Kept so native code can call these methods by name on the listener passed to the start calls.
   */
  @Keep
  interface InternalListener {
    void onProgress(long time, long total, boolean writeFinish, @Nullable VideoFrame videoFrame);

    void onFinished(int errorCode, @Nullable byte[] data);

    boolean shouldStartRecord(int width, int height);
  }

  /**
   * One shared instance is passed to both native start methods, so video and audio recordings
   * report through the same path.
   */
  private InternalListener internalListener = new InternalListener() {
    @Override
    public void onProgress(long time, long total, boolean writeFinish,
                           @Nullable final VideoFrame videoFrame) {
      isRecording = true;
      if (mediaRecorderListener != null) {
        mediaRecorderListener.onProgress(time, total, writeFinish, videoFrame);
      }
    }

    @Override
    public void onFinished(int errorCode, @Nullable byte[] data) {
      isRecording = false;
      if (mediaRecorderListener != null) {
        RecordingResult proto = null;
        try {
          if (data != null) {
            // A parse failure is only printed; proto stays null and the listener still gets
            // onFinished.
            proto = RecordingResult.parseFrom(data);
          }
        }
        catch (InvalidProtocolBufferException e) {
          e.printStackTrace();
        }
        String message =  "";
        // The message is empty for error code 0 and otherwise holds the error's name.
        if (errorCode != 0) {
          message = DaenerysUtils.getErrorName(errorCode);
        }
        mediaRecorderListener.onFinished(errorCode, message, proto);
      }
    }

    @Override
    public boolean shouldStartRecord(int width, int height) {
      // With no listener set, recording is allowed to start.
      return mediaRecorderListener != null ?
          mediaRecorderListener.shouldStartRecord(width, height) : true;
    }
  };

  private native int nativeStartRecording(long recorder, String path, boolean disableAudio,
                                          long nativeStartTime,
                                          float speed, int startPts,
                                          boolean isUploadMp4, InternalListener listener);

  private native int nativeStartRecordingAudio(long recorder, String path, long nativeStartTime, float speed, InternalListener listener);

  private native void nativeUpdateSpeed(long recorder, float speed);

  private native void nativeStopRecording(long recorder, long stopTime);

  private native boolean nativeCaptureOneVideoFrame(long recorder,
                                                    CaptureOneVideoFrameListener listener,
                                                    int width, int height, int displayLayout,
                                                    int captureImageMode);

  private native void nativePrepareIfNeeded(long recorder);

  private native void nativeDestroyEncoderIfPrepared(long recorder);
}
