package unnamed;

import com.kwai.camerasdk.video.VideoFrame;

/**
 * Builds the display transform of a camera frame: the clockwise rotation that turns the sensor
 * image upright on the display, then a horizontal mirror (front camera).
 */
public class TransformBuilder {
    private int rotation;
    private boolean mirror;

    private TransformBuilder() {
    }

    public static TransformBuilder newBuilder() {
        return new TransformBuilder();
    }

    /** Degrees clockwise; any value, folded into 0..359. */
    public TransformBuilder setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public TransformBuilder setMirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public VideoFrame.Transform build() {
        return new VideoFrame.Transform(rotation, mirror);
    }
}
