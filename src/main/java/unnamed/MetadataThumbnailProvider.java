/*
 * Fills frame requests by pulling a frame from the media file with MediaMetadataRetriever and
 * scaling it to the requested size. One retriever per path is opened on first use and kept in a
 * map for later requests until release.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MetadataThumbnailProvider implements Thumbnails.ThumbnailSource {

    private Map<String, MediaMetadataRetriever> retrievers = new HashMap<>();

    @Override
    public FrameRequest fillThumbnail(FrameRequest request) {
        // Request time is in milliseconds; for example, 1500 ms becomes 1,500,000 µs.
        long timeUs = request.getTime() * 1000L;
        MediaMetadataRetriever r = getRetriever(request.getPath());

        // Takes the closest sync frame, which can fall before or after the requested time; a null
        // frame leaves the request's bitmap unset.
        Bitmap bitmap = r.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) {
            return request;
        }
        // extractThumbnail scales and center-crops the frame to width by height.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(
                bitmap,
                request.getWidth(),
                request.getHeight()
        );
        // 释放内存，extractThumbnail在big bitmap情况下，处理后返回新的bitmap
        if (thumbnail != bitmap) {
            bitmap.recycle();
        }
        request.setBitmap(thumbnail);
        return request;
    }

    @NonNull
    private MediaMetadataRetriever getRetriever(String path) {
        MediaMetadataRetriever r = retrievers.get(path);
        if (r == null) {
            r = new MediaMetadataRetriever();
            try {
                // On failure the retriever is released and not cached, so the next request for
                // this path tries again.
                r.setDataSource(path);
            } catch (RuntimeException e) {
                try {
                    r.release();
                } catch (IOException ex) {
                    e.addSuppressed(ex);
                }
                throw e;
            }

            retrievers.put(path, r);
        }
        return r;
    }

    /**
     * An exception from a retriever's release escapes (wrapped, as release declares none); the map
     * is cleared only if every retriever releases.
     */
    @Override
    public void release() {
        try {
            for (MediaMetadataRetriever r : retrievers.values()) {
                r.release();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        retrievers.clear();
    }
}
