/*
 * Caches thumbnail bytes in two tiers: an in-memory LruCache limited to one eighth of the maximum
 * heap, and a 30 MB DiskLruCache in a "thumbnails" cache directory. Both caches are lateinit, so
 * open must run before put, get or close. put writes to both tiers. get reads memory first, then
 * disk, and copies a disk hit back into memory. close closes only the disk cache.
 */
package unnamed

import com.jakewharton.disklrucache.DiskLruCache
import android.content.Context
import android.os.Environment
import android.util.Log
import android.util.LruCache

import java.io.File
import java.io.IOException

/**
 *
 * 用于缓存视频缩略图
 *
 */
class ThumbnailCache {

    companion object {

        fun getDiskCacheDir(context: Context, uniqueName: String): File {
            // Uses the external cache when external storage is mounted or not removable; otherwise
            // it uses the app's internal cache directory.
            val cachePath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
            ) {
                context.externalCacheDir!!.path
            } else {
                context.cacheDir.path
            }
            return File(cachePath + File.separator + uniqueName)
        }
    }

    private lateinit var memoryCache: LruCache<String, ByteArray>
    private val maxMemoryKb = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    /**
     * Both values are in KB: with a 256 MB maximum heap, maxMemoryKb is 262144 and the memory
     * cache holds up to 32768 KB.
     */
    private val memoryCacheSize = maxMemoryKb / 8
    private lateinit var diskLruCache: DiskLruCache


    fun open(context: Context) {
        Log.i("ThumbnailCache", "open: memoryCache size: $memoryCacheSize KB")
        // Entries are weighed by integer division, so a 50,000-byte thumbnail counts as 48 KB
        // against the limit.
        memoryCache = object : LruCache<String, ByteArray>(memoryCacheSize) {
            override fun sizeOf(key: String, bytes: ByteArray): Int {
                // because this is in KB unit, divide this number by 1024
                return bytes.size / 1024
            }
        }
        // Opens the cache with app version 1 and one value per entry, so each entry's bytes sit at
        // index 0; 1024 * 1024 * 30 is evaluated as a Long, 31457280 bytes.
        diskLruCache = DiskLruCache.open(
            getDiskCacheDir(context, "thumbnails"),
            1,
            1,
            1024 * 1024 * 30.toLong()
        )
    }


    fun close() {
        Log.i("ThumbnailCache", "close")
        diskLruCache.close()
    }


    fun put(key: String, data: ByteArray) {
        Log.i("ThumbnailCache", "put: $key")
        memoryCache.put(key, data)
        // edit returns null while another edit of the same key is open; in that case the data is
        // kept only in memory.
        val editor = diskLruCache.edit(key) ?: return
        val outstream = editor.newOutputStream(0)
        try {
            outstream.write(data)
            editor.commit()
        } catch (e: IOException) {
            // abort discards the partly written entry, so a failed write leaves no truncated
            // thumbnail on disk; exceptions other than IOException still propagate after the
            // stream is closed.
            editor.abort()
        } finally {
            try {
                outstream.close()
            } catch (ignored: Throwable) {

            }
        }
    }


    operator fun get(key: String): ByteArray? {
        Log.d("ThumbnailCache", "get: $key")
        val cached = memoryCache.get(key)
        if (cached != null) {
            Log.i("ThumbnailCache", "cache hit in memory: $key")
            return cached
        }
        Log.i("ThumbnailCache", "cache miss in memory: $key")

        val fromDisk = readFromDisk(key)

        if (fromDisk != null) {
            Log.i("ThumbnailCache", "cache hit on disk: $key")
            memoryCache.put(key, fromDisk)
            return fromDisk
        }

        Log.i("ThumbnailCache", "cache miss: $key")
        return null
    }


    fun getFromMemory(key: String): ByteArray? {
        Log.d("ThumbnailCache", "get: $key")
        val cached = memoryCache[key]
        if (cached != null) {
            Log.i("ThumbnailCache", "cache hit in memory: $key")
            return cached
        }
        Log.i("ThumbnailCache", "cache miss in memory: $key")
        return null
    }


    private fun readFromDisk(key: String): ByteArray? {
        val diskCacheFile = diskLruCache[key] ?: return null
        // use closes the snapshot after value 0 has been read fully into a byte array.
        return diskCacheFile.use { it.getInputStream(0).readBytes() }
    }
}
