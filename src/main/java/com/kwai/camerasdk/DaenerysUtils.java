/*
 * Static helpers for camera output: a frame to a Bitmap (via native format conversion), error code
 * names, an MD5 check, saving JPEG files and writing EXIF. The native library is loaded when the
 * class initializes.
 */
package com.kwai.camerasdk;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.ExifHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.NativeLoader;

public class DaenerysUtils {
    static {
        NativeLoader.load();
    }

    /**
     * Frames of type 1 are first converted natively to format 3, and others are copied as they
     * are. The buffer must hold width*height*4 bytes, so 720x1280 needs 3686400 bytes.
     */
    public static Bitmap toBitmap(VideoFrame videoFrame) {
        if (videoFrame.type == 1) {
            videoFrame = convertToArgb(videoFrame);
        }
        Bitmap bitmap = Bitmap.createBitmap(videoFrame.width, videoFrame.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(videoFrame.data.byteBuffer);
        return bitmap;
    }

    public static VideoFrame convertToArgb(VideoFrame videoFrame) {
        return nativeConvertToFormat(videoFrame, 3);
    }

    /**
     * Uses the ErrorCode enum name when the number is known, and otherwise asks native code for a
     * message.
     */
    public static String getErrorName(int errorNumber) {
        ErrorCode errorCode = ErrorCode.forNumber(errorNumber);
        if (errorCode != null) {
            return errorCode.name();
        } else {
            return nativeGetErrorMessage(errorNumber);
        }
    }

    /**
     * Returns false when either argument is null. Otherwise it compares the lowercase hex digest
     * exactly, so md5 must be 32 lowercase hex characters.
     */
    public static boolean checkMd5(byte[] data, String md5) {
        if (data != null && md5 != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(data);
                String md5Output = toHexString(bytes).toLowerCase();
                return md5.equals(md5Output);
            } catch (NoSuchAlgorithmException e) {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Masking gives 0..255, and OR 256 forces three hex digits, the first of which is dropped. So
     * byte 0x0A becomes 0x10A, then "10a", then "0a", and byte -1 becomes 511, then "1ff", then
     * "ff".
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < bytes.length; ++i) {
            hexString.append(Integer.toString(255 & bytes[i] | 256, 16).substring(1));
        }

        return hexString.toString();
    }

    /**
     * Writes JPEG at quality 90. It returns false for a null bitmap or any IOException, including
     * a path that cannot be opened. The stream is closed in finally on every path.
     */
    public static boolean saveJpeg(Bitmap bitmap, String outFilePath) {
        FileOutputStream outputStream = null;
        try {
            boolean saved = false;
            if (bitmap == null) {
                return saved;
            } else {
                File file = new File(outFilePath);
                outputStream = new FileOutputStream(file);
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                return saved;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns false for null EXIF data, and otherwise returns ExifHelper's result.
     */
    public static boolean writeExif(ExifInterface exifInterface, String outFilePath) {
        if (exifInterface == null) {
            return false;
        } else {
            return ExifHelper.saveExif(outFilePath, exifInterface);
        }
    }

    private static native String nativeGetErrorMessage(int errorCode);

    private static native VideoFrame nativeConvertToFormat(VideoFrame videoFrame, int format);

}
