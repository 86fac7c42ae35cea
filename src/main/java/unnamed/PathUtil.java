/*
 * Writes the files of several folders into one zip archive, walking each folder recursively and
 * streaming each file into its own entry.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PathUtil {
    /**
     * Zips every file under the folders into zipPath, entries named "<folder name>/<relative
     * path>". Missing folders are skipped; false when nothing could be written.
     */
    public static boolean zipFolders(String[] folders, String zipPath) {
        File zipFile = new File(zipPath);
        // try-with-resources closes the stream before the catch runs, so the partial archive can
        // be deleted there. Folders that are missing or are not directories are skipped, so the
        // result is true even when the archive has no entries.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String folder : folders) {
                File dir = new File(folder);
                if (dir.isDirectory()) {
                    // Entry names start with the folder's own name, so two folders with the same
                    // name give duplicate entries; ZipOutputStream rejects these with a
                    // ZipException, and the whole call fails.
                    addToZip(out, dir, dir.getName());
                }
            }
            return true;
        } catch (IOException e) {
            Logger.warn("PathUtil", "zip " + zipPath + " failed " + e);
            zipFile.delete();
            return false;
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // listFiles returns null when the directory can't be read, and that directory is then
            // skipped; empty directories add no entry.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
