/*
 * Stores thumbnail bitmaps on disk through a DiskLruCache in a "thumb" folder of the app's cache
 * directory. Each entry is keyed by a lowercase MD5 hex string built from a CacheKey's fields.
 * open must run before put, get or close, because it creates both the digest and the cache those
 * methods use. put writes one JPEG as the entry's single value, and get decodes it back, returning
 * null on a miss.
 */
package unnamed;

import com.jakewharton.disklrucache.DiskLruCache;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskThumbnailCache implements Thumbnails.ThumbnailCache {

    /**
     * Null until open; holds one value per entry (index 0) and up to 30 MiB (1024 * 1024 * 30 =
     * 31,457,280 bytes).
     */
    private DiskLruCache diskCache;

    private MessageDigest digest;

    @Override
    public void open(Context context) throws PackageManager.NameNotFoundException, IOException {
        try {
            // If MD5 is unavailable, digest stays null and keyToString falls back to
            // CacheKey.hashCode.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            digest = null;
        }

        File file = getCacheDir(context, "thumb");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The versionCode is passed as the app version, so DiskLruCache drops existing entries
        // when the installed version changes.
        diskCache = DiskLruCache.open(file, getAppVersion(context),
                1, 1024 * 1024 * 30);
    }

    @Override
    public void close() throws IOException {
        diskCache.close();
    }

    @Override
    public void put(Thumbnails.CacheKey key, Bitmap bitmap) throws IOException {
        String keyString = keyToString(key);
        DiskLruCache.Editor ec = diskCache.edit(keyString);
        // edit returns null while another edit of the same key is open, and in that case this
        // write is skipped.
        if (ec == null) {
            return;
        }

        OutputStream os = ec.newOutputStream(0);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            ec.commit();
        } catch (IOException ex) {
            // abort discards the partly written entry, so a failed write leaves no readable value
            // for this key.
            ec.abort();
            throw ex;
        } finally {
            try {
                os.close();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public Bitmap get(Thumbnails.CacheKey key) throws IOException {
        String keyString = keyToString(key);
        DiskLruCache.Snapshot ss = diskCache.get(keyString);
        if (ss == null) {
            return null;
        }

        InputStream is = ss.getInputStream(0);
        try {
            // decodeStream yields null when the stored bytes cannot be decoded.
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (Throwable ignore) {
            }
        }
    }

    private String keyToString(Thumbnails.CacheKey key) {
        if (digest == null) {
            // hashCode can be negative, giving a string such as "-123"; both this form and the
            // lowercase hex form use only characters DiskLruCache allows in keys.
            return String.valueOf(key.hashCode());
        } else {
            return StringUtil.bytesToHex(
                            digest.digest(
                                    (key.path + key.startMs + key.endMs + key.timestampMs)
                                            .getBytes()
                            )
                    )
                    .toLowerCase();
        }
    }

    private static File getCacheDir(Context context, String uniqueName) {
        String cachePath;
        // The external cache is used when it exists and storage is either mounted or not
        // removable; otherwise the internal cache is used.
        if (context.getExternalCacheDir() != null
                && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable())) {

            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(new File(cachePath), uniqueName);
    }

    private static int getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionCode;
    }
}
