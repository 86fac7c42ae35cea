package unnamed;

import android.graphics.Bitmap;

public interface ThumbnailLoadListener {
    /**
     * Called on ThumbnailBitmapLoader's handler thread; time is the request time in seconds.
     */
    void onThumbnailLoaded(String path, long time, Bitmap bitmap);
}
