/*
 * Connects MainPreviewActivity's annotated fields and click handlers to views found under a source
 * view. The constructor looks up each id, casts the view into the activity's field and attaches
 * DebouncingOnClickListener instances that call onExitClick, onMoreClick and onPreviewClick. The
 * three clickable views are kept so unbind can detach their listeners. unbind then nulls the
 * activity's fields and hands off to the base binding.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

public class MainPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Nulled in unbind; a null value marks the binding as already released.
   */
  private MainPreviewActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View exitView;

  private View moreView;

  private View previewView;

  @UiThread
  public MainPreviewActivity_ViewBinding(final MainPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field and method and is used in the error raised when the
    // id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.main_preview_exit, "field 'mExitIv' and method 'onExitClick'");
    target.mExitIv = Utils.castView(view, R.id.main_preview_exit, "field 'mExitIv'", ImageView.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.main_preview_more, "field 'mMoreIv' and method 'onMoreClick'");
    target.mMoreIv = Utils.castView(view, R.id.main_preview_more, "field 'mMoreIv'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });

    target.mPreviewPlay = Utils.findRequiredViewAsType(source, R.id.main_preview, "field 'mPreviewPlay'", PreviewTextureView.class);
    target.mPlayImage = Utils.findRequiredViewAsType(source, R.id.main_preview_button, "field 'mPlayImage'", ImageView.class);
    target.mTimeTExt = Utils.findRequiredViewAsType(source, R.id.main_preview_time, "field 'mTimeTExt'", TextView.class);
    target.mSeerBar = Utils.findRequiredViewAsType(source, R.id.main_preview_seek_bar, "field 'mSeerBar'", SeekBar.class);

    // main_preview_view gets a click handler but no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.main_preview_view, "method 'onPreviewClick'");
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainPreviewActivity target = this.target;
    // A second unbind throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExitIv = null;
    target.mMoreIv = null;
    target.mPreviewPlay = null;
    target.mPlayImage = null;
    target.mTimeTExt = null;
    target.mSeerBar = null;

    exitView.setOnClickListener(null);
    exitView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    previewView.setOnClickListener(null);
    previewView = null;

    // The base class clears its own bindings only after this class has cleared its own.
    super.unbind();
  }
}
