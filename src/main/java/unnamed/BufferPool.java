package unnamed;

import java.util.ArrayList;

/**
 * A few equally sized frame buffers, reused in turn. A camera session hands each frame to its
 * listener synchronously, and the listener is done with the frame when it returns (the camera
 * reuses its own callback arrays the same way), so a buffer is handed out again only after
 * {@link #POOL_SIZE} more acquisitions; a consumer that keeps a frame longer must copy it. Buffers
 * are made on demand, so a pool that is replaced before filling up allocated no more than it used.
 */
public class BufferPool<T> {

    /** Makes the pool's buffers and readies a buffer for reuse. */
    public interface Allocator<T> {
        T allocate();

        /** Empties buffer so it can be filled from the start. */
        void reset(T buffer);
    }

    /** As many buffers as the Camera1 session queues to the camera. */
    private static final int POOL_SIZE = 3;

    private final Allocator<T> allocator;
    private final ArrayList<T> buffers = new ArrayList<>(POOL_SIZE);
    private int next = 0;

    public BufferPool(Allocator<T> allocator) {
        this.allocator = allocator;
    }

    /** The next buffer in turn, empty and ready to be filled. */
    public synchronized T acquire() {
        T buffer;
        if (buffers.size() < POOL_SIZE) {
            buffer = allocator.allocate();
            buffers.add(buffer);
        } else {
            buffer = buffers.get(next);
            next = (next + 1) % POOL_SIZE;
        }
        allocator.reset(buffer);
        return buffer;
    }
}
