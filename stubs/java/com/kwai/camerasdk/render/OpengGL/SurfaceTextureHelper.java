// Stand-in for the Kwai camera SDK "Daenerys" (not available): owns the SurfaceTexture a Camera1
// preview is attached to.
package com.kwai.camerasdk.render.OpengGL;

import android.graphics.SurfaceTexture;

public class SurfaceTextureHelper {
  private SurfaceTexture surfaceTexture;

  public SurfaceTextureHelper() {
    // Created detached from any GL context, so no GL thread is needed until frames are consumed.
    surfaceTexture = new SurfaceTexture(false);
  }

  public SurfaceTexture getSurfaceTexture() {
    return surfaceTexture;
  }

  /** Releases the texture; repeated calls do nothing. */
  public void dispose() {
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
  }
}
