/*
 * Binds the preview activity's views from its inflated layout and releases them again. The
 * constructor runs the base binding first, then looks up six required views by id and stores them
 * in the activity's fields. unbind() must follow at most once: it nulls those fields and then
 * hands off to the base unbind.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class PhotoPickPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only so unbind() can reach the activity; it is set to null there, which marks the binding
   * as cleared.
   */
  private PhotoPickPreviewActivity target;

  @UiThread
  public PhotoPickPreviewActivity_ViewBinding(PhotoPickPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent from source or the view
    // has a different class, so a layout change surfaces at bind time.
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.editor_preview, "field 'mPreviewView'", PreviewTextureView.class);
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.editor_back, "field 'mBtnBack'", Button.class);
    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.play_time, "field 'mPlayTime'", TextView.class);
    target.mPickNumTV = Utils.findRequiredViewAsType(source, R.id.pick_num, "field 'mPickNumTV'", TextView.class);
    target.nextStep = Utils.findRequiredViewAsType(source, R.id.activity_preview_next_step, "field 'nextStep'", TextView.class);
    target.peakAdd = Utils.findRequiredViewAsType(source, R.id.activity_preview_peak_add, "field 'peakAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    PhotoPickPreviewActivity target = this.target;
    // A second unbind() call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewView = null;
    target.mBtnBack = null;
    target.mPlayTime = null;
    target.mPickNumTV = null;
    target.nextStep = null;
    target.peakAdd = null;

    // The base fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
