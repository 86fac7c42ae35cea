/*
 * Tracks thumbnails for one media path in one-second slots, keyed by time in milliseconds rounded
 * down to a multiple of 1000. fillRange sets the visible slot range, fills empty slots from the
 * shared memory cache and, on any miss, calls the load listener. The dispatcher then pulls
 * requests for the still-empty slots from getThumbnailSingle. It returns decoded frames through
 * requestThumbnail, which stores them and notifies frameListener. collectFrames lists the bitmaps
 * held in the window.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import io.reactivex.Flowable;

public class ThumbnailHolder implements Thumbnails.ThumbnailLoader {
    public interface FrameListener {
        void onRangeUpdated(boolean inRange, double updatedTime);
    }

    private final FrameListener frameListener;

    private final LruMap<Long, CacheEntry> entries;

    private LruCache<Integer, Bitmap> memoryCache;
    private LoadListener listener;
    /**
     * Bumped by collectFrames, which stamps each entry it returns. fillRange reports an update
     * when a filled slot carries an older stamp.
     */
    private int generation = 1;
    private final int width;
    private final int height;
    /**
     * Slot key bounds in ms of the current range, start inclusive and end exclusive.
     */
    private long rangeStart;
    private long rangeEnd;
    private double startTime;
    private double endTime;
    private final String path;

    public ThumbnailHolder(String path, double startTime, double endTime, int width, int height,
                           FrameListener listener) {
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.width = width;
        this.height = height;
        this.frameListener = listener;
        // The lambda turns a ms key into its second, so 7000 becomes 7.
        entries = new LruMap<>(50, (t) -> (int) (t / 1000));

        entries.shiftWindow(toKey(startTime));
    }

    public void updateRange(double start, double end) {
        if (start != startTime) {
            entries.shiftWindow(toKey(start));
        }
        this.startTime = start;
        this.endTime = end;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    @Override
    public void setCache(LruCache<Integer, Bitmap> cache) {
        this.memoryCache = cache;
    }

    public static int hashKey(String path, long timestampMs) {
        return Objects.hash(path, timestampMs);
    }

    /**
     * Start 2500 and end 7300 give rangeStart 2000 and rangeEnd 8000, which covers the six slots
     * 2000 to 7000. An unchanged range returns false without rescanning.
     */
    public boolean fillRange(double start, double end) {
        if (start == end) {
            return false;
        }

        boolean missed = false, updated = false;

        long newStart = toKey(start);
        long newEnd = toKey(end) + 1000;

        if (newStart == rangeStart && newEnd == rangeEnd) {
            return false;
        }

        this.rangeStart = newStart;
        this.rangeEnd = newEnd;

        // Moves the window to 20 s before the range start, so 2000 becomes -18000.
        entries.shiftWindow(rangeStart - 20 * 1000);

        for (long i = rangeStart; i < rangeEnd; i += 1000) {
            CacheEntry f = entries.get(i);
            if (f != null && f.bitmap != null) {
                if (!updated && f.generation != generation) {
                    updated = true;
                }
                continue;
            }
            Bitmap b = memoryCache.get(hashKey(this.path, i));
            if (b != null) {
                if (f == null) {
                    f = new CacheEntry();
                }
                f.bitmap = b;
                entries.put(i, f);
                updated = true;
            } else {
                missed = true;
            }
        }

        if (missed) {
            // The listener must be set through setListener before the first miss.
            this.listener.onLoaded();
        }

        return updated;
    }

    @Override
    public void setListener(LoadListener l) {
        this.listener = l;
    }

    @NonNull
    public List<FrameRequest> collectFrames() {
        generation++;
        // Walks capacity consecutive slots from the window's current key in 1000 ms steps.
        List<FrameRequest> frames = new ArrayList<>(entries.capacity());

        Long key = entries.getCurrentKey();

        for (int i = 0; i < entries.capacity(); i++) {
            CacheEntry f = entries.get(key);
            if (f != null && f.bitmap != null) {
                f.generation = generation;
                frames.add(new FrameRequest(path, key, f.bitmap));
            }

            key += 1000;
        }

        return frames;
    }

    @Override
    @NonNull
    public Flowable<FrameRequest> getThumbnailSingle() {
        return Flowable.create((emitter) -> {
            // Reads the range at subscription time and emits one request per slot still lacking a
            // bitmap. With MISSING, no buffering is applied downstream.
            for (long i = rangeStart; !emitter.isCancelled() && i < rangeEnd; i += 1000) {
                CacheEntry f = entries.get(i);
                if (f == null || f.bitmap == null) {
                    emitter.onNext(new FrameRequest(path, i, width, height));
                }
            }
            emitter.onComplete();
        }, BackpressureStrategy.MISSING);
    }

    @Override
    public void requestThumbnail(@NonNull FrameRequest info) {
        // Frames decoded for other paths arrive here too and are dropped.
        if (!TextUtils.equals(info.getPath(), path)) {
            return;
        }

        long key = toKey(info.getTime());
        CacheEntry f = entries.get(key);
        // A slot that already has a bitmap keeps it.
        if (f != null && f.bitmap != null) {
            return;
        }

        if (f == null) {
            f = new CacheEntry();
        }
        f.bitmap = info.getBitmap();

        // No notification is sent when the map rejects the put.
        if (!entries.put(key, f)) {
            return;
        }

        // Compares raw ms against the key bounds, with rangeEnd itself counted as outside.
        frameListener.onRangeUpdated(info.getTime() >= rangeStart && info.getTime() < rangeEnd,
                                     info.getTime());
    }

    private static long toKey(double time) {
        // The cast happens before the division: 7300.9 becomes 7300, then 7000.
        return (long) time / 1000 * 1000;
    }

    static class CacheEntry implements LruMap.Evictable {
        Bitmap bitmap;
        int generation;

        /**
         * Drops only the reference; the bitmap itself is not recycled here.
         */
        @Override
        public void recycle() {
            bitmap = null;
        }
    }


}
