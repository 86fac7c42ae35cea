package unnamed;

/**
 * The server's clock as last reported (keep-alive replies) and when the link last sent a
 * keep-alive.
 */
public class ServerClock {
    private static final ServerClock INSTANCE = new ServerClock();
    private volatile long offsetMs;
    private volatile long lastActiveTime;

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    /**
     * serverTime in ms.
     */
    public void update(long serverTime) {
        offsetMs = serverTime - System.currentTimeMillis();
    }

    public long currentServerTime() {
        return System.currentTimeMillis() + offsetMs;
    }

    public void markKeepAlive() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Wall-clock ms of the last keep-alive, 0 before the first.
     */
    public long getLastActiveTime() {
        return lastActiveTime;
    }
}
