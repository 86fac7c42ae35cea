/*
 * Assigns thirteen view fields of ExportQualityPresenter from source in the constructor and nulls
 * them in unbind. No listeners are set, so unbind has nothing to detach. Four of the lookups also
 * cast, to ImageView, Switch or TextView, and throw if the view under the id has a different type.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

/**
 * Puts the export-quality icon, panel, its two choice rows and the benchmark switch onto
 * ExportQualityPresenter, under the ids of its @BindView fields.
 */
public final class ExportQualityPresenter_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which makes a second unbind throw.
   */
  private ExportQualityPresenter target;

  @UiThread
  public ExportQualityPresenter_ViewBinding(ExportQualityPresenter target, View source) {
    this.target = target;

    // Every id has to be inside source; the first missing one throws, leaving the fields assigned
    // before it already set on the presenter.
    target.exportQualityView = Utils.findRequiredView(source, R.id.hp, "field 'exportQualityView'");
    target.imgQuality = Utils.findRequiredViewAsType(source, R.id.b_v, "field 'imgQuality'", ImageView.class);
    target.layoutExportQuality = Utils.findRequiredView(source, R.id.apv, "field 'layoutExportQuality'");
    target.layoutBestQuality = Utils.findRequiredView(source, R.id.zt, "field 'layoutBestQuality'");
    target.layoutBestSize = Utils.findRequiredView(source, R.id.y8, "field 'layoutBestSize'");
    target.viewBenchMarkLayout = Utils.findRequiredView(source, R.id.b6k, "field 'viewBenchMarkLayout'");
    target.switchBenchMark = Utils.findRequiredViewAsType(source, R.id.ao3, "field 'switchBenchMark'", Switch.class);
    target.tvQuality = Utils.findRequiredViewAsType(source, R.id.akh, "field 'tvQuality'", TextView.class);
    target.tvVideoSize = Utils.findRequiredViewAsType(source, R.id.b6w, "field 'tvVideoSize'", TextView.class);
    // The last four are plain View fields, so any view type under these ids is accepted without a
    // cast check.
    target.tvBestQualityDetails = Utils.findRequiredView(source, R.id.akg, "field 'tvBestQualityDetails'");
    target.tvBestVideoSizeDetails = Utils.findRequiredView(source, R.id.b6u, "field 'tvBestVideoSizeDetails'");
    target.tvBestBestQuality = Utils.findRequiredView(source, R.id.akf, "field 'tvBestBestQuality'");
    target.tvBestBestSize = Utils.findRequiredView(source, R.id.b6v, "field 'tvBestBestSize'");
  }

  @Override
  public void unbind() {
    // Captures target before clearing it so the thirteen fields can still be nulled through the
    // local reference.
    ExportQualityPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exportQualityView = null;
    target.imgQuality = null;
    target.layoutExportQuality = null;
    target.layoutBestQuality = null;
    target.layoutBestSize = null;
    target.viewBenchMarkLayout = null;
    target.switchBenchMark = null;
    target.tvQuality = null;
    target.tvVideoSize = null;
    target.tvBestQualityDetails = null;
    target.tvBestVideoSizeDetails = null;
    target.tvBestBestQuality = null;
    target.tvBestBestSize = null;
  }
}
