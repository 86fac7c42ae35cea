/*
 * Fills four view fields of EditorSubtitleDistinguishPresenter from source, two of them through
 * type-checked casts, and clears them again in unbind; no click listeners are attached.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

public class EditorSubtitleDistinguishPresenter_ViewBinding implements Unbinder {
  private EditorSubtitleDistinguishPresenter target;

  @UiThread
  public EditorSubtitleDistinguishPresenter_ViewBinding(EditorSubtitleDistinguishPresenter target, View source) {
    this.target = target;

    target.playerPreview = Utils.findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
    target.viewAutoDistinguish = Utils.findRequiredView(source, R.id.view_auto_distinguish, "field 'viewAutoDistinguish'");
    target.viewAddSubTile = Utils.findRequiredView(source, R.id.view_add_sub_tile, "field 'viewAddSubTile'");
    target.mPlayerViewContainer = Utils.findRequiredViewAsType(source, R.id.activity_editor_child_playerview, "field 'mPlayerViewContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorSubtitleDistinguishPresenter target = this.target;
    // A repeated unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerPreview = null;
    target.viewAutoDistinguish = null;
    target.viewAddSubTile = null;
    target.mPlayerViewContainer = null;
  }
}
