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
  public CameraActivity_ViewBinding(CameraActivity paramCameraActivity, View paramView)
  {
    // The base binding runs first. The preview view is optional, so videoSurfaceView is null when
    // the layout lacks R.id.videoView.
    super(paramCameraActivity, paramView);
    target = paramCameraActivity;
    paramCameraActivity.videoSurfaceView = Utils.findOptionalViewAsType(paramView, R.id.videoView, "field 'videoSurfaceView'", VideoSurfaceView.class);
  }
  
  @Override
  public void unbind()
  {
    CameraActivity localCameraActivity = target;
    // A second unbind throws. The own field is cleared before super.unbind clears the base one.
    if (localCameraActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localCameraActivity.videoSurfaceView = null;
    super.unbind();
  }
}
