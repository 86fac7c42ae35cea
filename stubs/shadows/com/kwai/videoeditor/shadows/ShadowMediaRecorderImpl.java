// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.mediarecorder.MediaRecorderImpl: a Robolectric shadow, set for every run in
// robolectric.properties. The handle is a DaenerysRecorder of a Daenerys engine (see there): it
// writes the camera frames it gets while recording into a real MP4 file and reports progress and
// the result through the listener. Audio-only recording is refused (AUDIO_ENCODER_OPEN_FAILED):
// there is no audio encoder. Prepare/destroy of the encoder only keep a flag: the encoder is made
// with the first frame anyway.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.mediarecorder.CaptureOneVideoFrameListener;
import com.kwai.camerasdk.mediarecorder.MediaRecorderImpl;
import com.kwai.camerasdk.models.ErrorCode;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaRecorderImpl.class)
public class ShadowMediaRecorderImpl {

    @Implementation
    protected int nativeStartRecording(long recorder, String path, boolean disableAudio, long nativeStartTime,
                                       float speed, int startPts, boolean isUploadMp4,
                                       @ClassName(DaenerysRecorder.LISTENER_CLASS) Object listener) {
        DaenerysRecorder r = NativeHandles.get(recorder, DaenerysRecorder.class);
        return r == null ? ErrorCode.RECORDER_NOT_INITIALIZED.getNumber()
                : r.start(path, nativeStartTime, speed, startPts, listener);
    }

    @Implementation
    protected int nativeStartRecordingAudio(long recorder, String path, long nativeStartTime, float speed,
                                            @ClassName(DaenerysRecorder.LISTENER_CLASS) Object listener) {
        return NativeHandles.get(recorder, DaenerysRecorder.class) == null
                ? ErrorCode.RECORDER_NOT_INITIALIZED.getNumber() : ErrorCode.AUDIO_ENCODER_OPEN_FAILED.getNumber();
    }

    @Implementation
    protected void nativeUpdateSpeed(long recorder, float speed) {
        DaenerysRecorder r = NativeHandles.get(recorder, DaenerysRecorder.class);
        if (r != null) {
            r.updateSpeed(speed);
        }
    }

    @Implementation
    protected void nativeStopRecording(long recorder, long stopTime) {
        DaenerysRecorder r = NativeHandles.get(recorder, DaenerysRecorder.class);
        if (r != null) {
            r.stop(stopTime);
        }
    }

    @Implementation
    protected boolean nativeCaptureOneVideoFrame(long recorder, CaptureOneVideoFrameListener listener,
                                                 int width, int height, int displayLayout, int captureImageMode) {
        DaenerysRecorder r = NativeHandles.get(recorder, DaenerysRecorder.class);
        return r != null && r.capture(listener, width, height);
    }

    @Implementation
    protected void nativePrepareIfNeeded(long recorder) {
        DaenerysRecorder r = NativeHandles.get(recorder, DaenerysRecorder.class);
        if (r != null) {
            r.prepare(true);
        }
    }

    @Implementation
    protected void nativeDestroyEncoderIfPrepared(long recorder) {
        DaenerysRecorder r = NativeHandles.get(recorder, DaenerysRecorder.class);
        if (r != null) {
            r.prepare(false);
        }
    }
}
