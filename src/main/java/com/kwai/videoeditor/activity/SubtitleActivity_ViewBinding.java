/*
 * Looks up the subtitle EditText and the close and save views in the inflated layout and assigns
 * them to SubtitleActivity's fields. unbind sets them back to null; calling unbind a second time
 * throws an IllegalStateException.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class SubtitleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SubtitleActivity activity;

  @UiThread
  public SubtitleActivity_ViewBinding(SubtitleActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitile_content, "field 'mSubtitleView'", EditText.class);
    target.mClose = Utils.findRequiredView(source, R.id.editor_activity_close, "field 'mClose'");
    target.mSave = Utils.findRequiredView(source, R.id.editor_activity_save, "field 'mSave'");
  }

  @Override public void unbind() {
    SubtitleActivity target = this.activity;
    // The activity reference is cleared before the fields, so a repeated unbind fails here instead
    // of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mSubtitleView = null;
    target.mClose = null;
    target.mSave = null;

    super.unbind();
  }
}
