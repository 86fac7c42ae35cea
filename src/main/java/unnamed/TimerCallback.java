package unnamed;

public interface TimerCallback {
    /**
     * token is what LinkTimer.schedule returned for this callback.
     */
    void onTimeout(Object token);
}
