package unnamed;

/**
 * Whether the link can send: Changed only when the answer changes, Updated on every report.
 */
public interface SendStateListener {
    void onSendAvailableStateChanged(boolean available);

    default void onSendAvailableStateUpdated(boolean available) {
    }
}
