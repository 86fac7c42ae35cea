/*
 * Shows one media item in a preview player and lets the user pick or unpick it before returning to
 * the picker. The caller's extras supply the item, its pick number (tag), the running count and
 * the pick mode. initView shows either a next-step button for single pick or pick toggles for
 * multi pick, then creates the player. loadData fills that player with a one-track project holding
 * the item's path. Picking, the next step and the back button all end in finishWithResult. The
 * player plays between onResume and onPause, and onDestroy releases it and disposes pending
 * support checks.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewEventListener;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;

import unnamed.FileUtil;
import unnamed.StringUtil;
import unnamed.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 预览 界面
 */
public class PhotoPickPreviewActivity extends BaseActivity implements PreviewEventListener {
    private static String logTag = "PhotoPickPreviewActivity";
    protected Media media;
    @BindView(R.id.preview_play_time_tv) TextView mPlayTime;
    @BindView(R.id.toolbar_done) TextView nextStep;
    @BindView(R.id.toolbar_delete) TextView peakAdd;
    @BindView(R.id.btn_back) Button mBtnBack;
    @BindView(R.id.preview_view) PreviewTextureView mPreviewView;
    @BindView(R.id.widget_pick_num_tv) TextView mPickNumTV;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * currentTag is this item's pick number, with 0 meaning unpicked; currentNum is how many items
     * are picked in total.
     */
    private int currentTag;
    private int currentNum;
    private PhotoPickActivity.PickMode pickMode;
    protected VideoPlayer videoPlayer;
    /**
     * Set once the user picks or unpicks here and returned as data_is_change.
     */
    private boolean changed = false;
    double duration;
    /**
     * Becomes true only after a successful single-pick next step.
     */
    private boolean singlePick = false;
    private int peakNum;
    private int peakMode;
    private String source;


    /**
     * Adds the peak extras on top of createIntent; getActivityClass chooses which class starts,
     * based on source.
     */
    public static void launchForResult(Activity activity,
                                       int reqCode,
                                       Media media,
                                       int currentTag,
                                       int currentNum,
                                       PhotoPickActivity.PickMode pickMode,
                                       String source,
                                       int peakNum,
                                       int peakMode) {
        Intent intent = createIntent(activity, media, currentTag, currentNum, pickMode, source);
        intent.putExtra("data_peak_num", peakNum);
        intent.putExtra("data_peak_mode", peakMode);

        activity.startActivityForResult(intent, reqCode);
    }

    public static Intent createIntent(Activity activity,
                                      Media media,
                                      int currentTag,
                                      int currentNum,
                                      PhotoPickActivity.PickMode pickMode,
                                      String source) {
        Intent intent = new Intent(activity, getActivityClass(source));
        intent.putExtra("data_current_media", media);
        intent.putExtra("data_current_tag", currentTag);
        intent.putExtra("data_current_num", currentNum);
        intent.putExtra("source", source);
        // The ordinal is decoded with PickMode.values() in initView, so both ends depend on the
        // enum's order.
        intent.putExtra("video_video_editmode", pickMode.ordinal());
        return intent;
    }

    /**
     * The text_video_video_picker source gets its own preview activity; every other source,
     * including null, uses this class.
     */
    private static Class<?> getActivityClass(String source) {

        if (source != null && source.equals("text_video_video_picker")) {
            return TextVideoPickerPreviewActivity.class;
        }
        return PhotoPickPreviewActivity.class;
    }

    /**
     * Needs the player created in initView. Only trackAssets is replaced, with a single
     * full-volume track for this media; the rest of the project stays as the player held it.
     */
    @Override
    protected void loadData() {
        //remove old movie path
        EditorSdk2.VideoEditorProject videoEditorProject = videoPlayer.getProject();
        videoEditorProject.trackAssets = new EditorSdk2.TrackAsset[1];
        videoEditorProject.trackAssets[0] = new EditorSdk2.TrackAsset();
        videoEditorProject.trackAssets[0].assetPath = media.getPath();
        videoEditorProject.trackAssets[0].volume = 1;

        videoEditorProject.marginColor = EditorSdk2Utils.createRGBAColor(0,0,0,1);//黑色背景
        videoPlayer.setProject(videoEditorProject);

        // Read after setProject, so the duration reflects the single track just set.
        duration = EditorSdk2Utils.getComputedDuration(videoPlayer.getProject());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        Intent intent = getIntent();
        media = (Media) intent.getSerializableExtra("data_current_media");
        currentTag = intent.getIntExtra("data_current_tag", 0);
        currentNum = intent.getIntExtra("data_current_num", 0);
        // A missing extra gives ordinal 0, which is MULTI_PICK.
        pickMode = PhotoPickActivity.PickMode.values()[intent.getIntExtra("video_video_editmode", 0)];

        peakNum = intent.getIntExtra("data_peak_num", 0);
        peakMode = intent.getIntExtra("data_peak_mode", 0);

        source = intent.getStringExtra("source");
        // Images have no play time, so the timer is hidden but keeps its space, because INVISIBLE
        // is used rather than GONE.
        if (FileUtil.isImageName(media.getPath())) {
            mPlayTime.setVisibility(View.INVISIBLE);
        }

        updateCountView();
        // Single pick shows only the next-step button; multi pick wires both the add button and
        // the number badge to the same toggle.
        if (pickMode == PhotoPickActivity.PickMode.SINGLE_PICK) {
            setupNextStep();
        } else {
            setupPeakListeners();
        }

        // Back returns through finishWithResult, so the caller gets RESULT_OK and the current tag
        // even when nothing changed.
        mBtnBack.setOnClickListener(v -> finishWithResult(singlePick));
        // Created after the views are set up; loadData and the lifecycle methods below all use it.
        videoPlayer = VideoPlayer.createPlayer(mPreviewView);

        if ("editor_video_bgm_picker".equals(source)) {
            nextStep.setText(R.string.extract_video_bgm);
        }

    }

    private void setupPeakListeners() {
        peakAdd.setOnClickListener(v -> onPickClicked());

        mPickNumTV.setOnClickListener(v -> onPickClicked());
    }

    /**
     * An item that is already picked (non-zero tag) toggles at once. An unpicked item is first
     * checked with FileUtil.isSupportedMedia. When width or height is 0, that check runs on the io
     * scheduler and delivers on the main thread; otherwise it runs inline. Unsupported media shows
     * a toast and stays unpicked. The error handler does nothing.
     */
    private void onPickClicked() {
        boolean tag = currentTag != 0;

        if (tag) {
            onMediaPicked();
        } else {
            disposables.add(Observable.just(media)
                    .flatMap((Function<Media, ObservableSource<Boolean>>) media -> {
                        boolean resolutionUnknown = media.width == 0 || media.height == 0;
                        return (resolutionUnknown ?
                                Observable.fromCallable(() -> FileUtil.isSupportedMedia(media))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                : Observable.just(FileUtil.isSupportedMedia(media)));
                    })
                    .subscribe((Consumer<Boolean>) isSupported -> {
                        if (isSupported) {
                            onMediaPicked();
                        } else {
                            ToastUtils.showToast(this, getString(R.string.not_support_resolution));
                        }
                    }, throwable -> {
                    })
            );
        }
    }

    /**
     * Here the support check runs synchronously whatever the known size. canProceed can stop the
     * pick; once both pass, singlePick is recorded as true in the result.
     */
    private void setupNextStep() {
        mPickNumTV.setVisibility(View.GONE);
        nextStep.setVisibility(View.VISIBLE);
        nextStep.setOnClickListener(v -> {
            if (!FileUtil.isSupportedMedia(media)) {
                ToastUtils.showToast(this, getString(R.string.not_support_resolution));
                return;
            }
            if (canProceed()) {
                singlePick = true;
                finishWithResult(singlePick);
            }

        });
    }

    /**
     * In peak mode the add button hides once the count has reached peakNum (for example, peakNum 9
     * and currentNum 9), and the number badge is hidden. Outside peak mode a picked item shows its
     * number on a white circle, and an unpicked item keeps the badge from the layout.
     */
    private void updateCountView() {
        boolean tag = currentTag != 0;
        if (isPeakMode()) {
            boolean peakMode = peakNum == currentNum;
            if (peakMode) {
                peakAdd.setVisibility(View.GONE);
            } else {
                peakAdd.setVisibility(View.VISIBLE);
            }
            mPickNumTV.setVisibility(View.GONE);
        } else {
            if (tag) {
                mPickNumTV.setBackgroundResource(R.drawable.circle_shape_white);
                mPickNumTV.setText(String.valueOf(currentTag));
            }
        }
    }

    /**
     * Only modes 1 and 2 count as peak here; 0, the default when no extra is given, does not.
     */
    private boolean isPeakMode() {
        return this.peakMode == 1
                || this.peakMode == 2;
    }

    /**
     * In peak mode a pick always adds: the count rises by one, the tag takes the new count, and
     * the screen returns. Otherwise the pick toggles. Unpicking clears the badge, lowers the count
     * and stays open. Picking with 3 already picked makes both currentNum and the tag 4, shows 4
     * and returns at once.
     */
    private void onMediaPicked() {
        changed = true;
        boolean tag = currentTag != 0;

        if (isPeakMode()) {
            currentNum++;
            currentTag = currentNum;
            finishWithResult(singlePick);
        } else {
            if (tag) {
                mPickNumTV.setBackgroundResource(R.drawable.import_icon_circle);
                mPickNumTV.setText("");
                currentNum--;
                currentTag = 0;
            } else {
                currentNum++;
                currentTag = currentNum;
                mPickNumTV.setBackgroundResource(R.drawable.circle_shape_white);
                mPickNumTV.setText(String.valueOf(currentTag));
                finishWithResult(singlePick);
            }
        }
    }

    @Override
    public void onEnd(PreviewPlayer player) {

    }

    @Override
    public void onError(PreviewPlayer player) {

    }

    @Override
    public void onFrameRender(PreviewPlayer player, double v, long[] pixels) {

    }

    @Override
    public void onPause(PreviewPlayer player) {

    }

    @Override
    public void onPlay(PreviewPlayer player) {

    }

    @Override
    public void onPlaying(PreviewPlayer player) {

    }

    @Override
    public void onSeeked(PreviewPlayer player) {

    }

    @Override
    public void onSeeking(PreviewPlayer player) {

    }

    @Override
    public void onTimeUpdate(PreviewPlayer player, double currentTime) {
        // currentTime is rounded to whole seconds before formatting, so 2.6 is formatted as 3.
        mPlayTime.setText(StringUtil.formatSeconds(Math.round(currentTime)));
    }

    @Override
    public void onLoadedData(PreviewPlayer player) {

    }

    @Override
    public void onSlideShowReady(PreviewPlayer player) {

    }

    @Override
    public void onMvServiceDidInitialized(PreviewPlayer player) {
        PreviewEventListener.super.onMvServiceDidInitialized(player);
    }

    @Override
    public void onWaiting(PreviewPlayer player) {

    }

    /**
     * The result code is always RESULT_OK; callers use data_is_change and data_current_tag to tell
     * what happened.
     */
    public void finishWithResult(boolean singlePick) {
        Intent intent = new Intent();
        intent.putExtra("data_current_tag", currentTag);
        intent.putExtra("data_is_change", changed);
        intent.putExtra("data_is_singlepick", singlePick);
        intent.putExtra("data_current_media", media);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set and finish requested before the default back handling runs.
        finishWithResult(singlePick);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only while resumed, so onTimeUpdate updates the timer only
        // while the screen is in front.
        videoPlayer.setEventListener(PhotoPickPreviewActivity.this);
        videoPlayer.play();
        mPreviewView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.setEventListener(null);
        videoPlayer.pause();
        mPreviewView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            // The texture view is detached from the player before release so that it holds no
            // released player.
            mPreviewView.onPause();
            mPreviewView.setPreviewPlayer(null);
            videoPlayer.release();
            videoPlayer = null;
        }
        mPreviewView.onPause();
        // Disposing cancels a pending support check so that its callback cannot pick after
        // destruction.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Lets subclasses block the single-pick next step; this class always allows it.
     */
    protected boolean canProceed() {
        return true;
    }
}
