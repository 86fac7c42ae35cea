/*
 * Mutable holder of the five options a session is opened with, set by the constructor and passed
 * by CameraSessionFactory into each new Camera1 or Camera2 session.
 */
package unnamed;

/** The settings a camera session is opened with. */
public class CameraSessionConfig {
    public boolean useFrontCamera;
    public int targetFps;
    public boolean enableStabilization;
    public boolean recordingHint;
    public boolean zsl;

    public CameraSessionConfig(boolean useFrontCamera, int targetFps, boolean enableStabilization, boolean recordingHint, boolean zsl) {
        this.useFrontCamera = useFrontCamera;
        this.targetFps = targetFps;
        this.enableStabilization = enableStabilization;
        this.recordingHint = recordingHint;
        this.zsl = zsl;
    }
}
