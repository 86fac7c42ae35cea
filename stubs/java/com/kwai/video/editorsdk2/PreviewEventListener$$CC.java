// Stand-in for the Kwai editor SDK (not available): the companion that holds the body of
// PreviewEventListener's default method, as desugared interfaces have it (the app calls it by this
// name). The MV service is not part of the stand-in, so there is nothing to do.
package com.kwai.video.editorsdk2;

public final class PreviewEventListener$$CC {

    private PreviewEventListener$$CC() {
    }

    public static void onMvServiceDidInitialized(PreviewEventListener listener, PreviewPlayer player) {
    }
}
