// Stand-in for the Kwai camera SDK "Daenerys" (not available): the view the camera preview is shown
// in. A plain SurfaceView that hands its surface (and size changes) to the render thread Daenerys
// gives it and keeps the display layout the app chooses.
package com.kwai.camerasdk.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kwai.camerasdk.models.DisplayLayout;

public class VideoSurfaceView extends SurfaceView {
  private NativeRenderThread renderThread;
  private DisplayLayout displayLayout = DisplayLayout.CENTER;
  private boolean surfaceReady;
  private int surfaceWidth;
  private int surfaceHeight;

  private final SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      surfaceReady = true;
      surfaceWidth = getWidth();
      surfaceHeight = getHeight();
      attach();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      surfaceReady = true;
      surfaceWidth = width;
      surfaceHeight = height;
      attach();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      surfaceReady = false;
      if (renderThread != null) {
        renderThread.detachSurface();
      }
    }
  };

  public VideoSurfaceView(Context context) {
    super(context);
    getHolder().addCallback(holderCallback);
  }

  public VideoSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    getHolder().addCallback(holderCallback);
  }

  /** The previous render thread, if any, loses the surface; the new one gets it when it exists. */
  public void setRenderThread(NativeRenderThread thread) {
    if (renderThread != null && renderThread != thread) {
      renderThread.detachSurface();
    }
    renderThread = thread;
    if (renderThread != null) {
      renderThread.setDisplayLayout(displayLayout);
      attach();
    }
  }

  public DisplayLayout getDisplayLayout() {
    return displayLayout;
  }

  public void setDisplayLayout(DisplayLayout layout) {
    if (layout == null) {
      return;
    }
    displayLayout = layout;
    if (renderThread != null) {
      renderThread.setDisplayLayout(layout);
    }
  }

  /** Detaches from the render thread and stops following the surface. */
  public void release() {
    if (renderThread != null) {
      renderThread.detachSurface();
      renderThread = null;
    }
    getHolder().removeCallback(holderCallback);
  }

  private void attach() {
    if (renderThread != null && surfaceReady) {
      renderThread.attachSurface(getHolder().getSurface(), surfaceWidth, surfaceHeight);
    }
  }
}
