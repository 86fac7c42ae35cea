package unnamed;

/**
 * The link service (re)started; its callbacks must be registered again.
 */
public interface ServiceCreatedListener {
    void onServiceCreated();
}
