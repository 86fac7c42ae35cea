package unnamed;

/** Tracks device orientation for capture. */
public interface SensorController {
    int getDisplayOrientationAngle();

    void release();
}
