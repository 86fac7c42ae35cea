/*
 * Writes an Android Bitmap to a path as a JPEG and returns the File for that path, creating
 * missing parent directories first. The two-argument overload fixes quality at 100.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtils {
    /**
     * save bitmap to file as JPEG with full quality
     */
    public static File saveBitmap(Bitmap b, String outputFile) {
        return saveBitmap(b, outputFile, 100);
    }

    /**
     * Returns null only for a null bitmap, and parent directories have already been made by then.
     * An IOException is logged rather than thrown, and the File is still returned, so its exists()
     * result is the only sign the write worked.
     */
    public static File saveBitmap(Bitmap bitmap, String outputFile, int quality) {
        File file = new File(outputFile);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()){
            parentFile.mkdirs();
        }
        if (bitmap == null){
            return null;
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e1) {
            Log.e("BitmapMergeUtils", "saveBitmapFile error:" + e1.toString());
        }
        Log.e("BitmapMergeUtils", "saveBitmapFile file:" + outputFile + " exists:" + file.exists());
        return file;
    }
}
