/*
 * Gives a FocusingPresenter its required preview surface view, and removes that reference in
 * unbind. The lookup throws IllegalStateException when the view is missing or is not a
 * VideoSurfaceView.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.kwai.camerasdk.render.VideoSurfaceView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class FocusingPresenter_ViewBinding implements Unbinder {
  private FocusingPresenter target;

  @UiThread
  public FocusingPresenter_ViewBinding(FocusingPresenter target, View source) {
    this.target = target;

    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoSurfaceView'", VideoSurfaceView.class);
  }

  /**
   * A second call throws, because the first call nulls target.
   */
  @Override
  public void unbind() {
    FocusingPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoSurfaceView = null;
  }
}
