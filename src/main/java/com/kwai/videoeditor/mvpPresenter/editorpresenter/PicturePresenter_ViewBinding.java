/*
 * Looks up five views in a source view hierarchy, stores them in fields of a PicturePresenter, and
 * clears those fields again in unbind. All lookups happen in the constructor, so the source must
 * already hold the inflated layout. Four of the lookups are checked and throw if the view is
 * missing or has the wrong type. unbind works once per binding: it drops its stored target and
 * throws if called again.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.VideoOperateView;

import butterknife.internal.Utils;

public final class PicturePresenter_ViewBinding implements Unbinder {
  private PicturePresenter target;

  @UiThread
  public PicturePresenter_ViewBinding(PicturePresenter target, View source) {
    this.target = target;

    target.videoOperateView = Utils.findRequiredViewAsType(source, R.id.edit_video_operate_view, "field 'videoOperateView'", VideoOperateView.class);
    // Plain findViewById is used here, so a layout without
    // pop_editor_background_position_method_layout leaves autoFitBtn null instead of failing, and
    // the presenter must cope with that.
    target.autoFitBtn = source.findViewById(R.id.pop_editor_background_position_method_layout);
    target.autoFitTextView = Utils.findRequiredViewAsType(source, R.id.pop_editor_background_position_method_tv, "field 'autoFitTextView'", TextView.class);
    target.allApply = Utils.findRequiredViewAsType(source, R.id.pop_editor_background_apply_to_all, "field 'allApply'", CheckBox.class);
    target.huafuBtn = Utils.findRequiredViewAsType(source, R.id.editor_menu_playerview_huafu, "field 'huafuBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    PicturePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoOperateView = null;
    target.autoFitBtn = null;
    target.autoFitTextView = null;
    target.allApply = null;
    target.huafuBtn = null;
  }
}
