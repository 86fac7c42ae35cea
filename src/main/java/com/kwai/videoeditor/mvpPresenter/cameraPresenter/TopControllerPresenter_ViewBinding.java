/*
 * Attaches a TopControllerPresenter to the preview layout, the preview surface and three top
 * buttons: size change, flash and switch. Each button gets a debounced click handler that calls
 * the matching presenter method. The button views are also kept in fields of this binding so
 * unbind can detach the handlers. unbind may run once: it nulls the presenter fields and then
 * clears the listeners.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.kwai.camerasdk.render.VideoSurfaceView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public final class TopControllerPresenter_ViewBinding implements Unbinder {
  private TopControllerPresenter target;

  private View sizeChangeBtnView;

  private View flashBtnView;

  private View switchBtnView;

  /**
   * Must run on the UI thread. Only sizeChangeBtnParent uses findViewById and may be null. All
   * other lookups throw IllegalStateException when the view is missing or of the wrong type.
   */
  @UiThread
  public TopControllerPresenter_ViewBinding(final TopControllerPresenter target, View source) {
    this.target = target;

    View view;
    target.surfaceViewLayout = Utils.findRequiredViewAsType(source, R.id.camera_surface_view_layout, "field 'surfaceViewLayout'", RelativeLayout.class);
    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoSurfaceView'", VideoSurfaceView.class);
    target.sizeChangeBtnParent = source.findViewById(R.id.size_change_btn_parent);
    // The one lookup both fills sizeChangeBtn and receives the click handler. The quoted method
    // name appears only in the error message.
    view = Utils.findRequiredView(source, R.id.size_change_btn, "method 'onSizeChangeBtnClicked'");
    target.sizeChangeBtn = Utils.castView(view, R.id.size_change_btn, "field 'sizeChangeBtn'", ImageView.class);
    sizeChangeBtnView = view;
    // The debouncing listener drops a rapid repeat click, so a double tap does not call
    // onSizeChangeBtnClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSizeChangeBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_btn, "method 'onFlashBtnClicked'");
    target.flashBtn = Utils.castView(view, R.id.flash_btn, "field 'flashBtn'", ImageView.class);
    flashBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlashBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_btn, "method 'onSwitchBtnClicked'");
    target.switchBtn = Utils.castView(view, R.id.switch_btn, "field 'switchBtn'", ImageView.class);
    switchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchBtnClicked();
      }
    });
  }

  /**
   * Throws IllegalStateException when the bindings are already cleared.
   */
  @Override
  public void unbind() {
    TopControllerPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceViewLayout = null;
    target.videoSurfaceView = null;
    target.sizeChangeBtnParent = null;
    target.sizeChangeBtn = null;
    target.flashBtn = null;
    target.switchBtn = null;

    // The anonymous listeners hold the captured target, so they are removed here to release the
    // presenter from these buttons.
    sizeChangeBtnView.setOnClickListener(null);
    sizeChangeBtnView = null;
    flashBtnView.setOnClickListener(null);
    flashBtnView = null;
    switchBtnView.setOnClickListener(null);
    switchBtnView = null;
  }
}
