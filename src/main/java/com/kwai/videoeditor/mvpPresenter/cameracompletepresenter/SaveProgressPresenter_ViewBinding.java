/*
 * Binds the save-progress overlay into a SaveProgressPresenter. The progress layout is optional
 * and may be null, the DonutProgress ring and the cancel button are required, and a cancel tap
 * calls onProgressCancel. unbind clears both fields and the listener, and it throws if called a
 * second time.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.DonutProgress;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public final class SaveProgressPresenter_ViewBinding implements Unbinder {
  private SaveProgressPresenter target;

  private View cancelView;

  @UiThread
  public SaveProgressPresenter_ViewBinding(final SaveProgressPresenter target, View source) {
    this.target = target;

    View view;
    // Plain findViewById, so a layout without this id leaves progressLayout null instead of
    // failing.
    target.progressLayout = source.findViewById(R.id.camera_complete_progress_layout);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", DonutProgress.class);
    view = Utils.findRequiredView(source, R.id.progress_cancel, "method 'onProgressCancel'");
    cancelView = view;
    // The listener is debounced, so rapid taps on cancel trigger onProgressCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressCancel();
      }
    });
  }

  @Override
  public void unbind() {
    SaveProgressPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progress = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
