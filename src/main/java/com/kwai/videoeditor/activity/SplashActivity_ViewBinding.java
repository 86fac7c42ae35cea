/*
 * Binds the splash_img view into SplashActivity.imgBg when constructed and clears it on unbind; a
 * second unbind throws, because the activity reference is set to null first.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity activity;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.imgBg = Utils.findRequiredViewAsType(source, R.id.splash_img, "field 'imgBg'", ImageView.class);
  }

  @Override public void unbind() {
    SplashActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.imgBg = null;

    super.unbind();
  }
}
