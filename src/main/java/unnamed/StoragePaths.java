package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * App directories and files. Most map to the dirs VideoEditorApplication declares and
 * StorageInitModule resolves; every directory getter creates its directory when missing.
 */
public class StoragePaths {

    /** Asset folder with the filter LUTs and icons (see FilterManager), copied flat into the resource dir. */
    private static final String FILTER_ASSET_DIR = "filter";
    /** Filter list asset; FilterManager caches it under this name in the same dir. */
    private static final String FILTER_JSON_ASSET = "filter.json";
    /** The sound effects that soundeffect.json lists, as <id>.mp3. */
    private static final String SOUND_EFFECT_ASSET_DIR = "soundeffect";
    /** Written last by copySdkResource, so it exists only after a complete copy. */
    private static final String COPIED_MARKER = ".copied";

    /**
     * App root: the external app dir, or files/<appDirName> when external storage is not mounted
     * (as in StorageInitModule).
     */
    public static String getAppPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !TextUtils.isEmpty(VideoEditorApplication.rootDir)) {
            return VideoEditorApplication.rootDir;
        }
        return VideoEditorApplication.getInstance().getFilesDir() + File.separator + VideoEditorApplication.appDirName;
    }

    /** Downloaded resource files, <hash><ext>. */
    public static String getResourceDir() {
        return ensure(VideoEditorApplication.resourceObjDir);
    }

    /** Unzipped resources, one folder per hash. */
    public static String getUnzipDir() {
        return ensure(VideoEditorApplication.resourceUnzipDir);
    }

    public static String getMusicDir() {
        return ensure(VideoEditorApplication.musicsDir);
    }

    /** Gallery-visible export folder (DCIM). */
    public static String getExportDir() {
        return ensure(VideoEditorApplication.dcimDir);
    }

    /** Audio clips exported for subtitle recognition; the editor deletes the whole dir as a cache. */
    public static String getSubtitleAudioDir() {
        return ensure(VideoEditorApplication.distinguishAudioDir);
    }

    /** Voice-over recordings. */
    public static String getRecordDir() {
        return ensure(VideoEditorApplication.tmpRecordDir);
    }

    /** Project cover JPGs. */
    public static String getCoverDir() {
        return ensure(VideoEditorApplication.tmpCoverDir);
    }

    /** APK downloads; StorageInitModule clears it at start. */
    public static String getDownloadDir() {
        return ensure(VideoEditorApplication.downloadDir);
    }

    /** Cropped images. Built from getAppPath, because tmpCropDir is fixed before StorageInitModule runs. */
    public static String getImageDir() {
        return ensure(new File(getAppPath(), ".tmpCrop"));
    }

    /** Rendered subtitle PNGs. They are project assets, so they go to subtitlesDir, not a cache. */
    public static String getTempDir() {
        return ensure(VideoEditorApplication.subtitlesDir);
    }

    public static String getTrailerDir() {
        return ensure(new File(getAppPath(), ".trailer"));
    }

    /** A user logo that replaces the bundled trailer logo when present. */
    public static String getCustomTrailerLogoPath() {
        return new File(getTrailerDir(), "custom_logo.png").getAbsolutePath();
    }

    /**
     * Background clip of the trailer (the title image is laid over it). A black frame of the
     * project canvas size, written on first use.
     */
    public static String getPlaceholderPath() {
        return blankImage(new File(getTrailerDir(), "placeholder.png"));
    }

    /**
     * Blank picture used as the video track of text videos (also their default background). A black
     * frame of the project canvas size, written on first use.
     */
    public static String blankVideoPath() {
        return blankImage(new File(ensure(VideoEditorApplication.textVideoBgDir), "blank.png"));
    }

    /** Sound effect mp3s; ends with a separator, callers append "<id>.mp3". */
    public static String getSoundEffectDir() {
        return ensure(new File(getAppPath(), ".soundEffect")) + File.separator;
    }

    /** Camera filter previews rendered through each filter (regenerable, in the cache dir). */
    public static String getFilterCoverDir() {
        return ensure(new File(VideoEditorApplication.getInstance().getCacheDir(), "filter_cover"));
    }

    /** Editor filter icons rendered through each filter (regenerable, in the cache dir). */
    public static String getIconCacheDir() {
        return ensure(new File(VideoEditorApplication.getInstance().getCacheDir(), "filter_icon"));
    }

    /**
     * SDK resources (filter list, LUTs and icons); FilterManager's base dir and the SDK's colour
     * filter path. Internal storage, so other processes and revoked permissions don't matter.
     */
    public static String getResourcePath() {
        return ensure(new File(VideoEditorApplication.getInstance().getFilesDir(), "sdk_resource"));
    }

    /**
     * True once copySdkResource has completed.
     */
    public static boolean isSdkResourceReady() {
        return new File(getResourcePath(), COPIED_MARKER).exists();
    }

    /**
     * Copies the filter assets into getResourcePath and the sound effects into getSoundEffectDir,
     * overwriting older copies, then marks the copy complete. Missing assets are skipped, so empty assets still succeed. False on an IO error.
     */
    public static synchronized boolean copySdkResource(Context context) {
        File dir = new File(getResourcePath());
        File marker = new File(dir, COPIED_MARKER);
        marker.delete();
        try {
            AssetManager assets = context.getAssets();
            copyAsset(assets, FILTER_ASSET_DIR, dir);
            copyAsset(assets, FILTER_JSON_ASSET, new File(dir, FILTER_JSON_ASSET));
            copyAsset(assets, SOUND_EFFECT_ASSET_DIR, new File(getSoundEffectDir()));
            return marker.createNewFile() || marker.exists();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A path that lists children is a folder and is copied into target; otherwise it is a file.
     */
    private static void copyAsset(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        if (children != null && children.length > 0) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String child : children) {
                copyAsset(assets, assetPath + "/" + child, new File(target, child));
            }
            return;
        }
        try {
            AssetCacheUtils.copyAsset(assets, assetPath, target.getPath());
        } catch (FileNotFoundException e) {
            // a missing asset is skipped
        }
    }

    private static synchronized String blankImage(File file) {
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(ExportConfig.INSTANCE.getShortSideLimit(),
                    ExportConfig.INSTANCE.getLongSideLimit(), Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.BLACK);
            // Written to a temp file and renamed, so a half-written file never counts as present.
            File temp = new File(file.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("cannot write " + temp);
                }
            } catch (IOException e) {
                e.printStackTrace();
                temp.delete();
            } finally {
                bitmap.recycle();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        }
        return file.getAbsolutePath();
    }

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
