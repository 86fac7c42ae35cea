/*
 * Implements the preview-texture interface by forwarding each call to a
 * PreviewSurfaceTextureDelegate. It also tracks the attached SurfaceTexture, so the delegate is
 * told to detach before it is handed a new one.
 */
package unnamed

import android.graphics.SurfaceTexture
import com.kwai.video.editorsdk2.IPreviewTexture
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.PreviewSurfaceTextureDelegate

class PreviewTextureHolder : IPreviewTexture {

  private val delegate = PreviewSurfaceTextureDelegate()
  private var surfaceTexture: SurfaceTexture? = null

  fun attachSurface(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    // Replacing a surface first runs the detach path on the delegate, so the delegate is not given
    // a second texture while still bound to the previous one.
    if (this.surfaceTexture != null) {
      detachSurface()
    }
    this.surfaceTexture = surfaceTexture
    delegate.setSurfaceTexture(surfaceTexture, width, height)
  }

  fun detachSurface() {
    delegate.onDetachedFromWindow()
    surfaceTexture = null
  }

  override fun onPause() {
    delegate.onPause()
  }

  override fun onResume() {
    delegate.onResume()
  }

  override fun setPreviewPlayer(player: PreviewPlayer) {
    delegate.setPreviewPlayer(player)
  }

  override fun getPlayer(): PreviewPlayer {
    return delegate.player
  }

  override fun setKeepLastFrame(keepLastFrame: Boolean) {
    delegate.setKeepLastFrame(keepLastFrame)
  }

  override fun isKeepLastFrame(): Boolean {
    return delegate.isKeepLastFrame
  }

  override fun queueEvent(runnable: Runnable?) {
    delegate.queueEvent(runnable)
  }
}
