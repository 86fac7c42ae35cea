// Stand-in for the Kwai editor SDK (not available): a surface a PreviewPlayer renders to.
package com.kwai.video.editorsdk2;

public interface IPreviewTexture {
    void onPause();

    void onResume();

    void setPreviewPlayer(PreviewPlayer player);

    PreviewPlayer getPlayer();

    void setKeepLastFrame(boolean keepLastFrame);

    boolean isKeepLastFrame();

    /** Runs the runnable on the render thread (here: the main looper), in order. */
    void queueEvent(Runnable runnable);
}
