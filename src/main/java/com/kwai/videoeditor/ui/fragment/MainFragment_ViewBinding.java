/*
 * Connects MainFragment's views and click methods to its layout. The constructor looks up each
 * view by id in the source view, assigns the seven view fields and wires four click handlers
 * through debouncing listeners. unbind undoes this by nulling the fields and detaching the
 * listeners, and it may be called only once.
 */
package com.kwai.videoeditor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MainFragment_ViewBinding implements Unbinder {

  private MainFragment target;
  /**
   * Views with listeners are kept so unbind can detach them.
   */
  private View addPicVideoView;
  private View quickShowView;
  private View weeklyView;
  private View settingImageView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;
    // findRequiredView throws when the id is missing, and the description string names the field
    // or method in the error message.
    target.settingTips = Utils.findRequiredView(source, R.id.main_setting_tips, "field 'settingTips'");
    target.hostLayout = Utils.findRequiredViewAsType(source, R.id.ac_main_tabhost, "field 'hostLayout'", LinearLayout.class);
    target.imgShowProjects = Utils.findRequiredViewAsType(source, R.id.fg_main_quick_img, "field 'imgShowProjects'", Button.class);
    target.imgPickPhto = Utils.findRequiredViewAsType(source, R.id.fg_main_addpickvideo_img, "field 'imgPickPhto'", ImageView.class);
    target.imgWeekly = Utils.findRequiredViewAsType(source, R.id.fg_main_weekly_img, "field 'imgWeekly'", Button.class);
    target.viewContainerQuickShow = Utils.findRequiredView(source, R.id.fg_main_container_quick_show, "field 'viewContainerQuickShow'");
    target.viewContainerWeekly = Utils.findRequiredView(source, R.id.fg_main_container_weekly, "field 'viewContainerWeekly'");
    addPicVideoView = Utils.findRequiredView(source, R.id.fg_main_addpickvideo, "method 'onClickAddPicVideo'");
    // The anonymous listener holds the target fragment until unbind clears it.
    addPicVideoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAddPicVideo(clicked);
      }
    });
    quickShowView = Utils.findRequiredView(source, R.id.fg_main_quick_show, "method 'onClickShowQuick'");
    quickShowView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickShowQuick(clicked);
      }
    });
    weeklyView = Utils.findRequiredView(source, R.id.fg_main_weekly, "method 'onClickWeekly'");
    weeklyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickWeekly(clicked);
      }
    });
    settingImageView = Utils.findRequiredView(source, R.id.main_setting_image, "method 'settingClick'");
    settingImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.settingClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.settingTips = null;
    target.hostLayout = null;
    target.imgShowProjects = null;
    target.imgPickPhto = null;
    target.imgWeekly = null;
    target.viewContainerQuickShow = null;
    target.viewContainerWeekly = null;

    // Detaching the listeners drops each view's reference to the fragment captured by its
    // listener.
    addPicVideoView.setOnClickListener(null);
    addPicVideoView = null;
    quickShowView.setOnClickListener(null);
    quickShowView = null;
    weeklyView.setOnClickListener(null);
    weeklyView = null;
    settingImageView.setOnClickListener(null);
    settingImageView = null;
  }
}
