// Stand-in for the Kwai editor SDK (not available): the sink the app installs to receive the SDK's
// log lines, one method per level.
package com.kwai.video.editorsdk2.logger;

public interface EditorSdkDebugLogger {
    void v(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void d(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
