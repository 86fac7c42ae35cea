/*
 * Binds the recommendation card, its close button and its RecyclerView for a RecommendPresenter,
 * and nulls them in unbind. Each lookup is checked and throws if the id is missing or the view is
 * not a CardView, ImageView or RecyclerView as requested. unbind clears its own target first, so
 * calling it twice throws IllegalStateException.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class RecommendPresenter_ViewBinding implements Unbinder {
  private RecommendPresenter target;

  @UiThread
  public RecommendPresenter_ViewBinding(RecommendPresenter target, View source) {
    this.target = target;

    // The container must be a CardView; a different layout class at fragment_quick_show_recommend
    // makes this checked lookup throw.
    target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.fragment_quick_show_recommend, "field 'recommendLayout'", CardView.class);
    target.recommendClose = Utils.findRequiredViewAsType(source, R.id.quick_show_recommend_close, "field 'recommendClose'", ImageView.class);
    target.recommendRecyclerView = Utils.findRequiredViewAsType(source, R.id.quick_show_recommend_recycler_view, "field 'recommendRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecommendPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recommendLayout = null;
    target.recommendClose = null;
    target.recommendRecyclerView = null;
  }
}
