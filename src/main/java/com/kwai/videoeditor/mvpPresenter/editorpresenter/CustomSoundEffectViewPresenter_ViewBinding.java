/*
 * Binds the sound-effect popup views into a CustomSoundEffectViewPresenter. The confirm and close
 * images, the title, and the two RecyclerViews for tabs and items are required, while the outer
 * viewSoundEffect container is optional. No click listeners are wired here, so unbind only clears
 * the target and nulls the six fields.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class CustomSoundEffectViewPresenter_ViewBinding implements Unbinder {
  private CustomSoundEffectViewPresenter target;

  @UiThread
  public CustomSoundEffectViewPresenter_ViewBinding(CustomSoundEffectViewPresenter target,
      View source) {
    this.target = target;

    // findViewById leaves viewSoundEffect null when the layout lacks this id, so the presenter
    // must handle a null container; the five lookups after it throw instead.
    target.viewSoundEffect = source.findViewById(R.id.ac_editor_soundeffect);
    target.imgSetValue = Utils.findRequiredViewAsType(source, R.id.pop_sound_effect_ok, "field 'imgSetValue'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.pop_sound_effect_close, "field 'imgClose'", ImageView.class);
    target.tabRecycle = Utils.findRequiredViewAsType(source, R.id.pop_soundeffect_tab, "field 'tabRecycle'", RecyclerView.class);
    target.itemRecycle = Utils.findRequiredViewAsType(source, R.id.pop_soundeffect_item, "field 'itemRecycle'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.pop_sound_effect_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomSoundEffectViewPresenter target = this.target;
    // A repeated unbind throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSoundEffect = null;
    target.imgSetValue = null;
    target.imgClose = null;
    target.tabRecycle = null;
    target.itemRecycle = null;
    target.tvTitle = null;
  }
}
