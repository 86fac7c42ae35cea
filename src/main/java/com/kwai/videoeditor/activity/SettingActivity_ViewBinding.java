/*
 * Binds SettingActivity's views and click handlers from its layout and undoes them in unbind().
 * The constructor runs the base binding, then looks up each required view by id; most are stored
 * in the activity's fields, and the eight clickable ones are kept here too so their listeners can
 * be removed later. Every click listener forwards to SettingActivity.onViewClicked, which
 * dispatches by id. unbind() may run once: it nulls the activity's fields, detaches the listeners
 * and then calls the base unbind.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared in unbind(); a null value marks the binding as already released.
   */
  private SettingActivity target;

  /**
   * Each of the following view fields keeps a clickable view only so unbind() can detach its
   * listener.
   */
  private View backView;

  private View hallOfFameView;

  private View privacyView;

  private View eulaView;

  private View checkNewVersionView;

  private View clearCacheView;

  private View rateScoreView;

  private View feedbackView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names both the field and the method, so a missing view reports what
    // depended on it; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.setting_activity_back, "field 'settingActivityBack' and method 'onViewClicked'");
    target.settingActivityBack = Utils.castView(view, R.id.setting_activity_back, "field 'settingActivityBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    target.trailerSecondContent = Utils.findRequiredViewAsType(source, R.id.trailer_switch_second_content, "field 'trailerSecondContent'", TextView.class);
    target.trailerSwitch = Utils.findRequiredViewAsType(source, R.id.trailer_switch, "field 'trailerSwitch'", Switch.class);
    // Plain View fields skip the type cast.
    target.newVersionTips = Utils.findRequiredView(source, R.id.check_new_version_tips, "field 'newVersionTips'");
    view = Utils.findRequiredView(source, R.id.hall_of_fame_layout, "field 'hallOfFameLayout' and method 'onViewClicked'");
    target.hallOfFameLayout = view;
    hallOfFameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.fameContainer = Utils.findRequiredViewAsType(source, R.id.fame_container, "field 'fameContainer'", LinearLayout.class);
    target.titleView = Utils.findRequiredView(source, R.id.setting_activity_title, "field 'titleView'");
    target.testView = Utils.findRequiredView(source, R.id.test_switch_content, "field 'testView'");
    target.testSwitch = Utils.findRequiredViewAsType(source, R.id.test_switch, "field 'testSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.set_privacy, "field 'viewPrivacy' and method 'onViewClicked'");
    target.viewPrivacy = view;
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_eula, "field 'viewEula' and method 'onViewClicked'");
    target.viewEula = view;
    eulaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_new_version, "field 'viewCheckNewVersion' and method 'onViewClicked'");
    target.viewCheckNewVersion = view;
    checkNewVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.goAppStoreUpdateApp = Utils.findRequiredView(source, R.id.go_appstore_update_app, "field 'goAppStoreUpdateApp'");
    // clear_cache, rate_score and feedback are bound only for clicks and get no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.clear_cache, "method 'onViewClicked'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_score, "method 'onViewClicked'");
    rateScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind() throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingActivityBack = null;
    target.appVersion = null;
    target.trailerSecondContent = null;
    target.trailerSwitch = null;
    target.newVersionTips = null;
    target.hallOfFameLayout = null;
    target.fameContainer = null;
    target.titleView = null;
    target.testView = null;
    target.testSwitch = null;
    target.viewPrivacy = null;
    target.viewEula = null;
    target.viewCheckNewVersion = null;
    target.goAppStoreUpdateApp = null;

    // Removing the listeners drops their reference to the activity, so the views no longer hold on
    // to it.
    backView.setOnClickListener(null);
    backView = null;
    hallOfFameView.setOnClickListener(null);
    hallOfFameView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    eulaView.setOnClickListener(null);
    eulaView = null;
    checkNewVersionView.setOnClickListener(null);
    checkNewVersionView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    rateScoreView.setOnClickListener(null);
    rateScoreView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
