/*
 * Attaches a CameraFilterPresenter to the views under a source view, and detaches them again. The
 * constructor fills the presenter's view fields and wires three debounced click handlers to
 * presenter methods: the filter button, the beauty button and the area outside the effect panel.
 * Each view that gets a listener is also kept in a field of this binding, so unbind can remove its
 * listener later. unbind may run only once per binding: it nulls every presenter field set here
 * and then clears the three listeners.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton;
import com.kwai.videoeditor.widget.customView.camera.CameraModeIndicator;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public final class CameraFilterPresenter_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private CameraFilterPresenter target;

  private View filterBtnView;

  private View beautyBtnView;

  private View effectOutsideView;

  /**
   * Must run on the UI thread. Fields looked up with source.findViewById are optional and are left
   * null when the id is absent: videoControlLayout, filterBeautyLayout, pickPhotoLayout,
   * deleteBtn, doneBtn, cameraEffectLayout and filterValueLayout. Every findRequired lookup
   * instead throws IllegalStateException, naming the quoted field or method, when the view is
   * missing or has the wrong type.
   */
  @UiThread
  public CameraFilterPresenter_ViewBinding(final CameraFilterPresenter target, View source) {
    this.target = target;

    View view;
    target.videoControlLayout = source.findViewById(R.id.video_control_layout);
    target.cameraBtn = Utils.findRequiredViewAsType(source, R.id.camera_btn, "field 'cameraBtn'", CameraCenterButton.class);
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_video_time_tv, "field 'recordTimeTv'", TextView.class);
    target.cameraModeIndicator = Utils.findRequiredViewAsType(source, R.id.camera_indicator, "field 'cameraModeIndicator'", CameraModeIndicator.class);
    target.filterBeautyLayout = source.findViewById(R.id.filter_beauty_layout);
    target.pickPhotoLayout = source.findViewById(R.id.photo_pick_btn);
    // A single lookup serves two purposes: its view is cast into filterBtn and also receives the
    // click handler. The quoted method name is used only in the error message.
    view = Utils.findRequiredView(source, R.id.filter_btn, "method 'onFilterBtnClicked'");
    target.filterBtn = Utils.castView(view, R.id.filter_btn, "field 'filterBtn'", ImageView.class);
    filterBtnView = view;
    // Butter Knife's DebouncingOnClickListener drops a rapid repeat click, so onFilterBtnClicked
    // does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.beauty_btn, "method 'onBeautyClicked'");
    target.beautyBtn = Utils.castView(view, R.id.beauty_btn, "field 'beautyBtn'", ImageView.class);
    beautyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBeautyClicked();
      }
    });
    target.deleteBtn = source.findViewById(R.id.video_btn_delete);
    target.doneBtn = source.findViewById(R.id.video_btn_done);
    target.cameraEffectLayout = source.findViewById(R.id.camera_effect_layout);
    target.cameraEffectListView = Utils.findRequiredViewAsType(source, R.id.camera_effect_list_view, "field 'cameraEffectListView'", RecyclerView.class);
    target.cameraEffectTitle = Utils.findRequiredViewAsType(source, R.id.effect_title_tv, "field 'cameraEffectTitle'", TextView.class);
    target.cameraEffectIcon = Utils.findRequiredViewAsType(source, R.id.iv_effect_image, "field 'cameraEffectIcon'", ImageView.class);
    target.filterContainer = Utils.findRequiredViewAsType(source, R.id.filter_item_container, "field 'filterContainer'", ViewGroup.class);
    target.filterValueLayout = source.findViewById(R.id.filter_value_layout);
    target.filterValueTV = Utils.findRequiredViewAsType(source, R.id.filter_value_tv, "field 'filterValueTV'", TextView.class);
    target.filterValueSeekBar = Utils.findRequiredViewAsType(source, R.id.filter_value_seek_bar, "field 'filterValueSeekBar'", SeekBar.class);
    target.filterNameTV = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'filterNameTV'", TextView.class);
    // This view is not stored on the presenter. Only effectOutsideView keeps it, and only so its
    // listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.camera_effect_layout_outside, "method 'onEffectOutsideClicked'");
    effectOutsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEffectOutsideClicked();
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target was already nulled by the first
   * call.
   */
  @Override
  public void unbind() {
    CameraFilterPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any later call fails the null check above.
    this.target = null;

    target.videoControlLayout = null;
    target.cameraBtn = null;
    target.recordTimeTv = null;
    target.cameraModeIndicator = null;
    target.filterBeautyLayout = null;
    target.pickPhotoLayout = null;
    target.filterBtn = null;
    target.beautyBtn = null;
    target.deleteBtn = null;
    target.doneBtn = null;
    target.cameraEffectLayout = null;
    target.cameraEffectListView = null;
    target.cameraEffectTitle = null;
    target.cameraEffectIcon = null;
    target.filterContainer = null;
    target.filterValueLayout = null;
    target.filterValueTV = null;
    target.filterValueSeekBar = null;
    target.filterNameTV = null;

    // The anonymous listeners capture the final target parameter, so they are detached here and
    // the views stop holding the presenter.
    filterBtnView.setOnClickListener(null);
    filterBtnView = null;
    beautyBtnView.setOnClickListener(null);
    beautyBtnView = null;
    effectOutsideView.setOnClickListener(null);
    effectOutsideView = null;
  }
}
