package unnamed;

import com.kwai.camerasdk.models.CaptureImageMode;
import com.kwai.camerasdk.models.DisplayLayout;

/** Records the rendered camera output to a file and captures single preview frames. */
public interface CameraMediaRecorder {
    void setStatesListener(CaptureControlApi api);

    boolean startRecording(String filePath, boolean enableUserAudio, float speed, int startPts, boolean isUploadMp4,
                           MediaRecorderListener listener);

    void stopRecording(boolean cancel);

    boolean capturePreview(CapturePreviewCallback callback, int width, int height, DisplayLayout displayLayout,
                           CaptureImageMode captureImageMode);
}
