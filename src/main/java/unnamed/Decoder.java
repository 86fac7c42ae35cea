package unnamed;

/**
 * A video source for FrameDecoder. A null path means no file is opened; frames then come only
 * from what the native template engine supplies.
 */
public class Decoder {
    private final String path;
    private final int threadCount;
    private boolean released;

    public Decoder(String path, int threadCount) {
        this.path = path;
        this.threadCount = Math.max(1, threadCount);
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
