/*
 * Drives the editor screen's widgets: the constructor binds every annotated view from the root
 * view, bindPresenters then supplies the editor, presenters, controllers and view model, and the
 * EditorView callbacks change menu items, icons, labels and popups in answer. Most callbacks read
 * the editor, a presenter or the view model, so bindPresenters has to run before them, and
 * release() sets the widgets to null for any callback that comes later. Playback progress goes
 * from updateProgress to each presenter in seconds, and then the menu is applied again for the
 * focused track's type, which is stored in menuState. Cover placement reads the project's cover
 * and runs later on the operation view's queue, using the cover parent's size at that time.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;
import com.kwai.videoeditor.mvpModel.entity.Tralied.TraliedInfo;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;
import com.kwai.videoeditor.widget.customView.custompopview.CustomVoiceView;

import unnamed.AnimatedSubAssetPresenter;
import unnamed.CoverPresenter;
import unnamed.EditorClosedEvent;
import unnamed.EditorFilterController;
import unnamed.EditorPresenter;
import unnamed.EditorSubtitlePresenter;
import unnamed.TimeLineData;
import unnamed.EditorView;
import unnamed.EditorVoiceVolumePopView;
import unnamed.LoadingDialog;
import unnamed.MusicPresenter;
import unnamed.PointUtils;
import unnamed.RxEventBus;
import unnamed.ScreenUtils;
import unnamed.AppUtils;
import unnamed.SdkProjectBuilder;
import unnamed.TimeLineController;
import unnamed.ToastUtils;
import unnamed.TrailerUtils;
import unnamed.VideoProjectHelpersKt;
import unnamed.VideoResolution;
import io.reactivex.schedulers.Schedulers;

public class EditorViewImpl implements EditorView {

    @BindView(R.id.editor_menu_tv_split)
    TextView tvSplit;
    @BindView(R.id.editor_menu_tv_duplicate)
    TextView tvDuplicate;
    @BindView(R.id.editor_menu_tv_speed)
    TextView tvSpeed;
    @BindView(R.id.editor_menu_tv_reback)
    TextView tvReback;
    @BindView(R.id.editor_menu_tv_add)
    TextView tvAdd;
    @BindView(R.id.editor_menu_tv_revolve)
    TextView tvRevolve;
    @BindView(R.id.editor_menu_tv_delete)
    TextView tvDelete;
    @BindView(R.id.editor_ac_menu_music_tv_change)
    TextView tvChangeSound;

    @BindView(R.id.pop_editor_currenttime_tv)
    TextView tvCurrentTime;
    @BindView(R.id.ac_editor_guide)
    GuideView guideView;

    @BindView(R.id.custom_editorplayervie_trailerview_parentview)
    RelativeLayout mTrailerDottedParentView;
    @BindView(R.id.custom_editorplayervie_trailerview_dotted_rect)
    View mTrailedDottedRect;
    @BindView(R.id.trailer_editor_tips_tv)
    View mTrailedTipsView;

    @BindView(R.id.editor_ac_menu_music_tv_effic)
    TextView tvEffect;
    @BindView(R.id.editor_ac_menu_music_tv_effic_volume)
    TextView tvEffectVolume;
    /**
     * Not bound from the layout; it is set only through setVoiceVolumePopView and may stay null,
     * so each use checks for null first.
     */
    EditorVoiceVolumePopView voiceVolumePopView;
    @BindView(R.id.activity_editor_child_editmenu_top_voice)
    View mMusicView;
    @BindView(R.id.editor_menu_playerview_recall)
    ImageView imgBackStep;

    @BindView(R.id.editor_menu_playerview_huafu)
    ImageView huafuBtn;

    @BindView(R.id.editor_menu_playerview_volume)
    ImageView imgVoice;
    @BindView(R.id.editor_menu_scrollview_play)
    ImageView imgPlay;


    @BindView(R.id.ac_editor_voice_record_pop)
    CustomVoiceView customVoiceView;
    @BindView(R.id.activity_editor_child_playerview)
    RelativeLayout mPlayerViewContainer;
    @BindView(R.id.activity_editor_child_editmenu_bottom)
    LinearLayout bottomMenuTab;

    @BindView(R.id.actvity_editor_child_editor_guide)
    TextView bottomEditGuide;
    @BindView(R.id.video_edit_page_title)
    TextView videoEditTitle;
    @BindView(R.id.activity_editor_bottom)
    RelativeLayout editActivityBottom;

    @BindView(R.id.operation_view)
    OperationView operationView;
    @BindView(R.id.custom_editorplayervie_coverview_parentview)
    View mCoverParentView;

    private Context context;
    private View rootView;
    private EditorActivityViewModel activityViewModel;

    /**
     * Starts at 0, so a first non-forced applyMenuState(0, false) changes nothing; pass force to
     * draw the normal menu the first time.
     */
    private int menuState; //当前菜单状态
    private CoverPresenter coverPresenter;
    private EditorSubtitlePresenter subtitlePresenter;
    private AnimatedSubAssetPresenter animatedSubAssetPresenter;
    private TimeLineController timeLineController;
    private EditorPresenter editorPresenter;
    private EditorFilterController filterController;
    private MusicPresenter musicPresenter;

    /**
     * Null until setFontName builds one; onStart dismisses it but keeps the reference.
     */
    private LoadingDialog loadingDialog;
    private VideoEditor videoEditor;
    private Unbinder unbinder;

    /**
     * Binding runs right away, so every annotated widget is set when the constructor returns; the
     * Unbinder is kept for release().
     */
    public EditorViewImpl(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        unbinder = ButterKnife.bind(this, rootView);
    }

    /**
     * Clears the bound views; callbacks after this find them null.
     */
    public void release() {
        unbinder.unbind();
    }

    /**
     * Stores references only; a callback that runs before this finds these fields null.
     */
    public void bindPresenters(VideoEditor videoEditor,
                               EditorPresenter editorPresenter,
                               MusicPresenter musicPresenter,
                               CoverPresenter coverPresenter,
                               EditorSubtitlePresenter subtitlePresenter,
                               AnimatedSubAssetPresenter animatedSubAssetPresenter,
                               TimeLineController timeLineController,
                               EditorFilterController filterController,
                               EditorActivityViewModel activityViewModel) {
        this.videoEditor = videoEditor;
        this.editorPresenter = editorPresenter;
        this.musicPresenter = musicPresenter;
        this.coverPresenter = coverPresenter;
        this.subtitlePresenter = subtitlePresenter;
        this.animatedSubAssetPresenter = animatedSubAssetPresenter;
        this.timeLineController = timeLineController;
        this.filterController = filterController;
        this.activityViewModel = activityViewModel;
    }

    public void setVoiceVolumePopView(EditorVoiceVolumePopView voiceVolumePopView) {
        this.voiceVolumePopView = voiceVolumePopView;
    }

    /**
     * The guide is anchored at the cursor view with a width of 14.5dp; the action only picks the
     * offset, 3dp for SPLIT and 0 for every other action.
     */
    @Override
    public void onOperationAction(VideoEditor.OperationAction action) {
        int tip_guide_width = AppUtils.dpToPxAppContext(14.5f);
        int tip_guide_width_offset = 0;
        if (action == VideoEditor.OperationAction.SPLIT) {
            tip_guide_width_offset = AppUtils.dpToPxAppContext(3.0f);
        }
        this.guideView.showGuideWithOffset("key_guide_transform", rootView.findViewById(R.id.cursor), tip_guide_width_offset, tip_guide_width);
    }

    /**
     * Does not seek; it reads the title and subtitle trailer infos and adds an animated sub asset
     * at start, passing true for the update flag when either info is flagged.
     */
    @Override
    public void seekTo(long start) {
        TraliedInfo trailedTitleInfo = TrailerUtils.getTrailedInfo("trailed_title");
        String strTitle = trailedTitleInfo.getTitle();
        TraliedInfo trailedSubtitleInfo = TrailerUtils.getTrailedInfo("trailed_subtitle");
        String strSubTitle = trailedSubtitleInfo.getTitle();
        animatedSubAssetPresenter.addAnimatedSubAsset(strTitle, strSubTitle, (trailedTitleInfo.isFlagUpdate() || trailedSubtitleInfo.isFlagUpdate()), 2.0, start);
    }

    /**
     * Redraws only when forced or when the type differs from the stored one. Types other than 0
     * and 2 are still stored but change nothing on screen. Example: two progress ticks with a
     * focused track of type 2 draw the trailer menu once, and the second tick is skipped.
     */
    public void applyMenuState(int trackType, boolean force) {
        if (force || (this.menuState != trackType)) {
            this.menuState = trackType;
            switch (trackType) {
                case 0:
                    showNormalMenu();
                    break;
                case 2:
                    showTrailerMenu();
                    break;
            }
        }
    }

    /**
     * Delete is enabled only while the main track holds more than one asset: with 1 asset it is
     * off, with 2 it is on.
     */
    private void showNormalMenu() {
        tvSplit.setEnabled(true);
        tvDuplicate.setEnabled(true);
        tvSpeed.setEnabled(true);
        tvReback.setEnabled(true);
        tvAdd.setEnabled(true);
        tvRevolve.setEnabled(true);
        tvDelete.setEnabled(VideoProjectHelpersKt.countMainTrackAssets(videoEditor.getVideoProject()) > 1);

        mTrailerDottedParentView.setVisibility(View.GONE);
        huafuBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The inverse of the normal menu: only delete stays enabled. The trailer frame shows only in
     * display mode 0, and its dotted rect and tips show when the title or the subtitle info is
     * flagged for update.
     */
    private void showTrailerMenu() {
        tvSplit.setEnabled(false);
        tvDuplicate.setEnabled(false);
        tvSpeed.setEnabled(false);
        tvReback.setEnabled(false);
        tvAdd.setEnabled(false);
        tvRevolve.setEnabled(false);
        tvDelete.setEnabled(true);

        if (timeLineController.getDisplayMode() == 0) {
            mTrailerDottedParentView.setVisibility(View.VISIBLE);
            if (TrailerUtils
                    .getTrailedInfo("trailed_title").isFlagUpdate()
                    || TrailerUtils
                    .getTrailedInfo("trailed_subtitle")
                    .isFlagUpdate()) {

                mTrailedDottedRect.setVisibility(View.VISIBLE);
                mTrailedTipsView.setVisibility(View.VISIBLE);
            } else {
                mTrailedDottedRect.setVisibility(View.GONE);
                mTrailedTipsView.setVisibility(View.GONE);
            }
        } else {
            mTrailerDottedParentView.setVisibility(View.GONE);
        }

        huafuBtn.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        timeLineController.onCancel();
    }

    @Override
    public void showToast(String msg) {
        timeLineController.showToast(msg);
    }

    @Override
    public void onDone() {
        refreshEditorState();
    }

    @Override
    public void setSubtitleText(String template) {
        ToastUtils.showToast(context, template);
    }

    /**
     * assetId 4 updates the music label, 3 the voice label and 2 the effect labels; other ids do
     * nothing. type true shows the default white label, false shows the red edit label. For 3 and
     * 2, a true type also closes the volume popup if it is showing.
     */
    @Override
    public void onAudioAssetSelected(int assetId, boolean type, VideoAudioAsset audioAsset) {
        switch (assetId) {
            case 4:
                TextView textView = mMusicView.findViewById(R.id.editor_ac_menu_music_tv_music);

                if (type) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setText(context.getString(R.string.all_music));
                    Drawable draw = context.getResources().getDrawable(R.drawable.icon_music, context.getTheme());
                    // setCompoundDrawables draws a drawable at its own bounds, so the bounds are
                    // set to the intrinsic size first; without this the icon would have zero size.
                    draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                    textView.setCompoundDrawables(null, draw, null, null);

                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.music_use_bg_color));
                    textView.setText(context.getString(R.string.music_edit));

                    Drawable draw = context.getResources().getDrawable(R.drawable.icon_music_red, context.getTheme());
                    draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                    textView.setCompoundDrawables(null, draw, null, null);
                }
                break;
            case 3:
                TextView textView2 = mMusicView.findViewById(R.id.editor_ac_menu_music_tv_voice);
                if (type) {
                    textView2.setTextColor(context.getResources().getColor(R.color.white));
                    textView2.setText(context.getString(R.string.all_dub));
                    Drawable draw = context.getResources().getDrawable(R.drawable.icon_record, context.getTheme());
                    draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                    textView2.setCompoundDrawables(null, draw, null, null);
                    if (voiceVolumePopView != null) {
                        if (voiceVolumePopView.isShowing()) {
                            voiceVolumePopView.dismiss();
                        }
                    }

                } else {
                    textView2.setTextColor(context.getResources().getColor(R.color.music_use_bg_color));
                    textView2.setText(context.getString(R.string.dub_edit));
                    Drawable draw = context.getResources().getDrawable(R.drawable.icon_record_red, context.getTheme());
                    draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                    textView2.setCompoundDrawables(null, draw, null, null);
                }

                break;
            case 2:
                if (type) {
                    tvEffect.setVisibility(View.VISIBLE);
                    tvEffectVolume.setVisibility(View.GONE);

                    if (voiceVolumePopView != null) {
                        if (voiceVolumePopView.isShowing()) {
                            voiceVolumePopView.dismiss();
                        }
                    }
                } else {
                    tvEffect.setVisibility(View.INVISIBLE);
                    tvEffectVolume.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void hideLoading() {
        // Acts only when the context is a BaseActivity. It finishes the activity, releases the
        // editor on an IO scheduler thread rather than the calling thread, posts the closed event
        // and opens the project directory screen.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).finish();
            Schedulers.io().scheduleDirect(() -> videoEditor.release());
            RxEventBus.getInstance().post(new EditorClosedEvent());

            ProjectDirActivity.Companion.launch((BaseActivity) context);
        }
    }

    @Override
    public void setSelectedTrack(int trackIndex) {
        // Index 1 or lower gets the grey icon, and 2 or higher gets the normal one.
        if (trackIndex <= 1) {
            imgBackStep.setImageResource(R.drawable.edit_btn_recall_grey);
        } else {
            imgBackStep.setImageResource(R.drawable.edit_btn_recall);
        }
    }

    @Override
    public void onEffectRemoved(int trackIndex) {
        // Delete is enabled only for values above 1: 1 turns it off and 2 turns it on.
        tvDelete.setEnabled(trackIndex > 1);
    }

    @Override
    public void applySoundChange(SoundChangeEntity soundChangeEntity) {
        // A null entity or a change type of 0 falls back to the default label; any other type
        // shows the entity's title.
        if (soundChangeEntity == null || soundChangeEntity.getAudioChangeType() == 0) {
            tvChangeSound.setText(context.getString(R.string.all_voicechange));
        } else {
            tvChangeSound.setText(soundChangeEntity.getTitle());
        }
    }

    @Override
    public void onExportRequested() {
        refreshEditorState();
    }

    /**
     * Shared by onDone and onExportRequested: it pushes the project's size to the view model
     * first, then places the cover.
     */
    private void refreshEditorState() {
        updateVideoResolution();
        updateCoverOverlay();
    }

    private void updateVideoResolution() {
        activityViewModel.setVideoResolution(new VideoResolution(videoEditor.getVideoProject().getVideoWidth(), videoEditor.getVideoProject().getVideoHeight()));
    }

    private void updateCoverOverlay() {
        VideoCover cover = videoEditor.getVideoProject().getCover();
        // With no cover, or a cover whose id equals the string form of the no-draw constant, the
        // operation view is recentred and nothing is posted.
        if (cover == null
                || cover.getCoverId().equals(String.valueOf(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE()))) {
            hideCoverOverlay();
            return;
        }

        // The runnable runs later on the view's thread and reads the cover parent's width and
        // height at that point, turning the cover's stored position into a pixel centre before
        // applying scale and rotation.
        operationView.post(new Runnable() {
            @Override
            public void run() {
                Point center = PointUtils.percentToPoint(cover.getPositionX(), cover.getPositionY(), mCoverParentView.getWidth(), mCoverParentView.getHeight());
                operationView.applyTransform(new PointF(center.x, center.y), cover.getCoverScale(), cover.getCoverRotation());
            }
        });
    }

    /**
     * Does not hide any view; it only asks the operation view to recentre.
     */
    private void hideCoverOverlay() {
        operationView.requestCenter();
    }

    @Override
    public void onPlayerReady() {
        activityViewModel.setAction(timeLineController.getDisplayMode());
    }

    @Override
    public void setTextSize(int textSize) {
        // 0 shows the volume icon, and any other value shows the mute icon.
        if (textSize == 0) {
            imgVoice.setImageResource(R.drawable.edit_btn_volume);
        } else {
            imgVoice.setImageResource(R.drawable.edit_btn_mute);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPreviewStart() {
        setPlaying(false);
    }

    @Override
    public void onPreviewStop() {
        setPlaying(false);
    }

    /**
     * Only the false branch hides extra UI: the current-time label, through a scale-out animation,
     * and the voice record popup. The null checks matter once release() has cleared the bindings.
     */
    @Override
    public void setPlaying(boolean playing) {
        if (playing) {
            imgPlay.setImageResource(R.drawable.btn_play);
        } else {
            imgPlay.setImageResource(R.drawable.btn_stop);
            if (tvCurrentTime != null && tvCurrentTime.getVisibility() == View.VISIBLE) {
                animateHideCurrentTime();
            }
            if (customVoiceView != null && customVoiceView.isShown()) {
                customVoiceView.hide();
            }
        }
    }

    /**
     * Visibility turns GONE only when the animation ends, so the label stays on screen while it
     * scales out, and a second call before then starts the animation again.
     */
    private void animateHideCurrentTime() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvCurrentTime.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvCurrentTime.startAnimation(animation);
    }

    @Override
    public void updateProgress(double lastTime, long remain, boolean isDragging) {
        if (isDragging) {
            editorPresenter.pausePlayback();
            if (timeLineController.getDisplayMode() == 6) {
                coverPresenter.updateCoverBinding(lastTime / 1000.0);
            }
        }

        subtitlePresenter.setCurrentPts(lastTime / 1000.0, remain);
        animatedSubAssetPresenter.setCurrentPts(lastTime / 1000.0, remain);
        editorPresenter.setCurrentPts(lastTime / 1000.0, remain);
        musicPresenter.setCurrentPts(lastTime / 1000.0, remain);
        musicPresenter.refreshAudioAssets(lastTime / 1000.0);
        coverPresenter.setCurrentPts(lastTime / 1000.0, remain);
        if(editorPresenter.getFocusTrack() != null){
            applyMenuState(editorPresenter.getFocusTrack().getTrackType(), false);
        }
    }

    /**
     * For the head position the popup gets a null id and a transition of 0, so videoTrack is not
     * read there; every other position takes the id and transition type from videoTrack.
     */
    @Override
    public void showTransitionPopup(TimeLineData.VideoTrack videoTrack, EditorTransitionPopView.VideoPositionType positionType) {
        if (positionType == EditorTransitionPopView.VideoPositionType.POSITION_HEAD) {
            new EditorTransitionPopView(positionType, null, 0, context, true).showAtLocation(mPlayerViewContainer);
        } else {
            new EditorTransitionPopView(positionType, videoTrack.getId(), videoTrack.getTransitionType(), context, true).showAtLocation(mPlayerViewContainer);
        }
    }

    @Override
    public void onRefresh() {
        timeLineController.onRefresh();
    }

    /**
     * Any earlier dialog is dismissed through onStart before the new one replaces the reference,
     * so only the latest dialog is held.
     */
    @Override
    public void setFontName(String fontName) {
        onStart();
        loadingDialog = ScreenUtils.buildDialog(fontName, context);
        loadingDialog.show();
    }

    @Override
    public void onStart() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setTrackIndex(int trackType) {
        // The mode goes to the view model first. Types 1 to 4 swap the bottom tab for the guide
        // and set a title, 5 hides the whole bottom bar, and any other value changes only the view
        // model.
        activityViewModel.setEditorMode(trackType);

        switch (trackType) {
            case 2:
                bottomMenuTab.setVisibility(View.GONE);
                bottomEditGuide.setVisibility(View.VISIBLE);
                videoEditTitle.setText(context.getString(R.string.shortcut_filter));
                break;
            case 4:
                bottomMenuTab.setVisibility(View.GONE);
                bottomEditGuide.setVisibility(View.VISIBLE);
                videoEditTitle.setText(context.getString(R.string.shortcut_music));
                break;
            case 5:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvCurrentTime.getLayoutParams();
                // The bar's height is read while it is still visible and taken off the label's
                // bottom margin: a 200px margin with a 150px bar leaves 50px.
                layoutParams.bottomMargin = layoutParams.bottomMargin - editActivityBottom.getHeight();
                tvCurrentTime.setLayoutParams(layoutParams);

                editActivityBottom.setVisibility(View.GONE);
                videoEditTitle.setText(context.getString(R.string.shortcut_cut));
                break;
            case 1:
                bottomMenuTab.setVisibility(View.GONE);
                bottomEditGuide.setVisibility(View.VISIBLE);
                videoEditTitle.setText(context.getString(R.string.shortcut_speed));
                break;
            case 3:
                bottomMenuTab.setVisibility(View.GONE);
                bottomEditGuide.setVisibility(View.VISIBLE);
                videoEditTitle.setText(context.getString(R.string.shortcut_subtitle));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        VideoCover cover = videoEditor.getVideoProject().getCover();
        if (timeLineController.getDisplayMode() == 6) {
            if (cover != null && videoEditor.getVideoProject().getTrackAssetById(cover.getBindTrackId()) != null) {
                seekToCoverStart();
            } else {
                editorPresenter.seekTo(0d);
            }
        }
    }

    /**
     * Returns without seeking when the presenter has no current cover. The end limit comes from
     * the last track asset, which is cast to VideoTrackAsset, so the list must be non-empty.
     * Example: a start of 12.0 with an end of 10.0 seeks to 10.0.
     */
    private void seekToCoverStart() {
        if (coverPresenter.getCurrentCover() == null) {
            return;
        }
        double offset = SdkProjectBuilder.INSTANCE.getCoverStartTime(videoEditor.getVideoProject());
        double maxTime = ((VideoTrackAsset) videoEditor.getVideoProject().getTrackAssets().get(videoEditor.getVideoProject().getTrackAssets().size() - 1)).getDisplayRange().getEndTime();
        // Never seek past the end of the last track
        offset = offset <= maxTime ? offset : maxTime;
        editorPresenter.seekTo(offset);
    }
}
