package unnamed;

import com.kwai.camerasdk.videoCapture.FrameBuffer;

import java.nio.ByteBuffer;

/** Makes frame buffers of one byte size for a {@link BufferPool}. */
public class BufferAllocator implements BufferPool.Allocator<FrameBuffer> {
    private final int frameSize;

    public BufferAllocator(int frameSize) {
        this.frameSize = frameSize;
    }

    @Override
    public FrameBuffer allocate() {
        return new FrameBuffer(ByteBuffer.allocate(frameSize));
    }

    /** Position 0 and limit at the capacity, so remaining() is the frame size again. */
    @Override
    public void reset(FrameBuffer buffer) {
        buffer.byteBuffer.clear();
    }
}
