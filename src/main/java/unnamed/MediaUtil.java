/*
 * Reads a media file's duration and display size through Android's MediaMetadataRetriever and
 * turns every failure into zero instead of an exception. Each call opens its own retriever, sets
 * the path as data source, reads the keys it needs and releases the retriever in a finally block.
 * getVideoDuration reads one key through extract, while getVideoSize reads three keys on one
 * retriever. A missing or non-numeric value counts as 0 in both parsers.
 */
package unnamed;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * Reads media metadata through MediaMetadataRetriever.
 */
public class MediaUtil {

    /**
     * Duration in ms, also for audio files; 0 when the file cannot be read.
     */
    public static long getVideoDuration(String path) {
        // A null or empty path, an unreadable file or a missing key all reach this point as null
        // and give 0.
        String value = extract(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Display size (swapped for 90/270 rotation); 0x0 when unreadable.
     */
    static Point getVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: a 1920x1080 clip with rotation 90 gives 90 % 180 = 90, so the result is
            // 1080x1920; rotation 0 or 180 keeps 1920x1080.
            return rotation % 180 == 0 ? new Point(width, height) : new Point(height, width);
        } catch (Exception e) {
            e.printStackTrace();
            return new Point(0, 0);
        } finally {
            release(retriever);
        }
    }

    private static String extract(String path, int key) {
        // Returns before any retriever is created, so nothing needs releasing.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        // Swallowing failures here keeps an exception from the finally block from replacing the
        // value the try block is returning.
        try {
            retriever.release();
        } catch (Exception ignore) {
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
