/*
 * Process-wide singleton that maps URL strings to ah values in an LruCache. put ignores a null URL
 * and get answers it with null.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.LruCache;

/**
 * 内存缓存
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MemoryCache {

	private static final MemoryCache instance = new MemoryCache();

	public static MemoryCache getInstance() {
		return instance;
	}

	private final LruCache<String, ah> cache;

	@VisibleForTesting
	MemoryCache() {
		// Operator precedence makes this (10 * 1) << 20, which is 10,485,760.
		cache = new LruCache<>(10 * 1 << 20);
	}

	@Nullable
	public ah get(@Nullable String url) {
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	public void put(@Nullable String url, ah composition) {
		if (url == null) {
			return;
		}
		// LruCache rejects a null value with NullPointerException, so composition must be
		// non-null.
		cache.put(url, composition);
	}
}
