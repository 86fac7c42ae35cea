/*
 * Contract for the image backend: init configures caching, load runs one ImageRequest, and
 * isCached reports a URL cache hit.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

public interface ImageLoaderBackend {
    void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean customCache);

    void load(ImageRequest request);

    boolean isCached(String url);
}
