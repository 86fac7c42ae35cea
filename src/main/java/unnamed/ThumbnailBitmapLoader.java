/*
 * Produces thumbnail bitmaps for a file path and a time in seconds through two worker loops and
 * two caches. The memory loop takes requests from memoryQueue and looks them up in the in-memory
 * LruCache: a hit is posted to the handler, and a miss is moved onto sdCardQueue. The disk loop
 * gets a JPEG thumbnail from the DiskLruCache, first building it from the image or a video frame
 * if it is absent. It then caches the decoded bitmap in memory and posts it too. The handler
 * passes path, time and bitmap to every registered listener under lock.
 */
package unnamed;

import com.jakewharton.disklrucache.DiskLruCache;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThumbnailBitmapLoader {

    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////
    // key
    private static String PATH_KEY = "path";
    /**
     * Bundle keys shared by both loops and the handler for passing a result; the path and time
     * keys are also exposed to the package.
     */
    private static String TIME_KEY = "time";
    private static String BITMAP_KEY = "bitmap";
    private static  String TAG = "cut";
    static String getPathKey() { return PATH_KEY; }
    static String getTimeKey() { return TIME_KEY; }

    // Variables for sync
    private Object lock = new Object();
    /**
     * Volatile, so both worker threads see the change without holding a queue lock. Each loop
     * checks it while its queue is empty and again after taking a task, and leaves by throwing
     * InterruptedException to its outer catch.
     */
    private volatile boolean quit = false;

    // queue
    private List<ThumbnailRequest> memoryQueue; // 内存队列
    /**
     * Each queue is also its own monitor: whoever adds a request holds it and calls notify, and
     * the matching loop waits on it.
     */
    private List<ThumbnailRequest> sdCardQueue; // 磁盘队列

    // cache
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Stores entries under hashKey's hex digest of ThumbnailRequest.getKey(), while the memory
     * cache uses the raw key.
     */
    private DiskLruCache diskCache;

    // listeners
    private Map<ThumbnailLoadListener, Object> listeners;

    /**
     * Reused across extractFrame calls; each video request points it at a new data source.
     */
    private MediaMetadataRetriever retriever;

    private ThumbnailBitmapLoader() {}

    ///////////////////////////////////////////////////////////////////////////
    // handler
    ///////////////////////////////////////////////////////////////////////////
    private Handler handler = new Handler() {
        // Runs on the Looper of the thread that constructed the loader, because the Handler was
        // created without a Looper argument; that thread must have one.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();

            notifyListeners(data.getString(getPathKey()), data.getLong(getTimeKey()),
                    (Bitmap)data.getParcelable(BITMAP_KEY));
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // runnable
    ///////////////////////////////////////////////////////////////////////////
    private Runnable memoryLoader = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    ThumbnailRequest task;

                    // The wait sits inside a while loop, so a spurious wakeup sends the thread
                    // back to waiting instead of removing from an empty list.
                    synchronized (memoryQueue) {
                        while (memoryQueue.isEmpty()) {
                            if (quit) {
                                throw new InterruptedException("主动终止该线程");
                            }

                            try {
                                // An interrupt during wait is only logged and the loop keeps
                                // waiting; the quit flag, checked while the queue is empty, is
                                // what ends the thread.
                                memoryQueue.wait();
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // The queue lock is released before the cache lookup and before
                        // sdCardQueue's lock is taken below, so the two queue locks are never held
                        // together.
                        task = memoryQueue.remove(0);
                    }

                    if (quit) throw new InterruptedException("主动终止该线程");

                    if (null == task) {
                        continue;
                    }

                    Bitmap bitmap = memoryCache.get(task.getKey());

                    if (null != bitmap) {
                        Logger.debug(TAG, "查询到图片");

                        // The result travels as a Bundle inside a Message, so listeners receive it
                        // on the handler's thread rather than on this worker.
                        Bundle data = new Bundle();
                        data.putString(getPathKey(), task.getPath());
                        data.putLong(getTimeKey(), task.getTime());
                        data.putParcelable(BITMAP_KEY, bitmap);

                        Message message = handler.obtainMessage();
                        message.setData(data);
                        handler.sendMessage(message);
                    } else {
                        Logger.debug(TAG, "查询不到图片");

                        // On a miss the request is handed to the disk loop, and that loop is
                        // woken.
                        synchronized (sdCardQueue) {
                            sdCardQueue.add(task);
                            sdCardQueue.notify();
                        }
                    }
                }
            } catch (InterruptedException ine) {
                Logger.error(TAG, "主动结束Chache线程：" + ine.toString());
            }
        }
    };

    private Runnable sdCardLoader = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    ThumbnailRequest task;

                    synchronized (sdCardQueue) {
                        while (sdCardQueue.isEmpty()) {
                            if (quit) {
                                throw new InterruptedException("主动终止该线程");
                            }

                            try {
                                sdCardQueue.wait();
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }

                        task = sdCardQueue.remove(0);
                    }

                    if (quit) throw new InterruptedException("主动终止该线程");

                    if (null == task) {
                        continue;
                    }

                    // May block on file access, video decoding and disk I/O; it returns null on an
                    // I/O failure or when no thumbnail could be written.
                    Bitmap bitmap = loadBitmap(task);

                    if (null != bitmap) {
                        Logger.debug(TAG, "读取到图片");

                        // Filling the memory cache lets a later request with the same key be
                        // served by the memory loop without touching disk.
                        memoryCache.put(task.getKey(), bitmap);

                        Bundle data = new Bundle();
                        data.putString(getPathKey(), task.getPath());
                        data.putLong(getTimeKey(), task.getTime());
                        data.putParcelable(BITMAP_KEY, bitmap);

                        Message message = handler.obtainMessage();
                        message.setData(data);
                        handler.sendMessage(message);
                    } else {
                        // A failed load (a missing or undecodable file) is dropped; putting it
                        // back would retry it for ever.
                        Logger.error(TAG, "读取不到图片");
                    }
                }
            }catch (InterruptedException ine) {
                Logger.error(TAG, "主动结束SDCard线程：" + ine.toString());
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // utils
    ///////////////////////////////////////////////////////////////////////////
    protected Bitmap loadBitmap(ThumbnailRequest task) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        FileDescriptor fd = null;

        try {
            String key = task.getKey();
            // check exist
            String hashKey = hashKey(key);

            // A null snapshot means there is no committed entry for this key yet, so the thumbnail
            // is generated and written first.
            DiskLruCache.Snapshot snapshot = diskCache.get(hashKey);

            if (null == snapshot) {
                // DiskLruCache returns a null editor while another edit of the same key is open;
                // nothing is written then, and the second get may still find nothing, which gives
                // a null bitmap.
                DiskLruCache.Editor editor = diskCache.edit(hashKey);
                if (null != editor) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    try {
                        // Only a successful compress is committed; a failed write is aborted and
                        // never becomes readable.
                        if (writeThumbnail(task, outputStream)) {
                            outputStream.close();
                            // 写入后提交
                            editor.commit();
                        } else {
                            outputStream.close();
                            // 写入失败，撤销
                            editor.abort();
                        }
                    } catch (RuntimeException e) {
                        // A runtime failure while extracting or compressing also closes the stream
                        // and aborts the edit before it is rethrown, so no editor is left open for
                        // the key.
                        outputStream.close();
                        editor.abort();
                        throw e;
                    }
                }

                // 写入完成，再查询一次
                snapshot = diskCache.get(hashKey);
            }

            if (null != snapshot) {
                // The cast relies on the disk cache returning a FileInputStream, whose descriptor
                // lets BitmapFactory decode straight from the cached file.
                fis = (FileInputStream) snapshot.getInputStream(0);
                fd = fis.getFD();
            }

            if (null != fd) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only the stream is closed here, after decoding has finished.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    private boolean writeThumbnail(ThumbnailRequest task, OutputStream os) {
        Bitmap bitmap = extractFrame(task);
        // extractThumbnail scales and centre-crops to exactly the requested width and height;
        // compress runs only if a bitmap came back.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, task.getWidth(), task.getHeight());
        boolean compressed = false;

        if (null != bitmap) {
            // The disk cache keeps the JPEG at quality 100, and loadBitmap decodes it back into a
            // bitmap for callers.
            compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }

        return compressed;
    }

    /**
     * Returns the MD5 of the key as 32 lowercase hex characters; without MD5 it falls back to the
     * decimal String.hashCode, which can be negative and can collide.
     */
    public String hashKey(String key){
        String cacheKey;

        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }

        return cacheKey;
    }


    private String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff"; single digits get a leading zero, so 0x0a gives "0a" and every byte
            // takes two characters.
            String hex = Integer.toHexString(0xFF & digest[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private Bitmap extractFrame(ThumbnailRequest request) {
        Bitmap bitmap;
        File inputFile = new File(request.getPath());

        // A missing file returns null, and writeThumbnail then writes nothing.
        if (!inputFile.exists()) {
            Logger.error(TAG, "file is not exist, path is: " + request.getPath());
            return null;
        }

        // Files whose name FileUtil.isImageName accepts are decoded as images with sampling and
        // EXIF rotation; every other file goes through the media retriever.
        if(FileUtil.isImageName(inputFile.getPath())) {
            // 处理旋转
            bitmap = decodeSampledBitmap(request);
        } else {
            try {
                retriever.setDataSource(request.getPath());
            } catch (RuntimeException e) {
                Logger.error(TAG, "setDataSource failed, path is: " + request.getPath());
                return null;
            }
            // The request time is in seconds, while getFrameAtTime takes microseconds, so 3 s
            // becomes 3,000,000; OPTION_CLOSEST_SYNC returns the sync frame nearest that time.
            bitmap = retriever.getFrameAtTime(request.getTime() * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            if (bitmap == null) {
                Logger.error(TAG, "MediaMetadataRetriever.getFrameAtTime:" + request.getTime() + "s, is null, so return bitmap at 0s");

                // When no frame comes back for the requested time, the sync frame nearest 0 is
                // tried instead.
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
        }

        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(ThumbnailRequest task) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // calculateInSampleSize also performs the bounds-only decode, filling outWidth and
        // outHeight, so it must run before the real decode.
        options.inSampleSize = calculateInSampleSize(task.getPath(), options, task.getWidth(), task.getHeight());

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // These are the raw, unrotated bounds from that bounds-only pass, not the size of the
        // sampled result.
        int outW = options.outWidth;
        int outH = options.outHeight;

        Logger.info("Testctivity", "outH:" + outH + ":outW:" + outW);

        // The sampled bitmap is turned upright from its EXIF orientation, and rotateBitmap
        // recycles the unrotated copy when it rotates.
        return rotateBitmap(BitmapFactory.decodeFile(task.getPath(), options), readExifOrientation(task.getPath()));
    }

    public static int calculateInSampleSize(String filePath, BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height, width;

        // decode exif orientation
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filePath, options);
        int rotationValue = readExifOrientation(filePath);

        // For 90 and 270 degree orientations the stored width and height are swapped, so the
        // comparison below uses the upright size.
        if (rotationValue != ExifInterface.ORIENTATION_ROTATE_90
                && rotationValue != ExifInterface.ORIENTATION_ROTATE_270) {
            height = options.outHeight;
            width = options.outWidth;
        } else {
            height = options.outWidth;
            width = options.outHeight;
        }

        int inSampleSize = 1;

        // Example: a 4000x3000 photo tagged ROTATE_90 becomes width 3000, height 4000. For a
        // 200x200 request the halves 2000 and 1500 stay above 200 at 1, 2 and 4, so the value
        // rises to 8. At 8, 1500 / 8 = 187 is not above 200, so the decode is 500x375.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        // Always a power of two and at least 1; 1 means the image is decoded at full size.
        return inSampleSize;
    }

    public static int readExifOrientation(String filePath) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try {
            ExifInterface exifInterface = new ExifInterface(filePath);

            // Now we can extract the orientation of the Exif data.
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ORIENTATION_NORMAL when the tag is absent or the file cannot be read.
        return orientation;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (null == bitmap) {
            return bitmap;
        }

        Bitmap rotatedBitmap = bitmap;
        Matrix matrix = new Matrix();

        // Only the three pure rotations are applied; mirrored, transposed and normal orientations
        // return the input unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The source is recycled after copying, so callers must use only the returned
                // bitmap.
                bitmap.recycle();
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                break;
            default:
                break;
        }

        return rotatedBitmap;
    }

    private void notifyListeners(String path, long time, Bitmap bitmap) {
        // Runs on the handler's thread; holding lock keeps any change to listeners made under the
        // same lock from interleaving with this loop.
        synchronized (lock) {
            Iterator<ThumbnailLoadListener> iterator = listeners.keySet().iterator();

            while (iterator.hasNext()) {
                ThumbnailLoadListener listener = iterator.next();

                if (null != listener) {
                    listener.onThumbnailLoaded(path, time, bitmap);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Thumbnail Request
    ///////////////////////////////////////////////////////////////////////////
    public static class ThumbnailRequest {

        private String path;
        /**
         * In seconds; extractFrame multiplies it by 1,000,000 for the retriever.
         */
        private long time;
        /**
         * Identity in both caches: requests with equal keys share one cached thumbnail whatever
         * their path, time or size.
         */
        private String key;
        /**
         * Target size for sampling and for the exact centre-crop in writeThumbnail.
         */
        private int width, height;

        public long getTime() {
            return time;
        }

        public String getPath() {
            return path;
        }

        public String getKey() {
            return key;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
