package unnamed;

/**
 * Events of the speed seek bar (CustomSeekBar).
 */
public interface SeekBarListener {

    /**
     * The thumb snapped to a step; speed is the step's playback rate.
     */
    void onSpeedChange(float speed);

    default void onTouchDown() {
    }

    default void onTouchUp() {
    }
}
