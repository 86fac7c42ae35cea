/*
 * Binds six TextViews whose ids share the editor_ac_pop_scale prefix, plus the player's
 * PreviewTextureView, into a CustomScaleViewPresenter. Every view is required and type-checked, so
 * a missing id or a wrong widget type throws during construction. unbind nulls all seven fields
 * and throws if it is repeated.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class CustomScaleViewPresenter_ViewBinding implements Unbinder {
  private CustomScaleViewPresenter target;

  @UiThread
  public CustomScaleViewPresenter_ViewBinding(CustomScaleViewPresenter target, View source) {
    this.target = target;

    // No listeners are attached here; this binder only fills fields, so any click handling for
    // these views must be set up by the presenter itself.
    target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.editor_ac_pop_scale_tv_origin, "field 'tvOrigin'", TextView.class);
    target.tv916 = Utils.findRequiredViewAsType(source, R.id.editor_ac_pop_scale_tv_916, "field 'tv916'", TextView.class);
    target.tv11 = Utils.findRequiredViewAsType(source, R.id.editor_ac_pop_scale_tv_11, "field 'tv11'", TextView.class);
    target.tv169 = Utils.findRequiredViewAsType(source, R.id.editor_ac_pop_scale_tv_169, "field 'tv169'", TextView.class);
    target.tv34 = Utils.findRequiredViewAsType(source, R.id.editor_ac_pop_scale_tv_34, "field 'tv34'", TextView.class);
    target.tv43 = Utils.findRequiredViewAsType(source, R.id.editor_ac_pop_scale_tv_43, "field 'tv43'", TextView.class);
    // The preview texture has a different id prefix from the six text views but follows the same
    // rule: it is required and type-checked.
    target.playerPreview = Utils.findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw.
    CustomScaleViewPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrigin = null;
    target.tv916 = null;
    target.tv11 = null;
    target.tv169 = null;
    target.tv34 = null;
    target.tv43 = null;
    target.playerPreview = null;
  }
}
