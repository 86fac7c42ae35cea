/*
 * Fills thirteen view fields of an ExportFragmentPresenter, covering the export progress,
 * finished, preview, share and image areas, in one constructor pass, and nulls each of them in
 * unbind. Every lookup is checked, so the source must contain all thirteen ids with matching
 * types. If one is missing or mistyped, construction throws at that point, and the fields after it
 * stay unassigned. unbind may be called only once per binding.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.DonutProgress;

import butterknife.internal.Utils;

public final class ExportFragmentPresenter_ViewBinding implements Unbinder {
  private ExportFragmentPresenter target;

  /**
   * Lookups run top to bottom against source; the fields set before a failing lookup remain
   * assigned on target even though the constructor throws.
   */
  @UiThread
  public ExportFragmentPresenter_ViewBinding(ExportFragmentPresenter target, View source) {
    this.target = target;

    // The description string only names the field in the exception message raised when this id is
    // absent or has the wrong view type.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_export_content, "field 'contentLayout'", ViewGroup.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.export_progress_layout, "field 'progressLayout'", RelativeLayout.class);
    // The view at R.id.progress must be the app's DonutProgress; any other view class at that id
    // fails the type check here.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", DonutProgress.class);
    target.exportClose = Utils.findRequiredViewAsType(source, R.id.export_close, "field 'exportClose'", ImageView.class);
    target.progressPreview = Utils.findRequiredViewAsType(source, R.id.process_preview_view, "field 'progressPreview'", ImageView.class);
    target.exportDoneLayout = Utils.findRequiredViewAsType(source, R.id.export_done_layout, "field 'exportDoneLayout'", ViewGroup.class);
    target.finishTitleLayout = Utils.findRequiredViewAsType(source, R.id.ll_export_finish_tips_container, "field 'finishTitleLayout'", ViewGroup.class);
    target.previewControlImageView = Utils.findRequiredViewAsType(source, R.id.preview_controller, "field 'previewControlImageView'", ImageView.class);
    target.previewImageView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewImageView'", ImageView.class);
    target.exportOkBtn = Utils.findRequiredViewAsType(source, R.id.export_ok, "field 'exportOkBtn'", Button.class);
    target.editAgainTextView = Utils.findRequiredViewAsType(source, R.id.edit_again, "field 'editAgainTextView'", TextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.bottom_share_layout, "field 'shareLayout'", ViewGroup.class);
    target.advImage = Utils.findRequiredViewAsType(source, R.id.iv_adv, "field 'advImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // repeated unbind finds null and throws instead of silently doing nothing.
    ExportFragmentPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.exportClose = null;
    target.progressPreview = null;
    target.exportDoneLayout = null;
    target.finishTitleLayout = null;
    target.previewControlImageView = null;
    target.previewImageView = null;
    target.exportOkBtn = null;
    target.editAgainTextView = null;
    target.shareLayout = null;
    target.advImage = null;
  }
}
