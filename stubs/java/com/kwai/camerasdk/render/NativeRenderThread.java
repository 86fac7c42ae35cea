// Stand-in for the Kwai camera SDK "Daenerys" (not available): the thread that renders the camera
// preview into a VideoSurfaceView. Here it keeps the surface it is given, its size and the display
// layout; there is no native renderer drawing into it.
package com.kwai.camerasdk.render;

import android.view.Surface;

import com.kwai.camerasdk.models.DisplayLayout;

public class NativeRenderThread {
  private final long nativeHandle;
  private Surface surface;
  private int surfaceWidth;
  private int surfaceHeight;
  private DisplayLayout displayLayout = DisplayLayout.CENTER;
  private boolean released;

  public NativeRenderThread(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  synchronized void attachSurface(Surface surface, int width, int height) {
    if (released) {
      return;
    }
    this.surface = surface;
    this.surfaceWidth = width;
    this.surfaceHeight = height;
  }

  synchronized void detachSurface() {
    surface = null;
    surfaceWidth = 0;
    surfaceHeight = 0;
  }

  synchronized void setDisplayLayout(DisplayLayout layout) {
    if (layout != null) {
      displayLayout = layout;
    }
  }

  /** Drops the surface; later calls do nothing. */
  public synchronized void release() {
    released = true;
    detachSurface();
  }
}
