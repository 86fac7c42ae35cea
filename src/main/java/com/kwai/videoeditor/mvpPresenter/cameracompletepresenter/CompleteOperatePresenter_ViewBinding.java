/*
 * Wires the camera-complete action buttons of a layout to a CompleteOperatePresenter. The
 * constructor looks up five required views, stores the edit button in the presenter's btnEdit
 * field, and attaches click listeners that forward to the presenter's handlers. Each looked-up
 * view is also kept in a field of this binder so that unbind can detach the listeners later.
 * unbind must run once, after construction.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public final class CompleteOperatePresenter_ViewBinding implements Unbinder {
  private CompleteOperatePresenter target;

  /**
   * Held only so unbind can clear its listener; the same view object is also exposed to the
   * presenter as btnEdit.
   */
  private View editView;

  private View offView;

  private View backView;

  private View shareView;

  private View saveView;

  @UiThread
  public CompleteOperatePresenter_ViewBinding(final CompleteOperatePresenter target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout missing any of these
    // five views fails here rather than at click time.
    view = Utils.findRequiredView(source, R.id.camera_complete_edit, "method 'onEditClick'");
    target.btnEdit = Utils.castView(view, R.id.camera_complete_edit, "field 'btnEdit'", TextView.class);
    editView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
    // click's reset has run on the main thread, so a quick double tap calls onEditClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick(v);
      }
    });
    // The off and back handlers take no argument, while edit, share and save receive the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.camera_complete_off, "method 'onOffClick'");
    offView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOffClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_complete_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_complete_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_complete_save, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CompleteOperatePresenter target = this.target;
    // A second unbind, or one after the target was cleared, is rejected instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEdit = null;

    // Each listener is removed before its field is dropped, so the views stop holding anonymous
    // listeners that capture the presenter.
    editView.setOnClickListener(null);
    editView = null;
    offView.setOnClickListener(null);
    offView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
