package unnamed;

/**
 * Source of link servers: getAll starts a round of connect attempts, getBatch continues it after
 * a failed server, enqueue records the server that won (see SpProviderFactory).
 */
public interface PacketQueue {
    boolean enqueue(ServerProfile packet);

    ServerProfile[] getBatch(ServerProfile packet, int count);

    ServerProfile[] getAll(boolean clear);
}
