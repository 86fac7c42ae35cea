package unnamed;

/** Applies face detection parameters to a detector. */
public interface FaceDetectConfigSetter {
    void setConfig(FaceDetectParams params);
}
