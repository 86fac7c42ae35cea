/*
 * Attaches a CameraPresenter to its view tree. The constructor fills the preview surface, the top
 * controls, the record button and the photo, delete and done controls. It also wires five
 * debounced click handlers, for the off, camera, photo-pick, delete and done views, and keeps each
 * of those views in a field. unbind, allowed once, nulls the presenter fields and removes those
 * five listeners. Some ids appear in the other bindings shown here too. If those bindings run over
 * the same view tree, whichever call to setOnClickListener comes last decides the handler.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.camerasdk.render.VideoSurfaceView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton;
import com.kwai.videoeditor.widget.customView.camera.CameraModeIndicator;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public final class CameraPresenter_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the binding as already cleared.
   */
  private CameraPresenter target;

  private View offBtnView;

  private View cameraBtnView;

  private View photoPickBtnView;

  private View deleteBtnView;

  private View doneBtnView;

  /**
   * Must run on the UI thread. Only sizeChangeBtnParent and filterBeautyLayout use plain
   * findViewById and may be null. Every other lookup throws IllegalStateException when the view is
   * missing or its type does not match.
   */
  @UiThread
  public CameraPresenter_ViewBinding(final CameraPresenter target, View source) {
    this.target = target;

    View view;
    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoSurfaceView'", VideoSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.off_btn, "method 'onOffBtnClicked'");
    target.offBtn = Utils.castView(view, R.id.off_btn, "field 'offBtn'", ImageView.class);
    offBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOffBtnClicked();
      }
    });
    target.sizeChangeBtnParent = source.findViewById(R.id.size_change_btn_parent);
    target.sizeChangeBtn = Utils.findRequiredViewAsType(source, R.id.size_change_btn, "field 'sizeChangeBtn'", ImageView.class);
    target.flashBtn = Utils.findRequiredViewAsType(source, R.id.flash_btn, "field 'flashBtn'", ImageView.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", ImageView.class);
    // Only the field is bound for beauty_btn and filter_btn; no click handler is attached to
    // either of them here.
    target.beautView = Utils.findRequiredViewAsType(source, R.id.beauty_btn, "field 'beautView'", ImageView.class);
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_video_time_tv, "field 'recordTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.camera_btn, "method 'onCameraBtnClicked'");
    target.cameraBtn = Utils.castView(view, R.id.camera_btn, "field 'cameraBtn'", CameraCenterButton.class);
    cameraBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraBtnClicked();
      }
    });
    target.filterBtn = Utils.findRequiredViewAsType(source, R.id.filter_btn, "field 'filterBtn'", ImageView.class);
    target.cameraModeIndicator = Utils.findRequiredViewAsType(source, R.id.camera_indicator, "field 'cameraModeIndicator'", CameraModeIndicator.class);
    target.photoPickImage = Utils.findRequiredViewAsType(source, R.id.photo_pick_img, "field 'photoPickImage'", ImageView.class);
    target.topLl = Utils.findRequiredViewAsType(source, R.id.top_ll, "field 'topLl'", LinearLayout.class);
    target.filterBeautyLayout = source.findViewById(R.id.filter_beauty_layout);
    // The pick-photo, delete and done views are stored as plain View, with no cast. Here they are
    // required, whereas the filter presenter's binding treats the same ids as optional.
    view = Utils.findRequiredView(source, R.id.photo_pick_btn, "method 'onPhotoPickBtnClicked'");
    target.pickPhotoLayout = view;
    photoPickBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoPickBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn_delete, "method 'onVideoBtnDeleteClicked'");
    target.deleteBtn = view;
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoBtnDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn_done, "method 'onVideoBtnDoneClicked'");
    target.doneBtn = view;
    doneBtnView = view;
    // Unlike the other handlers, this one passes the clicked view on to onVideoBtnDoneClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoBtnDoneClicked(v);
      }
    });
  }

  /**
   * Throws IllegalStateException when called a second time.
   */
  @Override
  public void unbind() {
    CameraPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoSurfaceView = null;
    target.offBtn = null;
    target.sizeChangeBtnParent = null;
    target.sizeChangeBtn = null;
    target.flashBtn = null;
    target.switchBtn = null;
    target.beautView = null;
    target.recordTimeTv = null;
    target.cameraBtn = null;
    target.filterBtn = null;
    target.cameraModeIndicator = null;
    target.photoPickImage = null;
    target.topLl = null;
    target.filterBeautyLayout = null;
    target.pickPhotoLayout = null;
    target.deleteBtn = null;
    target.doneBtn = null;

    // Each listener's anonymous class captures target, so detaching it releases the presenter from
    // these views.
    offBtnView.setOnClickListener(null);
    offBtnView = null;
    cameraBtnView.setOnClickListener(null);
    cameraBtnView = null;
    photoPickBtnView.setOnClickListener(null);
    photoPickBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
