package unnamed;

/** Lets a recorder tell the camera controller when recording and preview capture start and stop. */
public interface CaptureControlApi {
    /** Returns false to veto the start. */
    boolean onStartRecordingVideo();

    void onStopRecordingVideo();

    boolean onStartCapturePreview();

    void onStopCapturePreview();

    void updateCaptureImageStats(CaptureImageResult result);
}
