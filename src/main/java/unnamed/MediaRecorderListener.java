package unnamed;

import android.support.annotation.Nullable;

import com.kwai.camerasdk.video.VideoFrame;

/** Progress and end of one recording. */
public interface MediaRecorderListener {
    void onProgress(long time, long total, boolean writeFinish, @Nullable VideoFrame videoFrame);

    /** message is empty when errorCode is 0; result is null when the recorder's result could not be read. */
    void onFinished(int errorCode, String message, RecordingResult result);

    /** Whether recording may start at this frame size. */
    default boolean shouldStartRecord(int width, int height) {
        return true;
    }
}
