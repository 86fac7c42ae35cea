// Stand-in for the Kwai editor SDK (not available): the view the app puts in its layouts to show a
// PreviewPlayer. A TextureView whose surface, player and pause state go to a
// PreviewSurfaceTextureDelegate; no frames are drawn (there is no decoder behind the player).
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class PreviewTextureView extends TextureView implements IPreviewTexture {

    private final PreviewSurfaceTextureDelegate delegate = new PreviewSurfaceTextureDelegate();

    public PreviewTextureView(Context context) {
        this(context, null);
    }

    public PreviewTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                delegate.setSurfaceTexture(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                delegate.setSurfaceTexture(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                delegate.onDetachedFromWindow();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void setPreviewPlayer(PreviewPlayer player) {
        delegate.setPreviewPlayer(player);
    }

    @Override
    public PreviewPlayer getPlayer() {
        return delegate.getPlayer();
    }

    @Override
    public void setKeepLastFrame(boolean keepLastFrame) {
        delegate.setKeepLastFrame(keepLastFrame);
    }

    @Override
    public boolean isKeepLastFrame() {
        return delegate.isKeepLastFrame();
    }

    @Override
    public void queueEvent(Runnable runnable) {
        delegate.queueEvent(runnable);
    }
}
