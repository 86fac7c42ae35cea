/*
 * Binds the "more" layout and three template image views of a TemplatePresenter, and nulls them in
 * unbind. Only templateMoreLayout is a checked lookup. The three images use plain findViewById and
 * may be null when their ids are absent. unbind runs once and throws IllegalStateException on a
 * repeat call.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class TemplatePresenter_ViewBinding implements Unbinder {
  private TemplatePresenter target;

  @UiThread
  public TemplatePresenter_ViewBinding(TemplatePresenter target, View source) {
    this.target = target;

    target.templateMoreLayout = Utils.findRequiredViewAsType(source, R.id.quick_show_template_more, "field 'templateMoreLayout'", LinearLayout.class);
    // Unchecked lookups: a layout that shows fewer than three templates can omit these ids, and
    // the matching fields then stay null.
    target.templateImage1 = source.findViewById(R.id.quick_show_template_image_1);
    target.templateImage2 = source.findViewById(R.id.quick_show_template_image_2);
    target.templateImage3 = source.findViewById(R.id.quick_show_template_image_3);
  }

  @Override
  public void unbind() {
    TemplatePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.templateMoreLayout = null;
    target.templateImage1 = null;
    target.templateImage2 = null;
    target.templateImage3 = null;
  }
}
