package unnamed;

/**
 * Single completion callback, e.g. the sound-effect menu item notifying its panel.
 */
public interface Listener {

    void onComplete();
}
