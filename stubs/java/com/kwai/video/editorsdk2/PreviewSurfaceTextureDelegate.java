// Stand-in for the Kwai editor SDK (not available): the render-target half of a preview view, for
// hosts that bring their own SurfaceTexture. It keeps the surface, its size, the player and the
// paused/keep-last-frame flags; queued events run in order on the main looper.
package com.kwai.video.editorsdk2;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

public class PreviewSurfaceTextureDelegate {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    private PreviewPlayer player;
    private boolean keepLastFrame;
    private boolean paused;

    public PreviewSurfaceTextureDelegate() {
    }

    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /** The surface is gone: nothing can be shown until a new one is set. */
    public synchronized void onDetachedFromWindow() {
        surfaceTexture = null;
        surfaceWidth = 0;
        surfaceHeight = 0;
    }

    public synchronized void onPause() {
        paused = true;
    }

    public synchronized void onResume() {
        paused = false;
    }

    public synchronized void setPreviewPlayer(PreviewPlayer player) {
        this.player = player;
    }

    public synchronized PreviewPlayer getPlayer() {
        return player;
    }

    public synchronized void setKeepLastFrame(boolean keepLastFrame) {
        this.keepLastFrame = keepLastFrame;
    }

    public synchronized boolean isKeepLastFrame() {
        return keepLastFrame;
    }

    public void queueEvent(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }
}
