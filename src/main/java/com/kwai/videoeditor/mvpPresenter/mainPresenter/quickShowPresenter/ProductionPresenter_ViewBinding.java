/*
 * Looks up the title bar, count text, list and empty-state layout of a ProductionPresenter and
 * clears them in unbind. All four lookups are checked, so the source must contain each id with the
 * expected type, or the constructor throws. unbind is one-shot: it nulls its target first and
 * throws IllegalStateException on any later call.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class ProductionPresenter_ViewBinding implements Unbinder {
  private ProductionPresenter target;

  @UiThread
  public ProductionPresenter_ViewBinding(ProductionPresenter target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.production_title_bar, "field 'titleBar'", LinearLayout.class);
    target.productionCount = Utils.findRequiredViewAsType(source, R.id.production_count_text, "field 'productionCount'", TextView.class);
    target.productionRecyclerView = Utils.findRequiredViewAsType(source, R.id.production_recycler_view, "field 'productionRecyclerView'", RecyclerView.class);
    // The empty-state layout is bound alongside the recycler view, so both exist at once and the
    // presenter is left to choose which is visible.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.production_empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductionPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before nulling the views makes this binding unusable afterwards,
    // and any further unbind call fails fast.
    this.target = null;

    target.titleBar = null;
    target.productionCount = null;
    target.productionRecyclerView = null;
    target.emptyLayout = null;
  }
}
