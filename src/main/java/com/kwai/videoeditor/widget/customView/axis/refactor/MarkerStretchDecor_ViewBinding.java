/*
 * ButterKnife.bind(this, root) in MarkerStretchDecor.createView reaches this constructor, which
 * finds both slider handles in the inflated root and assigns them to the decor's fields; unbind
 * clears them again.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class MarkerStretchDecor_ViewBinding implements Unbinder {
  private MarkerStretchDecor target;

  @UiThread
  public MarkerStretchDecor_ViewBinding(MarkerStretchDecor target, View source) {
    this.target = target;

    target.leftSlider = Utils.findRequiredView(source, R.id.slide_left, "field 'leftSlider'");
    target.rightSlider = Utils.findRequiredView(source, R.id.slide_right, "field 'rightSlider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkerStretchDecor target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftSlider = null;
    target.rightSlider = null;
  }
}
