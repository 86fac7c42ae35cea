/*
 * Binds the preview texture view of CameraCompleteActivity after the base binding, using an
 * optional lookup so the field is null when the id is absent. unbind clears it, throws on a second
 * call and then hands over to the base to clear the empty layout.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class CameraCompleteActivity_ViewBinding
  extends BaseActivity_ViewBinding
{
  private CameraCompleteActivity target;
  
  @UiThread
  public CameraCompleteActivity_ViewBinding(CameraCompleteActivity target, View source)
  {
    super(target, source);
    this.target = target;
    target.previewView = Utils.findOptionalViewAsType(source, R.id.camera_complete_preview, "field 'previewView'", PreviewTextureView.class);
  }
  
  @Override
  public void unbind()
  {
    CameraCompleteActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.previewView = null;
    super.unbind();
  }
}
