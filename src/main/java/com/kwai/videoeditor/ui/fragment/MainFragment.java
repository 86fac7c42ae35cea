/*
 * Runs the home screen as two tabs: a quick-show tab holding a QuickShowFragment and a weekly tab
 * holding a WeeklyFragment, each added to its own container under a fixed tag. onActivityCreated
 * creates the presenter, re-finds child fragments restored by the system, then picks the tab from
 * the saved bundle or from the presenter's stored choice. Notification-permission, recovery and
 * update dialogs all report back through onPositiveClick, onNegativeClick and onDismissed, which
 * route by dialog tag. Time spent on the weekly tab is measured from switchTab or onResume and
 * reported on leaving the tab or on onPause.
 */
package com.kwai.videoeditor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kwai.video.fragment.QuickShowFragment;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.activity.BaseActivity;
import com.kwai.videoeditor.activity.CameraActivity;
import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.activity.SettingActivity;
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment;
import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.util.List;

import unnamed.FlavorConfig;
import unnamed.AppUpdatePresenter;
import unnamed.AppUtils;
import unnamed.EditExportReporter;
import unnamed.IntWrapper;
import unnamed.KanasReporter;
import unnamed.PermissionHelper;
import unnamed.PreferenceStore;
import unnamed.ProjectRefTracker;
import unnamed.RxEventBus;
import unnamed.Toggleable;
import unnamed.ToastUtils;
import unnamed.UpdateListener;
import unnamed.VideoProjectHelpersKt;
import unnamed.ViewClickFilter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Receives update results through UpdateListener, button and dismiss events from every
 * ConfirmDialogFragment it shows, and availability changes through onStateChanged.
 */
public class MainFragment extends BaseFragment<AppUpdatePresenter> implements UpdateListener,
                                                                              ConfirmDialogFragment.ConfirmDialogInterface, Toggleable {
  @BindView(R.id.main_setting_tips)
  View settingTips;
  @BindView(R.id.ac_main_tabhost)
  LinearLayout hostLayout;
  @BindView(R.id.fg_main_quick_img)
  Button imgShowProjects;
  @BindView(R.id.fg_main_addpickvideo_img)
  ImageView imgPickPhto;
  @BindView(R.id.fg_main_weekly_img)
  Button imgWeekly;
  @BindView(R.id.fg_main_container_quick_show)
  View viewContainerQuickShow;
  @BindView(R.id.fg_main_container_weekly)
  View viewContainerWeekly;

  private Disposable disposable;
  private Handler handler;
  private RxEventBus eventBus;
  /**
   * The tab values 2 and 3 match the literal cases in updateTabSelection and the values the
   * presenter stores and returns.
   */
  private final int quickShowTabType = 2;
  private final int weeklyTabType = 3;
  /**
   * -1 means no tab shown yet, so the first switchTab call never takes its same-tab early return.
   */
  private int currentTab = -1;

  private FragmentManager childFragmentManager;
  private QuickShowFragment quickShowFragment;
  private WeeklyFragment weeklyFragment;
  /**
   * Each tag is both the dialog's own tag, compared in the click and dismiss callbacks, and its
   * fragment-manager tag.
   */
  private final String notificationPermissionTag = "DIALOG_TAG_NOTIFICAION_PERMISSION";
  private final String updateDialogTag = "DIALOG_TAG_UPDATE";
  private final String recoveryDialogTag = "DIALOG_TAG_RECOVERY";
  private AppUpdateEntity appUpdateEntity;
  private ConfirmDialogFragment permissionDialog;
  private ConfirmDialogFragment recoveryDialog;
  private ConfirmDialogFragment updateDialog;
  /**
   * Set when recovery is confirmed so that onDismissed for the same dialog does not delete the
   * project before permission arrives.
   */
  private boolean reeditRequested = false;
  /**
   * 0 means no start recorded, and reportWebPageStay then reports a duration of 0.
   */
  private long weeklyShowStartTime = 0;

  @Override
  protected void initView() {
    // Bound to the main looper so handleCurrentProject can post its toast from the IO thread.
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  protected void lazyLoad() {

  }

  @Override
  protected int getLayoutId() {
    return (R.layout.fragment_main);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back in onActivityCreated to reopen the same tab after recreation.
    outState.putInt("SAVEINSTANCE_FG", this.currentTab);

    // Stored as JSON so a recreated fragment still has the entity when the update dialog's
    // positive button is pressed.
    if (appUpdateEntity != null) {
      outState.putString(AppUpdateEntity.class.getSimpleName(),
                         new Gson().toJson(appUpdateEntity));
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    // The presenter must exist before getCurrentMainFragment and the restore logic below use it.
    presenter = new AppUpdatePresenter(getActivity(), this);
    super.onActivityCreated(savedInstanceState);
    this.childFragmentManager = getChildFragmentManager();
    initPresenter();
    checkFreeTrailerUnlock();
    // save restore instance
    restoreFragments();
    // restoreFragments runs first so switchTab reuses fragments the system re-added under their
    // tags instead of adding a second copy.
    if (savedInstanceState != null) {
      // When no entity was saved, getString returns null and Gson returns null for a null string,
      // so the field stays null.
      this.appUpdateEntity = new Gson().fromJson(savedInstanceState.getString(AppUpdateEntity.class.getSimpleName()), AppUpdateEntity.class);
      int savedCurrentTab = savedInstanceState.getInt("SAVEINSTANCE_FG");
      reportMainPageShow(savedCurrentTab, "save_instance");
      switchTab(savedCurrentTab);
    } else {
      int currentMainTab = presenter.getCurrentMainFragment();
      switchTab(currentMainTab);
      reportMainPageShow(currentMainTab, "init");
    }
    registerTipsEvent();
    refreshHostLayout();
  }

  /**
   * Needs the quick-show container's parent to be a RelativeLayout, since its layout params are
   * cast to that type.
   */
  private void refreshHostLayout() {
    if (FlavorConfig.INSTANCE.isTabHostEnabled()) {
      hostLayout.setVisibility(View.VISIBLE);
    } else {
      hostLayout.setVisibility(View.GONE);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewContainerQuickShow.getLayoutParams();
      layoutParams.bottomMargin = AppUtils.dpToPxAppContext(0);
      viewContainerQuickShow.setLayoutParams(layoutParams);
    }
  }

  /**
   * Any tab other than 2, including -1, is reported as the weekly page.
   */
  private void reportMainPageShow(int currentMainTab, String show_from) {
    String show_area = "click_tab_type_weekly_page";
    if (currentMainTab == quickShowTabType) {
      show_area = "click_tab_type_quick_page";
    }
    KanasReporter.reportEventWithParams("show_main_page", EditExportReporter.createParams(new Pair<>("main_page_load_from", show_from), new Pair<>("main_page_show_type", show_area)));
  }

  /**
   * Writes the flag only once, when it is absent. It becomes true only if both guide preferences
   * are still true, with unset counting as true; for example, a stored false for
   * key_guide_transform makes it false, and later launches leave it unchanged.
   */
  private void checkFreeTrailerUnlock() {
    PreferenceStore preferenceStore = new PreferenceStore(VideoEditorApplication.getInstance());

    if (!preferenceStore.contains("unlock_free_trailer_key")) {
      boolean guideTm = preferenceStore.getBoolean("key_guide_timelinemark", true);
      boolean guideTs = preferenceStore.getBoolean("key_guide_transform", true);
      if (guideTm && guideTs) {
        preferenceStore.saveBoolean("unlock_free_trailer_key", true);
      } else {
        preferenceStore.saveBoolean("unlock_free_trailer_key", false);
      }
    }
  }

  /**
   * Uses the same tags as the add calls in switchTab and showQuickShowFragment.
   */
  private void restoreFragments() {
    if (this.childFragmentManager.findFragmentByTag("ADD_FG_QUICK_SHOW") != null) {
      this.quickShowFragment =
          (QuickShowFragment) this.childFragmentManager.findFragmentByTag("ADD_FG_QUICK_SHOW");
    }

    if (this.childFragmentManager.findFragmentByTag("ADD_FG_WEEKLY") != null) {
      this.weeklyFragment = (WeeklyFragment) this.childFragmentManager.findFragmentByTag("ADD_FG_WEEKLY");
    }
  }

  protected void initPresenter() {
    presenter.sendKuaiShouAdEffect();
  }

  /**
   * Subscribes to events that show or hide the settings tip.
   */
  private void registerTipsEvent() {
    // Errors go to an empty handler, and the subscription is keyed to this fragment so
    // onDestroyView can drop it with removeDisposable.
    eventBus = RxEventBus.getInstance();
    Disposable disposableTips = eventBus.subscribe(IntWrapper.class, this::updateTipsView, throwable -> {
    });
    eventBus.addDisposable(this, disposableTips);
  }

  /**
   * Both buttons are cleared first, so a value other than 2 or 3 leaves neither selected and the
   * tab bar visibility unchanged.
   */
  private void updateTabSelection(int addFgType) {
    this.imgWeekly.setSelected(false);
    this.imgShowProjects.setSelected(false);

    switch (addFgType) {
      case 2:
        hostLayout.setVisibility(View.VISIBLE);
        imgShowProjects.setSelected(true);
        break;
      case 3:
        hostLayout.setVisibility(View.VISIBLE);
        imgWeekly.setSelected(true);
        break;
      default:
        break;
    }
  }

  /**
   * 执行tabs之间的切换.
   */
  private void switchTab(int tab) {
    // With the tab host off, the quick-show tab is always shown, and currentTab and the stored
    // choice are not updated.
    if (!FlavorConfig.INSTANCE.isTabHostEnabled()) {
      showQuickShowFragment();
      return;
    }

    if (this.currentTab == tab) {
      return;
    }

    // Leaving weekly for quick show reports the stay, while entering weekly from quick show starts
    // the timer; entering weekly from -1 relies on onResume to start it.
    if (this.currentTab == weeklyTabType && tab == quickShowTabType) {
      reportWebPageStay();
    } else if (this.currentTab == quickShowTabType && tab == weeklyTabType) {
      weeklyShowStartTime = System.currentTimeMillis();
    }

    // Both containers are hidden so that only the chosen one is made visible below.
    this.viewContainerQuickShow.setVisibility(View.GONE);
    this.viewContainerWeekly.setVisibility(View.GONE);

    switch (tab) {
      case quickShowTabType:
        // The weekly fragment is removed and set to null on leaving, so returning creates a new
        // one with fresh arguments, while the quick-show fragment is kept.
        removeWeeklyFragment();
        showQuickShowFragment();
        break;
      case weeklyTabType:
        if (this.weeklyFragment == null) {
          FragmentTransaction ft = childFragmentManager.beginTransaction();
          weeklyFragment = new WeeklyFragment();
          Bundle bundle = new Bundle();
          // WeeklyFragment reads its page address from the "url" argument, and reportWebPageStay
          // reports the same address.
          bundle.putString("url", "https://weekly.example/discovery/index#/home");
          this.weeklyFragment.setArguments(bundle);
          ft.add(R.id.fg_main_container_weekly, weeklyFragment, "ADD_FG_WEEKLY");
          ft.commit();
        }
        this.viewContainerWeekly.setVisibility(View.VISIBLE);
        // The notification prompt is checked on every entry to the weekly tab.
        showNotificationPermissionDialog();
        break;
    }

    updateTabSelection(tab);
    this.currentTab = tab;
    // The stored choice is what getCurrentMainFragment returns on a start without saved state.
    this.presenter.setCurrentMainFragment(this.currentTab);
  }

  private void showQuickShowFragment() {
    // The fragment is added once, and later calls only make its container visible.
    if (this.quickShowFragment == null) {
      FragmentTransaction ft = childFragmentManager.beginTransaction();
      this.quickShowFragment = new QuickShowFragment();
      ft.add(R.id.fg_main_container_quick_show, quickShowFragment, "ADD_FG_QUICK_SHOW");
      ft.commit();
    }

    this.viewContainerQuickShow.setVisibility(View.VISIBLE);
  }

  private void removeWeeklyFragment() {
    // isAdded guards against removing a fragment that was never committed; the field is cleared so
    // switchTab adds a new one next time.
    if (this.weeklyFragment != null && this.weeklyFragment.isAdded()) {
      FragmentTransaction ft = childFragmentManager.beginTransaction();
      ft.remove(this.weeklyFragment);
      ft.commit();
      this.weeklyFragment = null;
    }
  }

  /**
   * 显示恢复弹框
   */
  private void showRecoveryDialog() {
    if (this.getActivity().isFinishing()) {
      return;
    }
    // The permission dialog is closed so it does not sit with the recovery dialog, and the flag is
    // reset so an earlier confirmation cannot stop this dialog's dismissal from deleting the
    // project.
    dismissPermissionDialog();
    reeditRequested = false;
    recoveryDialog =
        ConfirmDialogFragment.Companion.newInstance(recoveryDialogTag,
                                     getString(R.string.editor_works_not_save_need_continue),
                                     getString(R.string.recover_confirm_ok),
                                     getString(R.string.all_give_up));
    // showAllowingStateLoss lets the dialog appear even after the state has been saved.
    recoveryDialog.showAllowingStateLoss(getChildFragmentManager(), this.recoveryDialogTag);
    KanasReporter.reportEvent("home_reedit_show");
  }

  /**
   * 显示没有通知权限的提示
   */
  private void showNotificationPermissionDialog() {
    // The permission dialog is shown only when no recovery or update dialog is visible, and only
    // if both notification checks report disabled. Any exception is printed and no dialog is
    // shown.
    boolean isSystemDialogShow = false;
    if (recoveryDialog != null && recoveryDialog.isVisible()) {
      isSystemDialogShow = true;
    } else if (updateDialog != null && updateDialog.isVisible()) {
      isSystemDialogShow = true;
    }

    if (!isSystemDialogShow) {
      try {
        if (!AppUtils.areNotificationsEnabled(this.context)) {
          if (!PermissionHelper.INSTANCE.isNotificationEnabled(this.context)) {
            permissionDialog =
                ConfirmDialogFragment.Companion.newInstance(notificationPermissionTag,
                                             this.context.getString(R.string.noti_open_permission_title),
                                             this.getString(R.string.noti_open_permission_goopen),
                                             this.getString(R.string.all_cancel),
                                             this.context.getString(R.string.noti_open_permission_tips_content_weekly));
            permissionDialog.showAllowingStateLoss(this.childFragmentManager, this.notificationPermissionTag);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Requests permissions and, once granted, checks for an app update.
   */
  private void requestLoginCheck() {
    // checkUpdate runs only after storage permission is granted, and a denial does nothing.
    if (FlavorConfig.INSTANCE.isUpdateEnabled()) {
      if (context instanceof BaseActivity) {
        ((BaseActivity) this.context).requestStoragePermissions(new BaseActivity.PermissionListener() {
          @Override
          public void onGranted() {
            MainFragment.this.presenter.checkUpdate();
          }

          @Override
          public void onDenied(List<String> deniedPermissions) {
          }
        });
      }
    }
  }

  @Override
  public void onUpdateChecked(AppUpdateEntity appUpdateEntity) {
    // A visible update dialog blocks a second one.
    if (updateDialog != null && updateDialog.isVisible()) {
      return;
    }
    showUpdateDialog(appUpdateEntity);
  }

  /**
   * show update dialog
   */
  private void showUpdateDialog(AppUpdateEntity appUpdateEntity) {
    this.dismissPermissionDialog();
    // Kept for onPositiveClick, onDismissed and onSaveInstanceState. The title falls back to the
    // version_update string when the entity's title is empty.
    this.appUpdateEntity = appUpdateEntity;

    String updateTitle = TextUtils.isEmpty(this.appUpdateEntity.getUpdateInfo().getTitle()) ?
        this.context.getString(R.string.version_update) : this.appUpdateEntity.getUpdateInfo().getTitle();
    String updateMessage = this.appUpdateEntity.getUpdateInfo().getMessage();

    updateDialog =
        ConfirmDialogFragment.Companion.newInstance(updateDialogTag,
                                     updateTitle,
                                     getString(R.string.all_sure),
                                     getString(R.string.all_cancel),
                                     updateMessage);
    updateDialog.showAllowingStateLoss(childFragmentManager, this.updateDialogTag);
  }

  private void dismissPermissionDialog() {
    if (this.permissionDialog != null && this.permissionDialog.isVisible()) {
      permissionDialog.dismiss();
    }
  }

  @Override
  public void onNegativeClick(@NonNull ConfirmDialogFragment dialog) {
    if (dialog.getDialogTag().equals(notificationPermissionTag)) {
      // Cancelling records notifications as enabled in PermissionHelper, so its
      // isNotificationEnabled check then suppresses the prompt.
      PermissionHelper.INSTANCE.setNotificationEnabled(this.context, true);
    }
  }

  @Override
  public void onPositiveClick(@NonNull ConfirmDialogFragment dialog) {
    if (dialog.getDialogTag().equals(notificationPermissionTag)) {
      PermissionHelper.INSTANCE.openAppSettings(this.context);
    } else if (dialog.getDialogTag().equals(recoveryDialogTag)) {
      // Records the choice so onDismissed keeps the project. It is opened once permission is
      // granted.
      MainFragment.this.reeditRequested = true;
      ((BaseActivity) getActivity()).requestStoragePermissions(new BaseActivity.PermissionListener() {
        @Override
        public void onGranted() {
          handleCurrentProject(true);
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {

        }
      });
    } else if (dialog.getDialogTag().equals(updateDialogTag)) {
      // After recreation without a saved entity this is null, and the button does nothing.
      if (appUpdateEntity == null) {
        return;
      }
      VideoEditorApplication.getInstance().getAppComponent().getEffectHelper().startUpdate(appUpdateEntity);
      ToastUtils.showToast(this.context, this.getString(R.string.apk_downloading));
    }
  }

  @Override
  public void onDismissed(@NonNull ConfirmDialogFragment dialog, int item) {
    if (dialog.getDialogTag().equals(updateDialogTag)) {
      // For any item other than 1, the offered version code is remembered and IntWrapper(1) is
      // posted, which updateTipsView turns into a visible settings tip.
      if (item != 1) {
        if (appUpdateEntity == null) {
          return;
        }
        presenter.rememberNewVersion(appUpdateEntity.getUpdateInfo().getVersionCode());
        IntWrapper tipsEvent = new IntWrapper(1);
        eventBus.post(tipsEvent);
      }
    } else if (dialog.getDialogTag().equals(recoveryDialogTag)) {
      // A chosen re-edit is handled when storage permission is granted.
      if (!reeditRequested) {
        handleCurrentProject(false);
      }
    }
  }

  /**
   * Runs on the IO scheduler. With reedit, a project whose asset files all exist opens in the
   * editor, and otherwise it is deleted with a toast posted through the main-thread handler.
   * Without reedit, the current project is deleted, and with no current project nothing happens.
   */
  private void handleCurrentProject(boolean reedit) {
      Schedulers.io()
                .scheduleDirect(() -> {
                  VideoEditorApplication app = VideoEditorApplication.getInstance();
                  ProjectRefTracker helper = app.getAppComponent().getProjectRefTracker();
                  VideoProject project = helper.getCurrentProject();
                  if (project != null) {
                    if (reedit) {
                      if (VideoProjectHelpersKt
                              .hasAllAssetFiles(project)) {
                        EditorActivity.start(getActivity(), project, false);
                      } else {
                        helper.deleteProject(project.getId());
                        handler.post(
                            () -> Toast.makeText(context, getString(R.string.project_source_file_not_exist), Toast.LENGTH_SHORT).show());
                      }

                      KanasReporter.reportEvent("home_reedit_cancel");
                    } else {
                      helper.deleteProject(project.getId());

                      KanasReporter.reportEvent("home_reedit_cancel");
                    }
                  }
                });
  }

  public void updateTipsView(IntWrapper integerWrapper) {
    // 0 hides the tip, 1 shows it, and other values are ignored.
    switch (integerWrapper.getValue()) {
      case 0:
        settingTips.setVisibility(View.GONE);
        break;
      case 1:
        settingTips.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.fg_main_addpickvideo)
  public void onClickAddPicVideo(View view) {
    // Repeated fast taps are filtered here as well as by the binding's debouncing listener.
    if (!ViewClickFilter.isFastDoubleClick(view)) {
      Intent intent = new Intent(getActivity(), CameraActivity.class);
      intent.putExtra("source", "home_add");
      startActivity(intent);
      // onStateChanged(false) requests the update check only once this flag is set.
      this.presenter.setMainTipsShown(true);
      KanasReporter.reportEvent("home_add_camera");
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.fg_main_quick_show)
  public void onClickShowQuick(View view) {
    switchTab(quickShowTabType);
    reportMainPageShow(quickShowTabType, "click_tab");
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.fg_main_weekly)
  public void onClickWeekly(View view) {
    switchTab(weeklyTabType);
    reportMainPageShow(weeklyTabType,"click_tab");
    KanasReporter.reportEvent("home_info_click");
    KanasReporter.reportEvent("info_page_show");
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.main_setting_image)
  public void settingClick(View view) {
    KanasReporter.reportEvent("home_setting_click");
    startActivity(new Intent(this.getActivity(), SettingActivity.class));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Subscriptions tied to this fragment and a visible permission dialog are released along with
    // the presenter.
    this.presenter.dispose();
    if (this.eventBus != null) {
      this.eventBus.removeDisposable(this);
    }
    dismissPermissionDialog();
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  @Override
  public void onStateChanged(boolean available) {
    // When available, any existing recovery dialog is dismissed before a new one replaces the
    // field; when not, the update check runs only after the main tips were shown.
    if (available) {
      if (recoveryDialog != null) {
        recoveryDialog.dismiss();
      }
      showRecoveryDialog();
    } else {
      if (presenter.isMainTipsShown()) {
        requestLoginCheck();
      }
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // Posting waits for the container's pending layout, so isShown reflects whether the weekly tab
    // is really on screen before the timer restarts.
    viewContainerWeekly.post(() -> {
      if (viewContainerWeekly != null && viewContainerWeekly.isShown()) {
        weeklyShowStartTime = System.currentTimeMillis();
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with onResume: each visible weekly period is reported when the fragment pauses.
    reportWebPageStay();
  }

  private void reportWebPageStay() {
    if (viewContainerWeekly != null && viewContainerWeekly.isShown()) {
      // The duration is now minus the start, for example 25000 − 10000 = 15000 ms, and it stays 0
      // when no start was recorded.
      long stayTime = weeklyShowStartTime;
      if (stayTime != 0) {
        stayTime = System.currentTimeMillis() - stayTime;
      }
      KanasReporter.reportEventWithParams("web_page_stay", EditExportReporter.createParams(new Pair<>("stay_page_name", getClass().getName()), new Pair<>("stay_page_duration", "" + stayTime), new Pair<>("stay_page_web_url", "https://weekly.example/discovery/index#/home")));
    }
  }
}
