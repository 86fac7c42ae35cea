/*
 * Binds the photo picker's close and camera icons, tab layout and no-scroll view pager to
 * PhotoPickActivity fields by id. Construction fails if any view is missing or has the wrong type.
 * unbind() may run only once: it nulls the four fields and then lets the base binding clear its
 * views, and a second call throws IllegalStateException.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.viewpager.NoScrollViewPager;

import butterknife.internal.Utils;

public class PhotoPickActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhotoPickActivity target;

  @UiThread
  public PhotoPickActivity_ViewBinding(PhotoPickActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar_close = Utils.findRequiredViewAsType(source, R.id.toolbar_close, "field 'mToolbar_close'", ImageView.class);
    target.mToolbar_camera = Utils.findRequiredViewAsType(source, R.id.toolbar_camera, "field 'mToolbar_camera'", ImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    PhotoPickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the null check above catches any repeat call.
    this.target = null;

    target.mToolbar_close = null;
    target.mToolbar_camera = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
