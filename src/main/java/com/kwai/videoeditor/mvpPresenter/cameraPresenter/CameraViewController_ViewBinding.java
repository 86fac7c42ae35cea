/*
 * Gives a CameraViewController references to the camera screen's containers and controls, with no
 * click handling. The constructor fills the fields once, and unbind nulls them all. unbind may be
 * called only once.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton;
import com.kwai.videoeditor.widget.customView.camera.CameraModeIndicator;

import butterknife.internal.Utils;

public final class CameraViewController_ViewBinding implements Unbinder {
  private CameraViewController target;

  /**
   * Must run on the UI thread. Fields taken with findViewById, namely cameraLeftActionContainer,
   * pickPhotoLayout, doneBtn and deleteBtn, are null when the id is absent. The remaining lookups
   * throw IllegalStateException when the view is missing or has the wrong type.
   * cameraLeftActionContainer is read from filter_beauty_layout, and cameraActionContainer from
   * video_control_layout.
   */
  @UiThread
  public CameraViewController_ViewBinding(CameraViewController target, View source) {
    this.target = target;

    target.topLl = Utils.findRequiredViewAsType(source, R.id.top_ll, "field 'topLl'", LinearLayout.class);
    target.cameraLeftActionContainer = source.findViewById(R.id.filter_beauty_layout);
    target.cameraActionContainer = Utils.findRequiredViewAsType(source, R.id.video_control_layout, "field 'cameraActionContainer'", ViewGroup.class);
    target.effectContainer = Utils.findRequiredViewAsType(source, R.id.camera_effect_layout, "field 'effectContainer'", ViewGroup.class);
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_video_time_tv, "field 'recordTimeTv'", TextView.class);
    target.cameraBtn = Utils.findRequiredViewAsType(source, R.id.camera_btn, "field 'cameraBtn'", CameraCenterButton.class);
    target.cameraModeIndicator = Utils.findRequiredViewAsType(source, R.id.camera_indicator, "field 'cameraModeIndicator'", CameraModeIndicator.class);
    target.pickPhotoLayout = source.findViewById(R.id.photo_pick_btn);
    target.doneBtn = source.findViewById(R.id.video_btn_done);
    target.deleteBtn = source.findViewById(R.id.video_btn_delete);
  }

  /**
   * Throws IllegalStateException on a repeat call, because target is nulled on the first call.
   */
  @Override
  public void unbind() {
    CameraViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLl = null;
    target.cameraLeftActionContainer = null;
    target.cameraActionContainer = null;
    target.effectContainer = null;
    target.recordTimeTv = null;
    target.cameraBtn = null;
    target.cameraModeIndicator = null;
    target.pickPhotoLayout = null;
    target.doneBtn = null;
    target.deleteBtn = null;
  }
}
