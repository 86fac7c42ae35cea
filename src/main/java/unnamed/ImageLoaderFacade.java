/*
 * Entry point for the image loader. Each shorter init fills in defaults (a 250 MB cache, the
 * NORMAL memory category and internal cache storage) and passes on to ImageLoaderGlobals.init,
 * while newBuilder starts a request.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

public class ImageLoaderFacade {
    private static Context appContext;
    /**
     * init(Context) reads this at call time, so a change takes effect only if it is made before
     * that call.
     */
    public static int defaultCacheSize = 250;
    public static void init(Context context) {
        init(context, defaultCacheSize);
    }

    public static void init(Context context, int cacheSizeMb) {
        init(context, cacheSizeMb, MemoryCategory.NORMAL);
    }

    public static void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory) {
        init(context, cacheSizeMb, memoryCategory, true);
    }

    public static void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean customCache) {
        appContext = context;
        ImageLoaderGlobals.init(context, cacheSizeMb, memoryCategory, customCache);
    }

    public static ImageRequest.Builder newBuilder(Context context) {
        return new ImageRequest.Builder(context);
    }
}
