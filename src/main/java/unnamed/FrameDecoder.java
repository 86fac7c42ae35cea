package unnamed;

import android.graphics.Bitmap;

/**
 * Decodes frames of a Decoder into one reused ARGB bitmap of the size set before prepare().
 */
public class FrameDecoder {
    private final Decoder decoder;
    private int width;
    private int height;
    private Bitmap frame;

    public FrameDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Allocates the frame buffer; throws when no positive size was set or the decoder is released.
     */
    public void prepare() {
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("FrameDecoder size not set");
        }
        if (decoder == null || decoder.isReleased()) {
            throw new IllegalStateException("FrameDecoder has no decoder");
        }
        release();
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }
}
