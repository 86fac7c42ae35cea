package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import com.kwai.videoeditor.R;

import unnamed.ad;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity activity;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.imgBg = ad.b(source, R.id.splash_img, "field 'imgBg'", ImageView.class);
  }

  @Override public void unbind() {
    SplashActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.imgBg = null;

    super.unbind();
  }
}
