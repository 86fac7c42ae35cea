/*
 * Carries one thumbnail request or result. It holds a cache key made of the path, the timestamp
 * and file attributes, along with the requested size and, once filled, the decoded bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

public class FrameRequest {
    private int width;
    private int height;
    public final Thumbnails.CacheKey metadata = new Thumbnails.CacheKey();

    private Bitmap bitmap;

    /**
     * Request form: the bitmap starts null, and the target size is stored after the key is built.
     */
    public FrameRequest(String path, long time, int width, int height) {
        this(path, time, null);
        this.width = width;
        this.height = height;
    }

    public FrameRequest(String path, long time, Bitmap bitmap) {
        this.metadata.path = path;
        File file = new File(path);
        // endMs takes the file length and startMs its last-modified time. Both are 0 when the file
        // does not exist.
        if (file.exists()) {
            metadata.endMs = file.length();
            metadata.startMs = file.lastModified();
        } else {
            metadata.endMs = 0;
            metadata.startMs = 0;
        }
        this.metadata.timestampMs = time;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Thumbnails.CacheKey getMetadata() {
        return metadata;
    }

    public String getPath() {
        return metadata.path;
    }

    public long getTime() {
        return metadata.timestampMs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
