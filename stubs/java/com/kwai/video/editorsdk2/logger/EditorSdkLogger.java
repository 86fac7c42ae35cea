// Stand-in for the Kwai editor SDK (not available): the SDK's log switch. The stand-in's own classes
// log through it; lines go to the installed EditorSdkDebugLogger, or to android.util.Log when none
// is installed.
package com.kwai.video.editorsdk2.logger;

import android.util.Log;

public final class EditorSdkLogger {

    private static volatile EditorSdkDebugLogger debugLogger;

    private EditorSdkLogger() {
    }

    public static void setDebugLogger(EditorSdkDebugLogger logger) {
        debugLogger = logger;
    }

    public static void i(String tag, String msg) {
        EditorSdkDebugLogger logger = debugLogger;
        if (logger != null) {
            logger.i(tag, msg, null);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        EditorSdkDebugLogger logger = debugLogger;
        if (logger != null) {
            logger.w(tag, msg, null);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        EditorSdkDebugLogger logger = debugLogger;
        if (logger != null) {
            logger.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }
}
