// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind com.kwai.camerasdk.log.Log:
// a Robolectric shadow, set for every run in robolectric.properties. The native logger keeps the
// LogParam it is given: messages below its level are dropped; the rest go to logcat (when the
// console is on), to the log file (when on: appended, rotated to .1 .. .(maxFileNum-1) once past
// maxFileSize) and to the observer.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.Daenerys;
import com.kwai.camerasdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Log.class)
public class ShadowCameraSdkLog {
    private static final String TAG = "Daenerys";
    private static final int[] PRIORITIES = {
            android.util.Log.DEBUG, android.util.Log.INFO, android.util.Log.WARN, android.util.Log.ERROR};

    private static Daenerys.LogParam param = new Daenerys.LogParam();

    @Resetter
    public static synchronized void reset() {
        param = new Daenerys.LogParam();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    @Implementation
    protected static void nativeLog(int level, String msg) {
        Daenerys.LogParam p;
        synchronized (ShadowCameraSdkLog.class) {
            p = param;
        }
        if (level < p.logLevel) {
            return;
        }
        if (p.isConsoleEnable) {
            android.util.Log.println(PRIORITIES[Math.max(0, Math.min(level, PRIORITIES.length - 1))], TAG, msg);
        }
        if (p.isFileEnable && p.filePath != null) {
            writeToFile(p, msg);
        }
        if (p.logCb != null) {
            p.logCb.onLog(msg);
        }
    }

    @Implementation
    protected static synchronized void nativeSetLogParam(Daenerys.LogParam logParam) {
        param = logParam == null ? new Daenerys.LogParam() : logParam;
    }

    private static synchronized void writeToFile(Daenerys.LogParam p, String msg) {
        File file = new File(p.filePath);
        byte[] line = (msg + "\n").getBytes(StandardCharsets.UTF_8);
        if (file.length() + line.length > p.maxFileSize && file.length() > 0) {
            for (int i = p.maxFileNum - 1; i >= 1; i--) {
                File older = new File(p.filePath + "." + i);
                File newer = i == 1 ? file : new File(p.filePath + "." + (i - 1));
                older.delete();
                newer.renameTo(older);
            }
            file.delete();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line);
        } catch (IOException e) {
            android.util.Log.w(TAG, "cannot write the log file " + file, e);
        }
    }
}
