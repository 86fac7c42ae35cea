/*
 * Callback through which a finished list of thumbnail bitmaps is handed over.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface ThumbnailListener {
    void onThumbnailsReady(ArrayList<Bitmap> thumbnails);
}
