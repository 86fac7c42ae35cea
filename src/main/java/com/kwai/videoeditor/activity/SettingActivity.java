/*
 * Drives the settings screen: build-flavor switches decide which entries are visible, and the
 * trailer switch, update check and feedback flow persist their state through AppSettingsManager.
 * initView restores any pending update entity and subscribes to IntWrapper events that toggle the
 * new-version badge; loadData then wires the version text, the title and the trailer switch. The
 * update check goes through storage permission, a network callback and a confirm dialog whose
 * dismissal clears the checkingUpdate guard. Turning the trailer switch off can open an unlock
 * dialog whose callbacks decide the saved value and then re-sync the switch.
 */
package com.kwai.videoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.Gson;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.videoeditor.BuildConfig;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment;
import com.kwai.videoeditor.dialogFragment.UnlockFreeTrailerFragment;
import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame.FameEntity;
import com.kwai.videoeditor.setting.activity.LogReportActivity;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiClientFactory;
import unnamed.FlavorConfig;
import unnamed.AppSettingsManager;
import unnamed.AppUtils;
import unnamed.ChannelUtils;
import unnamed.FileUtil;
import unnamed.HttpStatsReporter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.IntWrapper;
import unnamed.KanasReporter;
import unnamed.LogManager;
import unnamed.Logger;
import unnamed.NthClickListener;
import unnamed.PreferenceStore;
import unnamed.RxEventBus;
import unnamed.ShareHelper;
import unnamed.ShareListener;
import unnamed.ShareUtils;
import unnamed.ToastUtils;
import unnamed.UploadCallback;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmDialogInterface, UnlockFreeTrailerFragment.UnlockFreeTrailerInterface {
    @BindView(R.id.setting_activity_back)
    ImageView settingActivityBack;
    @BindView(R.id.app_version)
    TextView appVersion;
    @BindView(R.id.trailer_switch_second_content)
    TextView trailerSecondContent;
    @BindView(R.id.trailer_switch)
    Switch trailerSwitch;
    @BindView(R.id.check_new_version_tips)
    View newVersionTips;
    @BindView(R.id.hall_of_fame_layout)
    View hallOfFameLayout;
    @BindView(R.id.fame_container)
    LinearLayout fameContainer;
    @BindView(R.id.setting_activity_title)
    View titleView;
    @BindView(R.id.test_switch_content)
    View testView;
    @BindView(R.id.set_privacy)
    View viewPrivacy;
    @BindView(R.id.set_eula)
    View viewEula;
    @BindView(R.id.check_new_version)
    View viewCheckNewVersion;
    @BindView(R.id.go_appstore_update_app)
    View goAppStoreUpdateApp;
    @BindView(R.id.test_switch)
    Switch testSwitch;

    /**
     * Created in initView and released in onDestroy; every setting read or written on this screen
     * goes through it.
     */
    private AppSettingsManager appSettingsManager;

    private ConfirmDialogFragment confirmDialog;
    /**
     * Set on the first update-check click so repeat clicks are ignored. Cleared by a permission
     * denial, by the error and up-to-date callbacks, and when the update dialog is dismissed.
     */
    private boolean checkingUpdate = false;
    private RxEventBus eventBus;

    /**
     * Latest update offer; kept across recreation as JSON so onPositiveClick can still start the
     * download.
     */
    private AppUpdateEntity updateEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        appSettingsManager = new AppSettingsManager();
        if (savedInstanceState != null) {
            // The key is the class's simple name, matching the one written in onSaveInstanceState.
            updateEntity = new Gson().fromJson(savedInstanceState.getString(AppUpdateEntity.class.getSimpleName()), AppUpdateEntity.class);
        }

        // The test-environment switch exists only in "debug" and "releaseTest" builds; toggling it
        // changes the API environment and persists the choice under "env_test_enable".
        if ("debug".equals(BuildConfig.BUILD_TYPE) ||
                "releaseTest".equals(BuildConfig.BUILD_TYPE)) {
            testView.setVisibility(View.VISIBLE);
            testSwitch.setChecked(ApiClientFactory.isTestEnvironment());
            testSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                ApiClientFactory.switchEnvironment(isChecked);
                new PreferenceStore(VideoEditorApplication.getInstance()).saveBoolean("env_test_enable", isChecked);
            });
        } else {
            testView.setVisibility(View.GONE);
        }

        eventBus = RxEventBus.getInstance();
        // IntWrapper events from the bus update the new-version badge (0 hides it, 1 shows it);
        // errors are ignored. The disposable is registered against this activity and removed in
        // onDestroy.
        Disposable disposable = eventBus.subscribe(IntWrapper.class,
                intWrapper -> updateTipsView(intWrapper),
                throwable -> {

                });
        eventBus.addDisposable(this, disposable);

        // No permission is requested here; this call only shows or hides entries according to
        // FlavorConfig.
        onGranted();
    }

    private void onGranted() {
        // 协议与隐私政策
        if (FlavorConfig.INSTANCE.showProtocolEntries()) {
            viewPrivacy.setVisibility(View.VISIBLE);
            viewEula.setVisibility(View.VISIBLE);
        } else {
            viewPrivacy.setVisibility(View.GONE);
            viewEula.setVisibility(View.GONE);
        }

        // 荣誉墙
        if (FlavorConfig.INSTANCE.showHallOfFame()) {
            // The request is reported with status "success" whatever the result holds. The section
            // stays only when the result is 1 and has users; for example 5 users gives count =
            // min(3, 5) = 3 avatars, and 2 users gives 2.
            appSettingsManager.fetchHallOfFame((result, costTime) -> {
                HttpStatsReporter.INSTANCE.reportHttpRequest("other",
                        "/rest/n/kmovie/app/hallFame/setting/info/getHallFame",
                        "success", costTime);
                if (result != null && result.getResult() == 1 && result.getTopUserList() != null && result.getTopUserList().size() != 0) {
                    int count = Math.min(3, result.getTopUserList().size());
                    for (int i = 0; i < count; i++) {
                        FameEntity fameEntity = result.getTopUserList().get(i);
                        View item = LayoutInflater.from(this).inflate(R.layout.item_hall_of_fame, fameContainer, false);
                        // The inflated item is cast to ImageView, so item_hall_of_fame's root view
                        // must be an ImageView.
                        Glide.with(this).asBitmap().apply(new RequestOptions()).load(fameEntity.getAuthor().getHeadUrl()).into((ImageView) item);
                        fameContainer.addView(item);
                    }
                } else {
                    hallOfFameLayout.setVisibility(View.GONE);
                }
            });
            // Made visible right after the request is issued; the callback hides it again when the
            // result is unusable.
            hallOfFameLayout.setVisibility(View.VISIBLE);
        } else {
            hallOfFameLayout.setVisibility(View.GONE);
        }

        // 检查新版本
        if (FlavorConfig.INSTANCE.showCheckNewVersion()) {
            viewCheckNewVersion.setVisibility(View.VISIBLE);
        } else {
            viewCheckNewVersion.setVisibility(View.GONE);
        }

        // 应用市场
        if (FlavorConfig.INSTANCE.showAppStoreUpdate()) {
            goAppStoreUpdateApp.setVisibility(View.VISIBLE);
            // The click routes through onComplete, which opens the app market page for this
            // package.
            goAppStoreUpdateApp.setOnClickListener(v -> {
                onComplete();
            });
        } else {
            goAppStoreUpdateApp.setVisibility(View.GONE);
        }
    }

    private void onComplete() {
        AppUtils.openMarket(getPackageName());
    }

    @Override
    protected void loadData() {
        appVersion.setText(getString(R.string.setting_version, AppUtils.getVersionName()));
        // Clicks go through NthClickListener; when it forwards one, the version text is replaced
        // by version, channel, SDK, device id and stored user id, and the device id is copied to
        // the clipboard.
        appVersion.setOnClickListener(new NthClickListener(v -> {
            String infoStr = new StringBuilder()
                    .append("vn: ").append(AppUtils.getVersionName())
                    .append("\nvc: ").append(AppUtils.getVersionCode())
                    .append("\nch:").append(ChannelUtils.getChannel())
                    .append("\nsdk: ").append(EditorSdk2Utils.getSDKVersion())
                    .append("\ndeviceId: ").append(AppUtils.getDeviceId())
                    .append("\nuid: ").append(new PreferenceStore(VideoEditorApplication.getInstance()).getString("sp_key_user_token_id", ""))
                    .toString();
            appVersion.setText(infoStr);
            AppUtils.copyToClipboard(this, AppUtils.getDeviceId());
        }));
        // The title opens the log report screen through the same click wrapper.
        titleView.setOnClickListener(new NthClickListener(v -> {
            startActivity(new Intent(this, LogReportActivity.class));
        }));
        if(appSettingsManager.hasNewVersion()){
            newVersionTips.setVisibility(View.VISIBLE);
        }else{
            newVersionTips.setVisibility(View.GONE);
        }
        // Runs after the other views are wired, so the switch reflects the saved setting on first
        // display.
        bindTrailerSwitch();
    }

    private void openWebUrl(String url) {
        // The page address is carried as the "url" query parameter of an internal "web" URI, which
        // Uri.Builder encodes.
        Uri uri = new Uri.Builder()
                .scheme("kuaiying")
                .authority("web")
                .appendQueryParameter("url", url)
                .build();
        WebActivity.start(uri, SettingActivity.this);
    }

    private void bindTrailerSwitch() {
        // State is applied before the listener is attached, so the setChecked call inside
        // refreshTrailerSwitch is neither tracked nor saved again.
        refreshTrailerSwitch();
        // Every toggle is tracked. With trailer unlock enabled, turning the switch off while the
        // unlock flag is set opens the unlock dialog instead of saving; that dialog's callbacks
        // decide what gets saved.
        trailerSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {
            trackTrailerSwitch(isOn);
            if (FlavorConfig.INSTANCE.isTrailerUnlockEnabled()) {
                if (isOn) {
                    trailerSecondContent.setText(R.string.trailer_switch_second_tips_on);
                    appSettingsManager.setTrailerSwitchOn(true);
                } else {
                    trailerSecondContent.setText(R.string.trailer_switch_second_tips_off);
                    if (appSettingsManager.isUnlockFreeTrailer()) {
                        showUnlockTrailerDialog();
                    } else {
                        appSettingsManager.setTrailerSwitchOn(false);
                    }
                }

            } else {
                if (isOn) {
                    trailerSecondContent.setText(R.string.trailer_switch_second_tips_on);
                    appSettingsManager.setTrailerSwitchOn(true);
                } else {
                    trailerSecondContent.setText(R.string.trailer_switch_second_tips_off);
                    appSettingsManager.setTrailerSwitchOn(false);
                }
            }
        });
    }

    private void showUnlockTrailerDialog() {
        UnlockFreeTrailerFragment unlockDialog = new UnlockFreeTrailerFragment();
        unlockDialog.show(getSupportFragmentManager(), "unlockFreeTrailerTag");
        KanasReporter.reportEvent("setting_tail_unlock");
    }

    /**
     * Reads the saved switch state and updates the switch and its second line to match.
     */
    private void refreshTrailerSwitch() {
        boolean value = appSettingsManager.isTrailerSwitchOn();
        trailerSwitch.setChecked(value);
        if (value) {
            trailerSecondContent.setText(R.string.trailer_switch_second_tips_on);
        } else {
            trailerSecondContent.setText(R.string.trailer_switch_second_tips_off);
        }
    }

    private void trackTrailerSwitch(boolean isOn) {
        HashMap<String, String> params = new HashMap<>();
        // Reported as "on" or "off" under the "status" key.
        params.put("status", isOn ? "on" : "off");
        KanasReporter.reportEventWithParams("settings_ending_switch", params);
    }

    @OnClick({R.id.setting_activity_back, R.id.hall_of_fame_layout, R.id.set_privacy, R.id.set_eula, R.id.check_new_version, R.id.clear_cache, R.id.rate_score, R.id.feedback})
    void onViewClicked(View view) {
        Intent intent;
        // Dispatches the clicks bound in SettingActivity_ViewBinding by view id.
        switch (view.getId()) {
            case R.id.setting_activity_back:
                finish();
                break;
            case R.id.rate_score:
                try {
                    // Without an app that handles market links, startActivity throws
                    // ActivityNotFoundException, which is only logged; the rating event is
                    // reported either way.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                KanasReporter.reportEvent("settings_app_rating_click");
                break;
            case R.id.clear_cache:
                // Glide's memory cache is cleared on the calling main thread, while the disk cache
                // and both cache directories are deleted on an io thread, because clearDiskCache
                // must not run on the main thread.
                Glide.get(this).clearMemory();
                Schedulers.io().scheduleDirect(() -> {
                    Glide.get(this).clearDiskCache();
                    FileUtil.deleteFile(getCacheDir());
                    FileUtil.deleteFile(getExternalCacheDir());
                });
                break;
            case R.id.set_privacy:
                openWebUrl("https://web.example/protocol/privacy");
                break;
            case R.id.set_eula:
                openWebUrl("https://web.example/protocol/EULA");
                break;
            case R.id.hall_of_fame_layout:
                openWebUrl("https://web.example/famous");
                break;
            case R.id.check_new_version:
                // While a check is in flight, further clicks do nothing, including the event
                // report.
                if (!checkingUpdate) {
                    checkingUpdate = true;
                    requestStoragePermissions(new PermissionListener() {
                        @Override
                        public void onGranted() {
                            checkForUpdate();
                        }

                        @Override
                        public void onDenied(List<String> deniedList) {
                            checkingUpdate = false;
                        }
                    });
                    KanasReporter.reportEvent("settings_check_updates_click");
                }
                break;
            case R.id.feedback:
                // One flavor opens the feedback API screen and uploads logs in the background,
                // only logging the outcome; the other opens FeedBackActivity.
                if (FlavorConfig.INSTANCE.useFeedbackApi()) {
                    FeedbackAPI.openFeedbackActivity();
                    KanasReporter.reportEvent("settings_feedback_click");
                    LogManager.uploadLog(new UploadCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.debug("SettingActivity", "upload log success.");
                        }

                        @Override
                        public void onProgress(long current, long total) {

                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Logger.warn("SettingActivity", "upload log failed. errorCode = " + code + " errorMessage = " + message);
                        }
                    });
                } else {
                    FeedBackActivity.Companion.launch(this);
                }

                break;
        }
    }

    private void checkForUpdate() {
        // Error and up-to-date results show a toast and clear checkingUpdate; an available update
        // leaves it set until the dialog is dismissed.
        appSettingsManager.checkUpdate(new AppSettingsManager.UpdateCallback() {
            @Override
            public void onUpdateError() {
                ToastUtils.showToastSafely(SettingActivity.this, getString(R.string.all_network_error_click_refrsh));
                checkingUpdate = false;
            }

            @Override
            public void onUpdateLatest() {
                ToastUtils.showToastSafely(SettingActivity.this, getString(R.string.no_update));
                checkingUpdate = false;
            }

            @Override
            public void onUpdateAvailable(AppUpdateEntity entity) {
                showUpdateDialog(entity);
            }
        });
    }

    private void showUpdateDialog(AppUpdateEntity entity) {
        // A visible dialog is not replaced, so a second offer while one is showing is dropped.
        if (confirmDialog != null && confirmDialog.isVisible()) {
            return;
        }
        // Stored before the dialog shows so onPositiveClick and onSaveInstanceState see the entity
        // being offered.
        this.updateEntity = entity;

        // An empty server title falls back to the version_update string.
        String title = TextUtils.isEmpty(updateEntity.getUpdateInfo().getTitle()) ? getString(R.string.version_update) : updateEntity.getUpdateInfo().getTitle();
        String message = updateEntity.getUpdateInfo().getMessage();

        confirmDialog = ConfirmDialogFragment.Companion.newInstance("DIALOG_TAG_UPDATE",
                title,
                getString(R.string.all_sure),
                getString(R.string.all_cancel),
                message);
        // showAllowingStateLoss lets the dialog open even after state has been saved, since the
        // update callback can arrive late.
        confirmDialog.showAllowingStateLoss(getSupportFragmentManager(), "DIALOG_TAG_UPDATE");
    }

    @Override
    public void onPositiveClick(@NonNull ConfirmDialogFragment dialog) {
        // Nothing is started when no update entity is held.
        if (updateEntity == null) {
            return;
        }
        VideoEditorApplication.getInstance().getAppComponent().getEffectHelper().startUpdate(updateEntity);
        ToastUtils.showToastSafely(this, getString(R.string.apk_downloading));
    }

    @Override
    public void onNegativeClick(@NonNull ConfirmDialogFragment dialog) {

    }

    @Override
    public void onDismissed(@NonNull ConfirmDialogFragment fragment, int which) {
        // For any which other than 1, an IntWrapper(0) is posted; the subscription from initView
        // receives it and hides the new-version badge. checkingUpdate is cleared in every case.
        if (which != 1) {
            IntWrapper wrapper = new IntWrapper(0);
            eventBus.post(wrapper);
        }
        checkingUpdate = false;
    }

    private void updateTipsView(IntWrapper intWrapper) {
        // Values other than 0 and 1 leave the badge unchanged.
        switch (intWrapper.getValue()) {
            case 0:
                newVersionTips.setVisibility(View.GONE);
                break;
            case 1:
                newVersionTips.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager and drops this activity's bus subscription so no badge update
        // reaches a destroyed screen.
        appSettingsManager.release();
        if (eventBus != null) {
            eventBus.removeDisposable(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when an update was offered; otherwise initView finds no entry to restore.
        if (updateEntity != null) {
            outState.putString(AppUpdateEntity.class.getSimpleName(), new Gson().toJson(updateEntity));
        }
    }


    @Override
    public void onGoWechatClick(UnlockFreeTrailerFragment unlockFreeTrailerFragment) {
        ShareHelper shareHelper = new ShareHelper(SettingActivity.this, new ShareListener() {
        });
        appSettingsManager.setUnlockFreeTrailer(false);
        appSettingsManager.setTrailerSwitchOn(false);
        KanasReporter.reportEvent("setting_tail_unlock_share");
        shareHelper.share(ShareUtils.getUnlockTrailerShare());
    }

    @Override
    public void onDismissed(UnlockFreeTrailerFragment unlockFreeTrailerFragment, int result) {
        // A result of 2 leaves the switch exactly as the user left it.
        if (result == 2) {
            return;
        }
        // The listener is removed first so the setChecked in refreshTrailerSwitch cannot re-enter
        // it. For example: switch turned off, dialog closed, onCloseClick saves on, and the rebind
        // checks the switch again.
        trailerSwitch.setOnCheckedChangeListener(null);
        bindTrailerSwitch();
    }

    @Override
    public void onCloseClick(UnlockFreeTrailerFragment unlockFreeTrailerFragment) {
        // Closing keeps the trailer on and leaves unlock available, so the next off toggle opens
        // the dialog again.
        appSettingsManager.setTrailerSwitchOn(true);
        appSettingsManager.setUnlockFreeTrailer(true);
    }

}
