/*
 * Binds the share RecyclerView of a SharePresenter from the source hierarchy and clears it in
 * unbind; the lookup throws if share_recycler is missing or not a RecyclerView, and unbind throws
 * if it has already run.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class SharePresenter_ViewBinding implements Unbinder {
  private SharePresenter target;

  @UiThread
  public SharePresenter_ViewBinding(SharePresenter target, View source) {
    this.target = target;

    target.shareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycler, "field 'shareRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SharePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareRecyclerView = null;
  }
}
