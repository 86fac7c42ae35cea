package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native library loader (ReLinker-style): System.loadLibrary first, then the app's native library
 * dir, then the .so unpacked from the APK into a private dir. Throws UnsatisfiedLinkError when
 * none works.
 */
public final class ToastUtils2 {

    private ToastUtils2() {
    }

    public static synchronized void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            return;
        } catch (UnsatisfiedLinkError e) {
            String fileName = System.mapLibraryName(libName);
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo.nativeLibraryDir != null) {
                File installed = new File(appInfo.nativeLibraryDir, fileName);
                if (installed.isFile()) {
                    System.load(installed.getAbsolutePath());
                    return;
                }
            }
            File unpacked = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
            if (unpacked.isFile() || unpackFromApk(appInfo, fileName, unpacked)) {
                System.load(unpacked.getAbsolutePath());
                return;
            }
            throw e;
        }
    }

    private static boolean unpackFromApk(ApplicationInfo appInfo, String fileName, File target) {
        List<String> apks = new ArrayList<>();
        apks.add(appInfo.sourceDir);
        if (appInfo.splitSourceDirs != null) {
            for (String split : appInfo.splitSourceDirs) {
                apks.add(split);
            }
        }
        for (String apk : apks) {
            try (ZipFile zip = new ZipFile(apk)) {
                for (String abi : Build.SUPPORTED_ABIS) {
                    ZipEntry entry = zip.getEntry("lib/" + abi + "/" + fileName);
                    if (entry != null) {
                        copy(zip, entry, target);
                        return true;
                    }
                }
            } catch (IOException e) {
                Logger.error("ToastUtils2", "unpack " + fileName + " from " + apk + " failed", e);
            }
        }
        return false;
    }

    private static void copy(ZipFile zip, ZipEntry entry, File target) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot rename " + tmp);
        }
    }
}
