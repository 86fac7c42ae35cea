/*
 * Declares the contracts of the thumbnail pipeline: a value key for cached frames, a converter
 * between time and axis index, a disk cache, a frame source, a loader that emits filled requests
 * as a Flowable, and the item view that shows them. The cache must be opened before put or get and
 * closed afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import java.io.IOException;
import java.util.Objects;
import io.reactivex.Flowable;

public interface Thumbnails {

    /**
     * Equality and hash cover path and all three times. The fields are public and mutable, so a
     * key changed after being stored in a hash map is no longer found.
     */
    class CacheKey {
        public String path;
        public long startMs;
        public long endMs;
        public long timestampMs;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheKey key = (CacheKey) o;
            return startMs == key.startMs &&
                    endMs == key.endMs &&
                    timestampMs == key.timestampMs &&
                    Objects.equals(path, key.path);
        }

        @Override
        public int hashCode() {
            return Objects.hash(path, startMs, endMs, timestampMs);
        }

        @Override
        public String toString() {
            // startMs and endMs are left out, so keys that differ only in those print the same.
            return "Key{" +
                    "path='" + path + '\'' +
                    ", timestampMs=" + timestampMs +
                    '}';
        }
    }

    interface TimePosConverter {
        /**
         * 下标转时间坐标
         *
         * @param idx  时间轴index
         */
        double indexToTime(int idx);

        /**
         * 时间转像素坐标
         *
         * @param time 时间点
         */
        int timeToIndex(double time);
    }

    /**
     * DiskThumbnailCache implements this with a disk LRU store.
     */
    interface ThumbnailCache {
        void open(Context context) throws PackageManager.NameNotFoundException, IOException;

        void close() throws IOException;

        void put(CacheKey key, Bitmap bitmap) throws IOException;

        Bitmap get(CacheKey key) throws IOException;
    }

    /**
     * Implementations return the same request they were given, with its bitmap set or left empty.
     */
    interface ThumbnailSource {
        /**
         * @param request request
         */
        FrameRequest fillThumbnail(FrameRequest request);

        /**
         * 释放所有相关
         */
        void release();
    }

    interface ThumbnailLoader {

        interface LoadListener {
            /**
             * 通知外部数据已加载
             */
            void onLoaded();
        }

        void setListener(LoadListener viewThumbnileLoader);

        /**
         * 外部设置memory cache
         */
        void setCache(LruCache<Integer, Bitmap> thumbnailCache);

        @Nullable
        Flowable<FrameRequest> getThumbnailSingle();

        /**
         * 请求对应帧
         */
        void requestThumbnail(@NonNull FrameRequest request);
    }

    interface ThumbnailItemView {
        void setData(TimeLineData.VideoTrack data);

        void clear();

        void setTimePosConverter(TimePosConverter viewColorCache);

        @Nullable
        ThumbnailHolder getThumbnailHolder();
    }
}
