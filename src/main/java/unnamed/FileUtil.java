package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * File, path and media-name helpers.
 */
public class FileUtil {

    private static final Pattern IMAGE_PATTERN =
            Pattern.compile(".*\\.(jpg|jpeg|png|bmp|webp)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO_PATTERN =
            Pattern.compile(".*\\.(mp4|3gp|3gpp|mov|m4v|mkv|webm|avi|ts|flv|wmv|mpg|mpeg)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern AUDIO_PATTERN =
            Pattern.compile(".*\\.(mp3|m4a|aac|wav|flac|ogg|amr|wma)$", Pattern.CASE_INSENSITIVE);

    /**
     * Videos above 4K UHD (long side 4096, short side 2160) are refused: common hardware decoders
     * stop there.
     */
    private static final int MAX_VIDEO_LONG_SIDE = 4096;
    private static final int MAX_VIDEO_SHORT_SIDE = 2160;

    public static Pattern getVideoPattern() {
        return VIDEO_PATTERN;
    }

    public static Pattern getAudioPattern() {
        return AUDIO_PATTERN;
    }

    /**
     * Judged by the extension only.
     */
    public static boolean isImageName(String path) {
        return path != null && IMAGE_PATTERN.matcher(path).matches();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Joins with exactly one separator between the parts, e.g. ("a/", "/b") gives "a/b".
     */
    public static String joinPath(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return dir;
        }
        boolean dirEnds = dir.endsWith(File.separator);
        boolean nameStarts = name.startsWith(File.separator);
        if (dirEnds && nameStarts) {
            return dir + name.substring(1);
        }
        return dirEnds || nameStarts ? dir + name : dir + File.separator + name;
    }

    /**
     * "a/b/clip.mp4" gives "clip"; a name without a dot is returned whole.
     */
    public static String getFileNameWithoutExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void ensureDirectory(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static void deleteFileIfExists(String path) {
        if (fileExists(path)) {
            new File(path).delete();
        }
    }

    /**
     * Last-modified time in ms, 0 for a missing file.
     */
    public static long getFileTime(String path) {
        return TextUtils.isEmpty(path) ? 0L : new File(path).lastModified();
    }

    /**
     * Free bytes on the storage holding the app directory.
     */
    public static boolean hasEnoughSpace(long bytes) {
        try {
            File volume = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
            return new StatFs(volume.getPath()).getAvailableBytes() >= bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resolution check for the picker. A 0 width or height is read from the file first (slow, so
     * the callers do that case off the main thread) and stored back on the media.
     */
    public static boolean isSupportedMedia(Media media) {
        if (media == null || TextUtils.isEmpty(media.getPath())) {
            return false;
        }
        boolean image = media.getType() == Media.TYPE_IMAGE;
        if (media.getWidth() <= 0 || media.getHeight() <= 0) {
            Point size = image ? ImageUtils.INSTANCE.getImageSize(media.getPath())
                    : MediaUtil.getVideoSize(media.getPath());
            media.setWidth(size.x);
            media.setHeight(size.y);
        }
        int w = media.getWidth();
        int h = media.getHeight();
        if (w <= 0 || h <= 0) {
            return false;
        }
        return image || (Math.max(w, h) <= MAX_VIDEO_LONG_SIDE && Math.min(w, h) <= MAX_VIDEO_SHORT_SIDE);
    }

    /**
     * Path of the newest image or video in the media store, or null.
     */
    public static String getLatestMediaPath(Context context) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Turns shared file:// and content:// uris into file paths on the io thread. Uris that give no
     * existing file are left out.
     */
    public static Observable<ArrayList<String>> getFileRealPaths(Context context, List<Uri> uris) {
        Context appContext = context.getApplicationContext();
        return Observable.fromCallable((Callable<ArrayList<String>>) () -> {
            ArrayList<String> paths = new ArrayList<>();
            if (uris == null) {
                return paths;
            }
            for (Uri uri : uris) {
                String path = getRealPath(appContext, uri);
                if (fileExists(path)) {
                    paths.add(path);
                }
            }
            return paths;
        }).subscribeOn(Schedulers.io());
    }

    private static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Providers without a _data column end here.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Asks the media scanner to index the file, so galleries show it.
     */
    public static void scanFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(VideoEditorApplication.getInstance(), new String[]{path}, null, null);
    }

    /**
     * Lower-case hex MD5 of the stream, or null on a read error. The stream is closed.
     */
    public static String getMd5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * e.g. "KwaiVideo_2.1.0_<md5>.apk". AppUpdateManager reuses a download only when its path
     * contains the md5, so the md5 must stay in the name.
     */
    public static String getApkFileName(AppUpdateEntity appUpdate) {
        return VideoEditorApplication.appDirName + "_" + appUpdate.getUpdateInfo().getVersion()
                + "_" + appUpdate.getUpdateInfo().getFileMd5() + ".apk";
    }

    /**
     * Sets a file:// uri with the type. The app has no FileProvider; file uris are allowed by the
     * empty VmPolicy in VideoEditorApplication.
     */
    public static Intent attachFileToIntent(Intent intent, String mimeType, File file, boolean grantRead) {
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        if (grantRead) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    public static String readText(File file, String charset) throws IOException {
        StringBuilder text = new StringBuilder();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset)) {
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                text.append(buffer, 0, len);
            }
        }
        return text.toString();
    }

    /**
     * Null for an empty file.
     */
    public static String readFirstLine(File file, String charset) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            return reader.readLine();
        }
    }

    public static void writeText(File file, String text, String charset, boolean append) throws IOException {
        ensureDirectory(file.getParentFile());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), charset)) {
            writer.write(text);
        }
    }
}
