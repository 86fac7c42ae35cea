// Stand-in for the wysaid (CGE) camera view's device orientation hook (not available): FMCameraView
// asks it every frame for the rotation it passes to the effect engine; the app supplies the
// implementation through FMCameraView.setSensorDataProvider.
package unnamed;

public interface SensorDataProvider {
    /** Current device rotation in degrees. */
    float getRotation();
}
