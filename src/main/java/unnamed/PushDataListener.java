package unnamed;

/**
 * Handles pushed data of the commands it accepts.
 */
public interface PushDataListener {
    void handlePush(String command, byte[] data);

    boolean isAcceptCmd(String command);
}
