/*
 * Copies an input stream into a file, creating parent folders as needed.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StreamWriter {

    public File writeToFile(InputStream stream, @NonNull File toFile, boolean rebuild) throws Exception {
        boolean exists = prepareFile(toFile);
        // With rebuild false, an existing file is kept and the stream is never read.
        if (exists && !rebuild) {
            return toFile;
        }
        // The copy goes to a sibling file named with the current time in milliseconds and is then
        // renamed onto the target. If copying throws, the target is left untouched.
        File tempFile = new File(toFile.getPath() + "_" + System.currentTimeMillis());
        // 1 << 12 gives a 4096-byte buffer.
        byte[] buffer = new byte[1 << 12];
        FileOutputStream output = new FileOutputStream(tempFile);
        while (true) {
            int len = stream.read(buffer);
            if (len == -1) {
                break;
            }
            output.write(buffer, 0, len);
        }
        tempFile.renameTo(toFile);
        output.close();
        return toFile;
    }

    private boolean prepareFile(@NonNull File file) throws Exception {
        boolean exists = file.exists();
        // Parent folders are made only when the target is missing, since an existing target
        // already has them.
        if (!exists && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return exists;
    }
}
