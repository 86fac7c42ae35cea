/*
 * Binds the camera preview surface into CameraActivity after the base binding, using an optional
 * lookup so the field may be null. unbind clears it, rejects a repeated call and then lets the
 * base clear the shared empty layout.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;

import com.kwai.camerasdk.render.VideoSurfaceView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class CameraActivity_ViewBinding
  extends BaseActivity_ViewBinding
{
  private CameraActivity target;
  
  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View source)
  {
    super(target, source);
    this.target = target;
    target.videoSurfaceView = Utils.findOptionalViewAsType(source, R.id.videoView, "field 'videoSurfaceView'", VideoSurfaceView.class);
  }
  
  @Override
  public void unbind()
  {
    CameraActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.videoSurfaceView = null;
    super.unbind();
  }
}
