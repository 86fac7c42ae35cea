package unnamed;

import android.os.SystemClock;

/**
 * Last sequence numbers sent and received on the link, and when the last data arrived.
 */
public class PacketTracker {
    private static final PacketTracker INSTANCE = new PacketTracker();
    private volatile long lastSentSeq;
    private volatile long lastReceivedSeq;
    private volatile long lastReceiveTime;

    public static PacketTracker getInstance() {
        return INSTANCE;
    }

    public void onSend(int seq) {
        lastSentSeq = seq;
    }

    public void onReceive(long seq) {
        lastReceivedSeq = seq;
        lastReceiveTime = SystemClock.elapsedRealtime();
    }

    /**
     * The server's current time in ms.
     */
    public long getServerTime() {
        return ServerClock.getInstance().currentServerTime();
    }
}
