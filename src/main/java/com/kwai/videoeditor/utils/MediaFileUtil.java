/*
 * Builds paths for new media files in the public DCIM/Kwai folder. createOutputFilePath asks
 * getKwaiDirectory for the folder, which creates the folder if it is absent, then appends a
 * timestamp name with an image or video extension.
 */
package com.kwai.videoeditor.utils;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtil {

    // Enum for media file type (image/video)
    public enum MediaFileType {
        IMAGE_FILE_TYPE,
        VIDEO_FILE_TYPE
    }

    public static String getKwaiDirectory(MediaFileType mediaType) {
        // Media files are saved to the DCIM/Kwai directory
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "Kwai");

        // A failed mkdirs is only logged and the path is still returned, so callers that write
        // there must cope with a missing folder.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("Utils", "Directory not created");
            }
        }
        return mediaStorageDir.getAbsolutePath();
    }

    @NonNull
    public static String createOutputFilePath(MediaFileType mediaType) {
        Log.d("Utils", "External Storage Absolute Path is: " + Environment.getExternalStorageDirectory().getAbsolutePath());
        // Create a media file name (to the millisecond: segments recorded within one second must not share a file)
        String timeStamp = new SimpleDateFormat("yyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // Names look like Kwai_yyMMdd_HHmmss_SSS plus an extension, so two calls within the same
        // millisecond yield the same path.
        String fileExt;
        // Any type other than IMAGE_FILE_TYPE, null included, gets .mp4.
        if (mediaType == MediaFileType.IMAGE_FILE_TYPE) {
            fileExt = ".jpg";
        } else {
            fileExt = ".mp4";
        }
        return joinPath(getKwaiDirectory(mediaType), "Kwai_" + timeStamp + fileExt);
    }

    private static String joinPath(String part1, String part2) {
        File file1 = new File(part1);
        File file2 = new File(file1, part2);
        return file2.getPath();
    }
}
