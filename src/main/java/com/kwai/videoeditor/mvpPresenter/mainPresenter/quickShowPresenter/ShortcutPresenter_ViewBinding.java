/*
 * Binds five shortcut buttons of a ShortcutPresenter as TextViews and clears them in unbind. All
 * five lookups are checked, so a layout missing any of these ids, or using a non-TextView for one,
 * stops construction at that button. unbind is allowed once; it nulls its target before the fields
 * so a second call throws.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class ShortcutPresenter_ViewBinding implements Unbinder {
  private ShortcutPresenter target;

  @UiThread
  public ShortcutPresenter_ViewBinding(ShortcutPresenter target, View source) {
    this.target = target;

    // These shortcut buttons are requested as TextView, so any TextView subclass such as a Button
    // also passes the type check.
    target.shortCutSpeed = Utils.findRequiredViewAsType(source, R.id.shortcut_btn_speed, "field 'shortCutSpeed'", TextView.class);
    target.shortCutCut = Utils.findRequiredViewAsType(source, R.id.shortcut_btn_cut, "field 'shortCutCut'", TextView.class);
    target.shortCutFilter = Utils.findRequiredViewAsType(source, R.id.shortcut_btn_filter, "field 'shortCutFilter'", TextView.class);
    target.shortCutSub = Utils.findRequiredViewAsType(source, R.id.shortcut_btn_subtitle, "field 'shortCutSub'", TextView.class);
    target.shortCutMusic = Utils.findRequiredViewAsType(source, R.id.shortcut_btn_music, "field 'shortCutMusic'", TextView.class);
  }

  @Override
  public void unbind() {
    ShortcutPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line the binding holds no reference to the presenter, so it cannot clear the
    // fields a second time.
    this.target = null;

    target.shortCutSpeed = null;
    target.shortCutCut = null;
    target.shortCutFilter = null;
    target.shortCutSub = null;
    target.shortCutMusic = null;
  }
}
