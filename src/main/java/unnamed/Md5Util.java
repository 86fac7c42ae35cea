/*
 * Computes a file's MD5 digest by streaming it in 4 KiB chunks and returns the raw 16 bytes; a
 * null File gives null. The path overload wraps the string in a File, and FileUploader
 * Base64-encodes the result for a header.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static byte[] computeMd5(File file) throws NoSuchAlgorithmException, IOException {
        if (file == null) {
            return null;
        }
        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int len;
        while ((len = fis.read(buffer)) != -1) {
            md5Digest.update(buffer, 0, len);
        }
        IoUtils.closeQuietly(fis);
        return md5Digest.digest();
    }

    public static byte[] computeMd5(String filePath) throws NoSuchAlgorithmException, IOException {
        return computeMd5(new File(filePath));
    }
}
