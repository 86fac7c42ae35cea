// Stand-in for the Kwai editor SDK (not available): callbacks handed to EditorSdk2Utils.initJni. The
// LogListener is the hook the SDK calls with the name of each native library it needs loaded; the
// stand-in has no native libraries, so it only keeps the listener.
package com.kwai.video.editorsdk2;

public final class EditorSdkCallbacks {

    private EditorSdkCallbacks() {
    }

    public interface LogListener {
        void onLog(String s);
    }
}
