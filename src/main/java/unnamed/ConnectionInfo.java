package unnamed;

/**
 * Which connection the link is on: the session id of the socket that connected last. Packets are
 * stamped with it so clients can tell deliveries of different connections apart.
 */
public class ConnectionInfo {
    private static final ConnectionInfo INSTANCE = new ConnectionInfo();
    private volatile int connectionId;

    public static ConnectionInfo getInstance() {
        return INSTANCE;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public void onConnected(int sessionId) {
        connectionId = sessionId;
    }
}
