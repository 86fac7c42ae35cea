/*
 * Copies files bundled as assets onto internal storage. getCacheDir resolves the asset_cache
 * folder under filesDir and creates it on first use. copyAsset streams one asset to a target path
 * and overwrites any file already there.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where assets are unpacked to, and the copy of one asset file there.
 */
public final class AssetCacheUtils {

    private AssetCacheUtils() {
    }

    public static String getCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "asset_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static void copyAsset(AssetManager assetManager, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        // new File("a.bin").getParentFile() is null, so folders are made only for paths with a
        // directory part.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = assetManager.open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
