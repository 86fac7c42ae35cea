/*
 * Assigns TrailerSetActivity's two EditTexts and two counter TextViews from the layout and wires
 * the close and save views to clickClose and clickSaveFont. Each view is wrapped in a
 * DebouncingOnClickListener, so rapid repeated taps are ignored. unbind reverses all of this;
 * calling it a second time throws.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class TrailerSetActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TrailerSetActivity activity;

  /**
   * Kept so that unbind can remove the click listeners it installed.
   */
  private View closeView;
  private View saveView;

  @UiThread
  public TrailerSetActivity_ViewBinding(final TrailerSetActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.editTitle = Utils.findRequiredViewAsType(source, R.id.activity_editor_trailer_title_edit, "field 'editTitle'", EditText.class);
    target.editSubTitle = Utils.findRequiredViewAsType(source, R.id.activity_editor_trailer_subtitle_edit, "field 'editSubTitle'", EditText.class);
    target.tvTipsNumTitle = Utils.findRequiredViewAsType(source, R.id.activity_editor_trailer_title_tips_num_tv, "field 'tvTipsNumTitle'", TextView.class);
    target.tvTipsNumSubtitle = Utils.findRequiredViewAsType(source, R.id.activity_editor_trailer_subtitle_tips_num_tv, "field 'tvTipsNumSubtitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.activity_editor_trailer_close, "method 'clickClose'");
    closeView = view;
    // Forwards each debounced tap to the activity method of the same name.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_editor_trailer_save, "method 'clickSaveFont'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveFont(v);
      }
    });
  }

  @Override public void unbind() {
    TrailerSetActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.editTitle = null;
    target.editSubTitle = null;
    target.tvTipsNumTitle = null;
    target.tvTipsNumSubtitle = null;

    // Removing the listeners stops the views from calling into the unbound activity after
    // teardown.
    closeView.setOnClickListener(null);
    closeView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}
