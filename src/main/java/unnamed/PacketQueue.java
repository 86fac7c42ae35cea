package unnamed;

/**
 * Queue of packets waiting to be sent. getAll optionally empties the queue.
 */
public interface PacketQueue {
    boolean enqueue(QueuedPacket packet);

    QueuedPacket[] getBatch(QueuedPacket packet, int count);

    QueuedPacket[] getAll(boolean clear);
}
