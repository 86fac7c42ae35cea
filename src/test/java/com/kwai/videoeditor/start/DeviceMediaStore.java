package com.kwai.videoeditor.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's media store (authority "media"), which Robolectric does not have: what the media
 * scanner would hold for the pictures, videos and audio under external storage. Each query scans the
 * files as they are now under external storage (the one volume of {@link DeviceStorage}; folders
 * holding a ".nomedia" file and hidden ones are left out, as the scanner does), reads pictures'
 * size and EXIF rotation with BitmapFactory/ExifInterface and videos' and audio's duration, size and
 * rotation with MediaMetadataRetriever, and answers the images, video, audio and files tables (external volume)
 * with the columns, selection and order that the caller asks for, through an in-memory SQLite
 * table. A row keeps its _id for the rest of the run. AppStart installs it as the app boots.
 */
public class DeviceMediaStore extends ContentProvider {

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "m4v", "mov", "mkv", "webm");
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");
    private static final Map<String, Long> IDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER,"
            + " resolution TEXT, bucket_id TEXT, bucket_display_name TEXT, relative_path TEXT, volume_name TEXT,"
            + " artist TEXT, album_id INTEGER, is_music INTEGER";

    /**
     * Registers the media store for this test's app. The app's media loaders are process-wide
     * singletons that Robolectric keeps from an earlier test in the same sandbox, bound to that
     * test's app: like a fresh process, they listen to this app's store and read it again.
     */
    public static void install() {
        decodeOnThisThread();
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        for (String loader : new String[]{"unnamed.ImageLoader", "unnamed.VideoLoader", "unnamed.AudioLoader"}) {
            refresh(loader);
        }
    }

    /**
     * Robolectric's native graphics library looks up its JNI classes on the first decode from a
     * file. When that first decode is one of the picker's background loads, the lookup can fail and
     * abort the JVM ("Class not found: java/nio/FloatBuffer", seen with these tests). One decode
     * here, on the test's thread, does the lookup first.
     */
    private static void decodeOnThisThread() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-store-probe.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BitmapFactory.decodeFile(file.getPath());
        file.delete();
    }

    private static void refresh(String className) {
        try {
            Class<?> type = Class.forName(className);
            Field lazyField = type.getDeclaredField("instanceLazy");
            lazyField.setAccessible(true);
            kotlin.Lazy<?> lazy = (kotlin.Lazy<?>) lazyField.get(null);
            if (!lazy.isInitialized()) {
                return;
            }
            Object loader = lazy.getValue();
            Class<?> base = type.getSuperclass();
            Method register = base.getDeclaredMethod("registerContentObserver");
            register.setAccessible(true);
            register.invoke(loader);
            Field stale = base.getDeclaredField("needsReload");
            stale.setAccessible(true);
            stale.setBoolean(loader, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot refresh " + className, e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
            for (ContentValues row : scan()) {
                db.insert("files", null, row);
            }
            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<>();
            if (!"files".equals(table)) {
                where.append("media_type = ?");
                args.add(String.valueOf("images".equals(table) ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        : "video".equals(table) ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        : MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO));
            }
            List<String> segments = uri.getPathSegments();
            String last = segments.get(segments.size() - 1);
            if (last.matches("\\d+")) {
                where.append(where.length() > 0 ? " AND " : "").append("_id = ?");
                args.add(last);
            }
            if (selection != null && !selection.isEmpty()) {
                where.append(where.length() > 0 ? " AND " : "").append('(').append(selection).append(')');
                if (selectionArgs != null) {
                    args.addAll(Arrays.asList(selectionArgs));
                }
            }
            Cursor rows = db.query("files", projection, where.length() == 0 ? null : where.toString(),
                    args.toArray(new String[0]), null, null, sortOrder);
            try {
                return copy(rows);
            } finally {
                rows.close();
            }
        } finally {
            db.close();
        }
    }

    /** The scanner records a file that the app says it has written. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
        if (table(uri) == null || path == null) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(uri, idOf(path));
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    /** MediaStore.scanFile: the scanner reads the file now and answers its content URI. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method) || arg == null) {
            return null;
        }
        ContentValues row = describe(Environment.getExternalStorageDirectory(), new File(arg));
        Bundle out = new Bundle();
        if (row != null) {
            boolean image = row.getAsInteger("media_type") == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            Uri table = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(table, row.getAsLong("_id")));
            getContext().getContentResolver().notifyChange(table, null);
        }
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        return "vnd.android.cursor.dir/" + ("files".equals(table) ? "file" : "images".equals(table) ? "image" : table);
    }

    /** images, video, audio or files for content://media/external/..., else null. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        String volume = segments.get(0);
        if (!volume.startsWith("external")) {
            return null;
        }
        if (segments.get(1).equals("file")) {
            return "files";
        }
        if (segments.size() >= 3 && segments.get(2).equals("media")
                && Arrays.asList("images", "video", "audio").contains(segments.get(1))) {
            return segments.get(1);
        }
        return null;
    }

    private static long idOf(String path) {
        Long id = IDS.get(path);
        if (id == null) {
            IDS.putIfAbsent(path, NEXT_ID.getAndIncrement());
            id = IDS.get(path);
        }
        return id;
    }

    private static List<ContentValues> scan() {
        List<ContentValues> rows = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        scan(root, root, rows);
        return rows;
    }

    private static void scan(File root, File dir, List<ContentValues> rows) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(root, file, rows);
            } else {
                ContentValues row = describe(root, file);
                if (row != null) {
                    rows.add(row);
                }
            }
        }
    }

    private static ContentValues describe(File root, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        boolean image = IMAGE_TYPES.contains(extension);
        boolean video = VIDEO_TYPES.contains(extension);
        boolean audio = AUDIO_TYPES.contains(extension);
        if (!image && !video && !audio) {
            return null;
        }
        String path = file.getAbsolutePath();
        File parent = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_id", idOf(path));
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", dot < 0 ? name : name.substring(0, dot));
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.US).hashCode()));
        row.put("bucket_display_name", parent.getName());
        String relative = root.toURI().relativize(parent.toURI()).getPath();
        row.put("relative_path", relative);
        row.put("volume_name", MediaStore.VOLUME_EXTERNAL_PRIMARY);
        int width;
        int height;
        if (image) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = Math.max(0, options.outWidth);
            height = Math.max(0, options.outHeight);
            row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            row.put("mime_type", options.outMimeType != null ? options.outMimeType : "image/" + extension);
            row.put("orientation", exifRotation(path));
        } else {
            String kind = video ? "video/" : "audio/";
            row.put("media_type", video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
            if (audio) {
                // no tags are read: an unknown artist, no album (and so no album art)
                row.put("artist", MediaStore.UNKNOWN_STRING);
                row.put("album_id", -1);
                row.put("is_music", 1);
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                row.put("duration", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                row.put("orientation", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                row.put("mime_type", mime != null ? mime : kind + extension);
            } catch (RuntimeException e) {
                // The scanner keeps a file that it cannot read, without its metadata.
                width = 0;
                height = 0;
                row.put("mime_type", kind + extension);
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                    // nothing held
                }
            }
        }
        row.put("width", width);
        row.put("height", height);
        if (width > 0 && height > 0) {
            row.put("resolution", width + "\u00d7" + height);
        }
        return row;
    }

    private static int exifRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Cursor copy(Cursor rows) {
        MatrixCursor copy = new MatrixCursor(rows.getColumnNames(), rows.getCount());
        while (rows.moveToNext()) {
            Object[] values = new Object[rows.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                switch (rows.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        values[i] = rows.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        values[i] = rows.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        values[i] = null;
                        break;
                    default:
                        values[i] = rows.getString(i);
                        break;
                }
            }
            copy.addRow(values);
        }
        return copy;
    }
}
