/*
 * Connects a HeaderViewPagerHolder to the six views of its inflated header layout, and later
 * disconnects them. The constructor looks up each id in the source view and assigns the typed view
 * to the matching holder field. If a view is missing or has the wrong type, the lookup throws, and
 * the quoted field name appears in the message. unbind nulls the same fields and may be called
 * only once.
 */
package com.kwai.videoeditor.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.viewpagerindicator.CirclePageIndicator;

import butterknife.internal.Utils;

public class MusicRecyclerAdapter$HeaderViewPagerHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private MusicRecyclerAdapter.HeaderViewPagerHolder target;

  @UiThread
  public MusicRecyclerAdapter$HeaderViewPagerHolder_ViewBinding(
      MusicRecyclerAdapter.HeaderViewPagerHolder target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.music_channel_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.music_channel_indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mRecommend = Utils.findRequiredViewAsType(source, R.id.music_recommend_tv, "field 'mRecommend'", TextView.class);
    target.mDownloaded = Utils.findRequiredViewAsType(source, R.id.music_downloaded_tv, "field 'mDownloaded'", TextView.class);
    target.mLocal = Utils.findRequiredViewAsType(source, R.id.music_local_tv, "field 'mLocal'", TextView.class);
    target.mExtraVideoBGM = Utils.findRequiredViewAsType(source, R.id.tv_extract_video_bgm, "field 'mExtraVideoBGM'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecyclerAdapter.HeaderViewPagerHolder target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
    target.mRecommend = null;
    target.mDownloaded = null;
    target.mLocal = null;
    target.mExtraVideoBGM = null;
  }
}
