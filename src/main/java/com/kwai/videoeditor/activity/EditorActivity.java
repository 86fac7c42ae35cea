/*
 * Runs the video editing screen. It rebuilds a VideoProject from protobuf bytes, taken from the
 * saved state or else the launch intent, then creates the editor, the player, one shared view
 * object and the presenters that act on them. It routes menu clicks, dialog callbacks and activity
 * results to those presenters. The static start helpers serialize the project into the intent and
 * throttle repeated launches. In onCreate, parseProject must succeed before any menu, timeline or
 * view wiring runs. Editor operation and player action streams refresh the duration, the next-step
 * button and the time labels, and onDestroy releases the panels and presenters and ends the
 * subscriptions.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment;
import com.kwai.videoeditor.ui.fragment.EditModeSwitchFragment;
import com.kwai.videoeditor.ui.fragment.EditorVideoSortFragment;
import com.kwai.videoeditor.ui.viewcontroller.editorviewcontroller.CustomEditorMenuViewController;
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMenuItemView;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomPlayerDragView;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;
import com.kwai.videoeditor.widget.customView.custompopview.CustomVoiceView;
import com.tencent.bugly.crashreport.CrashReport;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimatedSubAssetPresenter;
import unnamed.FlavorConfig;
import unnamed.AppUtils;
import unnamed.AudioPlayerManager;
import unnamed.AxisDimens;
import unnamed.CoverMenuController;
import unnamed.CoverPresenter;
import unnamed.EditExportReporter;
import unnamed.EditorComponent;
import unnamed.EditorComponentImpl;
import unnamed.EditorActivityView;
import unnamed.EditorFilterController;
import unnamed.EditorPresenter;
import unnamed.EditorSubtitlePresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitlePopViewPresenter;
import unnamed.EditorVoiceVolumePopView;
import unnamed.FileUtil;
import unnamed.Interceptable;
import unnamed.KanasReporter;
import unnamed.Listener;
import unnamed.Logger;
import unnamed.LongWrapper;
import unnamed.MusicPopupView;
import unnamed.MusicPresenter;
import unnamed.PointUtils;
import unnamed.PreviewVideoPlayer;
import com.google.protobuf.nano.MessageNano;
import unnamed.AudioEffects;
import unnamed.QosReporter;
import unnamed.EditorPresenters;
import unnamed.RxEventBus;
import unnamed.SdkProjectBuilder;
import unnamed.SdkThumbnailProvider;
import unnamed.SoundChangePopupView;
import unnamed.SpeedPopupView;
import unnamed.StringUtil;
import unnamed.ThumbnailDispatcher;
import unnamed.Thumbnails;
import unnamed.TimeLineController;
import unnamed.ToastUtils;
import unnamed.TrailerProjectFactory;
import unnamed.TrailerUtils;
import unnamed.VideoEditorImpl;
import unnamed.VideoProjectHelpersKt;
import unnamed.VideoSnapshotDbHelper;
import unnamed.ViewClickFilter;
import android.arch.lifecycle.ViewModelProviders;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the view contract and several dialog and pop-view callback interfaces so fragments
 * can reach the activity directly. Callbacks it does not handle itself are forwarded, in list
 * order, to the public listener lists declared below.
 */
public class EditorActivity extends BaseActivity implements EditorActivityView,
        ConfirmDialogFragment.ConfirmDialogInterface,
        CameraCompleteDialogFragment.CameraCompleteDialogInterface,
        EditModeSwitchFragment.EditModeSwitchDialogInterface,
        EditorVideoSortFragment.EditVideoSortDialogInterface,
        EditorTransitionPopView.TransitionListener, Listener, MusicPopupView.MusicPopupListener {

    @BindView(R.id.menu_item_view_edit)
    CustomEditorMenuItemView menuItemViewEdit;
    @BindView(R.id.menu_item_view_filter)
    CustomEditorMenuItemView menuItemViewFilter;
    @BindView(R.id.menu_item_view_subtitles)
    CustomEditorMenuItemView menuItemViewSubtitle;
    @BindView(R.id.menu_item_view_music)
    CustomEditorMenuItemView menuItemViewMusic;
    /*titleView*/
    @BindView(R.id.scrollview_play)
    View mScollView;
    @BindView(R.id.edit_title)
    TextView videoEditTitle;
    @BindView(R.id.next_step_button)
    Button mNextStepButton;
    @BindView(R.id.time_indicator_tv)
    TextView mDuringTv;
    @BindView(R.id.exportTipsView)
    GuideView expotTipsView;

    @BindView(R.id.bottom_menu_container)
    LinearLayout bottomMenuTab;
    @BindView(R.id.bottom_edit_guide)
    TextView bottomEditGuide;

    /*DottedRectView*/
    @BindView(R.id.player_view_container)
    RelativeLayout mPlayerViewContainer;
    @BindView(R.id.trailed_dotted_rect)
    View mTrailedDottedRect;
    @BindView(R.id.trailed_tips_view)
    View mTrailedTipsView;

    @BindView(R.id.trailer_dotted_parent_view)
    RelativeLayout mTrailerDottedParentView;
    @BindView(R.id.player_preview)
    PreviewTextureView mPlayerPreview;
    @BindView(R.id.mGuideView) GuideView guideView;

    @BindViews({R.id.menu_item_view_add,
            R.id.menu_item_view_spead,
            R.id.menu_item_view_split,
            R.id.back_step,
            R.id.menu_item_view_volume,
            R.id.menu_item_view_reback,
            R.id.menu_item_view_copy,
            R.id.menu_item_view_sound_change,
            R.id.menu_item_view_music_effect,
            R.id.menu_item_view_music_effect_volume,
            R.id.menu_item_view_music_add,
            R.id.menu_item_view_music_volume}) List<CustomEditorMenuItemView> customEditorMenuItemViews;

    @BindView(R.id.custom_player_subtitle_drag_view)
    CustomPlayerDragView mCustomPlayerSubtitleDragView;

    @BindView(R.id.tv_current_time) TextView tvCurrentTime;
    @BindView(R.id.operationView) OperationView operationView;
    @BindView(R.id.coverParent) View mCoverParentView;

    /**
     * Created in initMenuController and bound to the editor and player in bindEditorSession. The
     * lifecycle methods check it for null.
     */
    public TimeLineController lifecycleManager;

    /**
     * Assigned on the main thread only when loadUiFilters' filter query completes, so it can still
     * be null when onCreate hands it to editorView.bindPresenters. Back press and onDestroy check
     * it for null.
     */
    private EditorFilterController filterPanel;
    /**
     * Each of these panels is built on first use and stays null until its menu or result path has
     * run once.
     */
    private SoundChangePopupView soundChangePanel;
    private MusicPopupView musicPanel;
    private SpeedPopupView speedPanel;

    public CustomEditorMenuViewController menuViewController;
    /**
     * Built in initMenuController from operationController, so parseProject must already have
     * created that presenter.
     */
    private CoverMenuController videoSortHelper;
    private AnimatedSubAssetPresenter trailerController;
    private ThumbnailDispatcher previewController;
    /**
     * Read from the intent only after a project was parsed. confirmExit uses it to decide whether
     * to offer the save-draft dialog.
     */
    private boolean fromDraft;
    /**
     * Returned by getSystemService for the name "VideoEditorComponent", so code holding this
     * activity as its context can look it up.
     */
    private EditorComponent editorComponent;
    public VideoEditor videoEditor;
    public VideoPlayer videoPlayer;
    public CoverPresenter operationController;
    public EditorSubtitlePresenter subtitleController;
    public MusicPresenter audioController;
    public EditorPresenter playerController;
    public EditorActivityViewModel viewModel;
    public EditorViewImpl editorView;
    public EditorActivityView activityView = this;
    /**
     * When true, onCreate skips applying the launch intent's media list, so it is applied only on
     * a fresh start and not after a restore.
     */
    private boolean restoredFromState;// 从后台恢复的标志

    /**
     * Filled by registerSelfListener with this activity only; clickMenuMusicEffect calls
     * onComplete on each entry.
     */
    public ArrayList<Listener> musicListeners;
    private final String tag = "EditorActivity";
    /**
     * True when leaving through the system back key and false when leaving through the back
     * button. It is sent as the "source" in the draft save and unsave reports.
     */
    private boolean sysBack;
    /**
     * One volume pop view shared by the music-effect volume menu, the voice-recording menu and the
     * voice panel's hide and cancel callbacks.
     */
    public EditorVoiceVolumePopView coverPicker;
    //绑定音量控制
    @BindView(R.id.custom_voice_view) CustomVoiceView customVoiceView;
    EditorPresenters rootViewBinder;


    /**
     * Other components register here. onPositiveClick, onNegativeClick and onDismissed forward any
     * dialog this activity does not consume itself to every entry.
     */
    public List<ConfirmDialogFragment.ConfirmDialogInterface> confirmDialogListeners = new ArrayList<>();
    public List<CameraCompleteDialogFragment.CameraCompleteDialogInterface> cameraCompleteListeners = new ArrayList<>();
    /**
     * Only the last registered handler is consulted in onBackPressed, so the newest registration
     * takes priority.
     */
    public List<Interceptable> backPressHandlers = new ArrayList<>();
    public List<EditorVideoSortFragment.EditVideoSortDialogInterface> videoSortListeners = new ArrayList<>();
    public EntityVideoBackgroundReport backgroundReport = new EntityVideoBackgroundReport();
    /**
     * Collects the async work started by this activity. It is disposed in onDestroy so late
     * results do not touch a destroyed screen.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Static, so it spans all launches in the process. It holds the time of the last startActivity
     * issued by startEditorIfSpaceEnough.
     */
    private static long lastLaunchTime;

    /**
     * Prefers the project in the newest stored snapshot over the one passed in. Posting the
     * project id on the event bus lets an already open editor showing that id finish itself,
     * through the subscription made in onCreate.
     */
    public static void start(Context from, VideoProject videoProject, boolean fromDraft) {
        VideoSnapshot snapshot = VideoSnapshotDbHelper.getLatestSnapshot(videoProject.getId());
        VideoProject lastProject = snapshot != null ? snapshot.getVideoProject() : videoProject;
        RxEventBus.getInstance().post(new LongWrapper(lastProject.getId()));
        startEditorIfSpaceEnough(from, buildProjectIntent(from, lastProject, fromDraft));
    }

    public static void startWithMedia(Context context, List<Media> medias, int type) {
        startEditorIfSpaceEnough(context, buildMediaIntent(context, medias, type));
    }

    /**
     * Stores the project as protobuf bytes under "video_project", the key parseProject reads,
     * together with the draft flag.
     */
    private static Intent buildProjectIntent(Context from, VideoProject videoProject, boolean fromDraft) {
        Intent intent = new Intent(from, EditorActivity.class);
        intent.putExtra("video_project",
                MessageNano.toByteArray(VideoProject.toProto(videoProject)));
        intent.putExtra("is_from_draft", fromDraft);
        return intent;
    }

    /**
     * Builds a new project from the picked media. No "is_from_draft" extra is set, so
     * parseProject's default of false applies.
     */
    private static Intent buildMediaIntent(Context context, List<Media> medias, int type) {
        Intent intent = new Intent(context, EditorActivity.class);
        VideoProject proto = TrailerProjectFactory.INSTANCE.createProject(medias, type);
        intent.putExtra("video_project", MessageNano.toByteArray(VideoProject.toProto(proto)));
        return intent;
    }

    /**
     * Starts nothing, and shows a toast instead, when there is too little free storage. It also
     * drops launches that come too close together.
     */
    private static void startEditorIfSpaceEnough(Context from, Intent intent) {
        // 至少需要 100MB 可用空间
        if (!FileUtil.hasEnoughSpace(104857600L)) {
            ToastUtils.showToast(from, from.getString(R.string.sd_storage_not_enough));
            return;
        }
        //避免重复启动两次
        if (System.currentTimeMillis() < lastLaunchTime || System.currentTimeMillis() - lastLaunchTime > 1500L) {
            from.startActivity(intent);
            // Updated only when a launch really happens, so ignored taps do not extend the
            // blocking window.
            lastLaunchTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        long now = System.currentTimeMillis();
        AxisDimens.init(this);

        // Built before super.onCreate so getSystemService("VideoEditorComponent") never returns
        // null once the base setup begins.
        editorComponent = EditorComponentImpl.builder().setActivity(this).build();
        previewController = new ThumbnailDispatcher(this);
        previewController.openDiskCache();

        restoredFromState = savedInstanceState != null;// 从后台恢复的标志

        super.onCreate(savedInstanceState);
        //save and load
        try {
            // A false result means no bytes were found or they produced no project, so the
            // activity finishes before any menu or view wiring.
            if (!parseProject(savedInstanceState)) {
                finish();
                return;
            }
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            Toast.makeText(VideoEditorApplication.getInstance(), R.string.open_project_failed, Toast.LENGTH_SHORT).show();
            CrashReport.postCatchedException(new Exception("parse intent data is null!"));
            finish();
            return;
        }

        initMenuController();
        loadUiFilters();
        if (!restoredFromState) {
            // A project-only intent has no "all_media" extra, so the list read is empty and
            // applyMediaList finishes only if the project has no tracks.
            handleMediaResult(getIntent());
        }
        //绑定管理器
        bindEditorSession();
        // Needs editorView and audioController, which exist only after parseProject.
        initCoverPicker();

        hideUnsupportedMenuItem();

        // Registered against this activity and removed with removeDisposable in onDestroy. An id
        // of 0 never matches, so a project without an id closes no screen.
        RxEventBus.getInstance().addDisposable(this, RxEventBus.getInstance().subscribe(LongWrapper.class, it -> {
            //同一工程在新的编辑页打开时，关闭当前页面
            if (it.getValue() != 0 && it.getValue() == videoEditor.getVideoProject().getId()) {
                this.finish();
            }
        }, it -> {
        }));
        Logger.info(tag, "onCreate cost : " + (System.currentTimeMillis() - now));

        // Loads the cached font list, which cover and subtitle editing read.
        disposables.add(VideoEditorApplication.getInstance().getAppComponent().getEditorHelper().fetchFontResources()
                .subscribeOn(Schedulers.io()).subscribe(fonts -> { }, throwable -> Logger.error(tag, throwable)));
        setVoiceListener();//绑定语音监听功能
        registerSelfListener();

        // The model is scoped to this activity, so it survives configuration changes, and it is
        // shared with the presenter set built just below.
        viewModel = ViewModelProviders.of(this).get(EditorActivityViewModel.class);

        // Bound to the root layout with this activity as its arguments, and destroyed and unbound
        // in onDestroy.
        rootViewBinder = new EditorPresenters();
        rootViewBinder.bindView(findViewById(R.id.activity_editor_root));
        rootViewBinder.bindArguments(this);

        // The action is reset to 0 before observing, so the first delivered value does not open
        // the sound-change panel. Only a later value of 4 does.
        viewModel.setAction(0);
        viewModel.getAction().observe(this, integer -> {
            if (integer != null && integer == 4) {
                selectSoundChange();
            }
        });
        // filterPanel may still be null at this point because the filter list arrives
        // asynchronously.
        editorView.bindPresenters(videoEditor, playerController, audioController, operationController,
                subtitleController, trailerController, lifecycleManager, filterPanel, viewModel);

    }

    private void hideUnsupportedMenuItem() {
        //功能未开启时隐藏最后一个菜单项
        if (!FlavorConfig.INSTANCE.isFeatureEnabled()) {
            customEditorMenuItemViews.get(customEditorMenuItemViews.size() - 1).setVisibility(View.GONE);
        }

    }

    /**
     * A fresh list holding only this activity, which is called through onComplete.
     */
    private void registerSelfListener() {
        musicListeners = new ArrayList<>();
        musicListeners.add(this);
    }

    /**
     * Takes the audio filter type of the first track, or 0 when it has none. On the first call
     * only, it applies the sound-change entry whose type matches and then builds the panel; later
     * calls do nothing. Example: a first-track filter of type 3 applies the entry with
     * audioChangeType 3.
     */
    private void selectSoundChange() {
        int type = 0;
        ArrayList<VideoTrackAsset> trackAssets = videoEditor.getVideoProject().getTrackAssets();
        if (trackAssets.get(0).getAudioFilter() != null) {
            type = videoEditor.getVideoProject().getTrackAssets().get(0).getAudioFilter().type;
        }

        if (soundChangePanel == null) {
            List<SoundChangeEntity> soundChangeEntities = VideoEditorApplication.getInstance().getAppComponent().getSoundChangeList().getSoundChanges();
            for (SoundChangeEntity sct : soundChangeEntities) {
                if (sct.getAudioChangeType() == type) {
                    editorView.applySoundChange(sct);
                    break;
                }
            }
            soundChangePanel = new SoundChangePopupView(context, soundChangeEntities, audioController);
        }

    }

    /**
     * Filters load on an io thread and the panel is built on the main thread with
     * playerController, which must already exist. Errors are logged, and filterPanel stays null.
     */
    private void loadUiFilters() {
        disposables.add(VideoEditorApplication.getInstance().getAppComponent().getFilterManager()
                .getFilters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entityUIFilters -> {
                    filterPanel = new EditorFilterController(this, entityUIFilters, playerController);
                }, throwable -> {
                    Logger.error(tag, throwable);
                }));
    }

    /**
     * Creates the pop view only once but always hands the current one to editorView.
     */
    private void initCoverPicker() {
        if (coverPicker == null) {
            coverPicker = new EditorVoiceVolumePopView(this, audioController);
        }
        editorView.setVoiceVolumePopView(coverPicker);
    }

    /**
     * Saved-state bytes win over intent bytes, so after a restore the edited project is rebuilt
     * rather than the original launch project. Returns true only after the player, editor, shared
     * view and all five presenters exist and editor events are subscribed.
     */
    private boolean parseProject(Bundle savedInstanceState) throws InvalidProtocolBufferNanoException {
        byte[] data = null;
        if (savedInstanceState != null) {
            data = savedInstanceState.getByteArray("video_project");
        }

        if (data == null) {
            Intent intent = getIntent();
            data = intent.getByteArrayExtra("video_project");
        }

        VideoProject videoProject = null;
        if (data != null) {
            videoProject = VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(data));
        }

        if (videoProject == null) {
            CrashReport.postCatchedException(new Exception("EditorActivity parse Project is null, EditorActivity will finish!"));
            return false;
        } else {
            // The draft flag always comes from the launch intent, even when the project came from
            // the saved state.
            fromDraft = getIntent().getBooleanExtra("is_from_draft", false);
        }

        videoPlayer = VideoPlayer.createPlayer(mPlayerPreview);
        videoEditor = new VideoEditorImpl(videoProject);
        videoEditor.play();
        // The cast throws ClassCastException unless createPlayer returned a PreviewVideoPlayer.
        videoEditor.setPlayerListener((PreviewVideoPlayer) videoPlayer);
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Every presenter receives this one view object, so they all report through it.
        editorView = new EditorViewImpl(this, rootView);

        playerController = new EditorPresenter(context, editorView, mPlayerPreview);
        audioController = new MusicPresenter(context, editorView);
        operationController = new CoverPresenter(context, editorView);
        subtitleController = new EditorSubtitlePresenter(context, editorView);
        trailerController = new AnimatedSubAssetPresenter(context, editorView);
        playerController.prepareEditor();
        // Subscribing last ensures videoEditor, videoPlayer and editorView are all set before the
        // first event arrives.
        subscribeEditorEvents();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onResume() {
        long now = System.currentTimeMillis();
        super.onResume();
        if (playerController != null) {
            playerController.bindPreviewView(mPlayerPreview);
            resumeEditing();
        }
        if (mPlayerPreview != null) {
            mPlayerPreview.onResume();
        }

        if (lifecycleManager != null) {
            lifecycleManager.onStop();
        }
        Logger.info(tag, "onResume cost : " + (System.currentTimeMillis() - now));
    }

    private void resumeEditing() {
        playerController.attachPreviewListener();
    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerController != null) {
            playerController.pausePlayback();//暂停播放
            playerController.detachPreviewListener();
        }

        if (mPlayerPreview != null) {
            mPlayerPreview.onPause();
        }
        if (lifecycleManager != null) {
            lifecycleManager.onReset();
        }
        AudioPlayerManager.getInstance().release();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleManager != null) {
            lifecycleManager.onClear();
        }
    }


    /**
     * Called after parseProject, because CoverMenuController takes operationController.
     */
    private void initMenuController() {
        menuViewController = new CustomEditorMenuViewController(context, customEditorMenuItemViews);

        lifecycleManager = new TimeLineController(this);

        videoSortHelper = new CoverMenuController(this, operationController);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        operationView.setTouchListener(new OperationView.TransformListener() {
            @Override
            public void onScaleRotate(float scale, float degree) {
                operationController.updateCoverScaleRotation(scale, degree);
            }

            @Override
            public void onDrag(PointF pointF) {
                PointF percent = PointUtils.toPercentPointF(pointF.x, pointF.y, mCoverParentView.getWidth(), mCoverParentView.getHeight());
                operationController.updateCoverPosition(percent.x, percent.y);
            }
        });
        mTrailerDottedParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent trailerIntent = new Intent(EditorActivity.this, TrailerSetActivity.class);
                // Request code 1025 routes the result to handleTrailerSetResult in
                // onActivityResult.
                startActivityForResult(trailerIntent, 1025);
            }
        });
        //居中显示
        ViewGroup.LayoutParams lp = tvCurrentTime.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = null;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            mlp = new ViewGroup.MarginLayoutParams(lp);
        }
        // Places the label's minimum-width box centred on the screen, then shifts it 1 dp.
        // Example: a 1080 px screen with a 120 px minimum width gives 540 − 60 = 480 px plus 1 dp.
        mlp.setMarginStart(AppUtils.getScreenWidth(context) / 2 - tvCurrentTime.getMinWidth() / 2 + AppUtils.dpToPxAppContext(1.0F));

        tvCurrentTime.setLayoutParams(mlp);

    }





    @Override
    public void onPositiveClick(@NonNull ConfirmDialogFragment fragment) {
        switch (fragment.dialogTag) {
            case "DIALOG_TAG_SAVE_DRAFT":
                saveDraft();
                KanasReporter.reportEventWithParams("edit_back_draft_save",
                        EditExportReporter.createParams(new Pair<>("source",
                                sysBack ? "sys_back" : "click_back")));
                break;
            case "DIALOG_TAG_EXPORT_DRAFT":

                // The player's SDK project is copied by serializing and merging into a new
                // message, so operationController gets its own instance. It runs only when storage
                // permission is granted; denial does nothing.
                requestStoragePermissions(new PermissionListener() {
                    @Override
                    public void onGranted() {
                        VideoProject videoProject = playerController.getProject();
                        EditorSdk2.VideoEditorProject videoEditorProject;
                        try {
                            EditorSdk2.VideoEditorProject playerProject = videoPlayer.getProject();
                            videoEditorProject = MessageNano.mergeFrom(new EditorSdk2.VideoEditorProject(), MessageNano.toByteArray(playerProject));
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                            videoEditorProject = null;
                        }
                        if (videoEditorProject != null && videoProject != null) {
                            // The presenter is recreated on demand so the export can still go
                            // ahead when it is missing.
                            if (operationController == null) {
                                operationController = new CoverPresenter(context, editorView);
                            }
                            operationController.onProjectChanged(videoEditorProject, videoProject, operationView);
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                    }
                });
                break;
            default:
                for (ConfirmDialogFragment.ConfirmDialogInterface listener : confirmDialogListeners) {
                    listener.onPositiveClick(fragment);
                }
                break;
        }
    }

    @Override
    public void onAssetsSorted(ArrayList<VideoTrackInfo> trackInfoList) {
        for (EditorVideoSortFragment.EditVideoSortDialogInterface listener : videoSortListeners) {
            listener.onAssetsSorted(trackInfoList);
        }
    }

    @Override
    public void onAssetClick(VideoTrackInfo info , ImageView draweeView) {
        for (EditorVideoSortFragment.EditVideoSortDialogInterface listener : videoSortListeners) {
            listener.onAssetClick(info, draweeView);
        }
    }

    @Override
    public void onSortDismissed() {
        for (EditorVideoSortFragment.EditVideoSortDialogInterface listener : videoSortListeners) {
            listener.onSortDismissed();
        }
    }

    @Override
    public void onFirstButtonClick(CameraCompleteDialogFragment dialogFragment) {
        for (CameraCompleteDialogFragment.CameraCompleteDialogInterface listener : cameraCompleteListeners) {
            listener.onFirstButtonClick(dialogFragment);
        }
    }

    @Override
    public void onSecondButtonClick(CameraCompleteDialogFragment dialogFragment) {
        for (CameraCompleteDialogFragment.CameraCompleteDialogInterface listener : cameraCompleteListeners) {
            listener.onSecondButtonClick(dialogFragment);
        }
    }

    /**
     * Duration in seconds is scaled to milliseconds and truncated to a long. Example: 600.9 s
     * gives 600900 and keeps the button enabled, while 601.0 s gives 601000, which disables it and
     * shows the export guide.
     */
    private void updateNextStepButton() {
        if ((long) (playerController.getDuration() * 1000.0) >= 601000L) {
            //时长超出上限时提示，并禁用下一步
            expotTipsView.post(() -> expotTipsView.showGuide("key_guide_export", mNextStepButton));
            mNextStepButton.setEnabled(false);
            mNextStepButton.setBackgroundResource(R.drawable.drawable_nextstep_bg_unable);
        } else {
            mNextStepButton.setEnabled(true);
            mNextStepButton.setBackgroundResource(R.drawable.drawable_nextstep_bg);
            expotTipsView.dismiss();
        }
    }



    @Override
    public void onNegativeClick(@NonNull ConfirmDialogFragment fragment) {
        if ("DIALOG_TAG_SAVE_DRAFT".equals(fragment.dialogTag)) {
            reportPreviewCancel();
            finish();
            if (videoEditor != null) {
                Schedulers.io().scheduleDirect(()-> videoEditor.release());
            }

            KanasReporter.reportEventWithParams("edit_back_draft_unsave",
                    EditExportReporter.createParams(new Pair<>("source",
                            sysBack ? "sys_back" : "click_back")));
        } else {
            for (ConfirmDialogFragment.ConfirmDialogInterface listener : confirmDialogListeners) {
                listener.onNegativeClick(fragment);
            }
        }
    }

    /**
     * The thumbnail generator is passed only when the dispatcher's decoder is an
     * SdkThumbnailProvider; otherwise null is reported.
     */
    private void reportPreviewCancel() {
        Thumbnails.ThumbnailSource decoder = previewController.getDecoder();
        ThumbnailGenerator generator = null;
        if (decoder instanceof SdkThumbnailProvider) {
            generator = ((SdkThumbnailProvider) decoder).getGenerator();
        }
        QosReporter.INSTANCE.reportPreview(9, videoPlayer.getPreviewTexture().getPlayer(),
                EditExportReporter.createParams(new Pair<>("preview_cancel",
                        "preview_cancel_negative")), generator);
    }

    @Override
    public void onDismissed(@NonNull ConfirmDialogFragment fragment, int resultCode) {
        for (ConfirmDialogFragment.ConfirmDialogInterface listener : confirmDialogListeners) {
            listener.onDismissed(fragment, resultCode);
        }
    }


    @OnClick(R.id.menu_item_view_add)
    public void clikMenuAdd(View view) {
        PhotoPickActivity.launchAppendMode(this, true, 0,100, "edit");
        KanasReporter.reportEvent("edit_video_add_click");
    }

    @OnClick(R.id.scrollview_play)
    public void clikScrollviewPlay(View v) {
        playerController.togglePlayback();
    }

    @OnClick(R.id.menu_item_view_spead)
    public void clikMenuSpeed(View v) {
        playerController.pausePlayback();//暂停
        if (speedPanel == null) {
            speedPanel = new SpeedPopupView(context, playerController);
        }
        speedPanel.setSpeed(playerController.getFocusTrack().getSpeed());
        speedPanel.setPitchShift(videoEditor.getVideoProject().isEnabled());
        speedPanel.showAtLocation(mScollView);
        KanasReporter.reportEvent("edit_video_speed_click");

    }

    @OnClick(R.id.menu_item_view_copy)
    public void clikMenuCopy(View v) {
        playerController.copyTrack();
    }

    @OnClick(R.id.menu_item_view_split)
    public void clikMenuSplite(View v) {
        playerController.splitTrack();
    }

    @OnClick(R.id.back_step)
    public void clickMenuBackStep(){
        playerController.undo();
    }

    @OnClick(R.id.menu_item_view_volume)
    public void clickMenuVolume(){
        playerController.pausePlayback();
        playerController.toggleMute();

    }

    @OnClick(R.id.menu_item_view_reback)
    public void clikMenuReback(View v) {

        // Reversal goes ahead when there is no focused track, the track has no SDK asset, or the
        // asset is not oversized. Only an oversized asset shows the toast instead.
        if (playerController.getFocusTrack() == null || playerController.getFocusTrack().getSdkTrackAsset() == null || !SdkProjectBuilder.instance.isOversized(playerController.getFocusTrack().getSdkTrackAsset())) {
            playerController.toggleReverse();
        } else {
            ToastUtils.showToast(this, getString(R.string.video_4k_cant_reback_tips));
        }
    }

    @OnClick(R.id.menu_item_view_sound_change)
    public void clickMenuSoundChange(){
        playerController.pausePlayback();

        int changeType = ((VideoTrackAsset)playerController.getProject().getTrackAssets().get(0)).getAudioFilter() != null?((VideoTrackAsset)playerController.getProject().getTrackAssets().get(0)).getAudioFilter().type:0;
        selectSoundChange();
        soundChangePanel.setSoundChangeType(changeType);
        soundChangePanel.showAtLocation(mPlayerViewContainer);
    }

    @OnClick(R.id.menu_item_view_music_effect)
    public void clickMenuMusicEffect(){
        for (Listener listener : musicListeners){
            listener.onComplete();
        }
    }

    @OnClick(R.id.menu_item_view_music_effect_volume)
    public void clickMenuMusicEffectVolume(){
        // Looks for an audio asset of type 2 under the playhead. Nothing opens when none is found.
        playerController.pausePlayback();
        VideoAudioAsset audioAsset = audioController.findAudioAssetOfType(videoPlayer.getCurrentTime(), 2);
        if(audioAsset !=null){
            coverPicker.showAudioAsset(audioAsset);
            coverPicker.showAtLocation(mPlayerViewContainer);
        }
    }

    @Override
    public void onComplete() {
        lifecycleManager.setZoomLevel(2);
    }

    @Override
    public void onEvent(String tips) {
        // An empty tip (subtitles drawn again for a new size) reports no step.
        if (!TextUtils.isEmpty(tips)) {
            // Non-empty tips are handed to playerController.loadProject.
            playerController.loadProject(tips);
        }
    }

    @OnClick(R.id.menu_item_view_music_add)
    public void clickMenuMusicVoic(){
        // With no type-3 asset under the playhead, the recording panel opens and the shared pop
        // view is reset. Otherwise that asset's volume pop view is shown.
        playerController.pausePlayback();
        VideoAudioAsset audioAsset = audioController.findAudioAssetOfType(videoPlayer.getCurrentTime(), 3);
        if(audioAsset == null){
            setVoiceRecordListener();
            customVoiceView.show();
            if(coverPicker != null){
                coverPicker.reset();
            }
        }else{
            coverPicker.showAudioAsset(audioAsset);
            coverPicker.showAtLocation(mPlayerViewContainer);

        }
    }

    private void setVoiceRecordListener() {
        // Hiding the voice panel when the pop view is cancelled keeps the two views in step.
        coverPicker.setOnCancelListener(() -> customVoiceView.hide());

    }

    @OnClick(R.id.menu_item_view_music_volume)
    public void clickMenuMusicStartMusic(){
        // With no type-4 asset under the playhead, the music picker opens with request code 102,
        // and its result reaches handleMusicResult. Otherwise the music panel shows the found
        // asset.
        playerController.pausePlayback();
        VideoAudioAsset audioAsset = audioController.findAudioAssetOfType(videoPlayer.getCurrentTime(), 4);
        if(audioAsset ==null){
            MusicActivity.start(this, 102);
            KanasReporter.reportEvent("edit_sound_music_add");
        }else{
            if(musicPanel == null){
                musicPanel = new MusicPopupView(context, audioController, this);
            }
            musicPanel.showAudioAsset(audioAsset);
            musicPanel.showAtLocation(mPlayerViewContainer);
        }
        playerController.pausePlayback();
    }



    @OnClick(R.id.back_button)
    public void clickMenuBack() {
        sysBack = false;
        confirmExit();
    }

    /**
     * The check runs on an io thread and the result is handled on the main thread. A project not
     * from a draft, or one that is playing, gets the save dialog. A draft that is not playing
     * exits at once and releases the editor off the main thread.
     */
    private void confirmExit() {
        //草稿先显示弹窗，让用户决定保存还是不保存，然后才是退出编辑
        Observable.fromCallable(() -> !fromDraft || videoEditor.isPlaying())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showSave -> {
                    if (showSave) {
                        showSaveDraftDialog();
                    } else {
                        reportPreviewCancel();
                        finish();
                        Schedulers.io().scheduleDirect(() -> {
                            videoEditor.release();
                        });
                    }
                });
    }

    private void showSaveDraftDialog() {
        // The answer arrives asynchronously, so the activity may already be destroyed; showing a
        // fragment then is skipped.
        if (isDestroyed()) {
            return;
        }
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.Companion.newInstance(
                "DIALOG_TAG_SAVE_DRAFT",
                context.getString(R.string.editor_need_save_draft),
                context.getString(R.string.save_edit),
                context.getString(R.string.exit_edit)
        );
        dialogFragment.show(getSupportFragmentManager(), "DIALOG_TAG_SAVE_DRAFT");
    }

    /**
     * Shows the saving message and then passes the operation view to the track-edit handler.
     */
    protected void saveDraft() {
        editorView.setFontName(getString(R.string.editor_saving_draft));
        playerController.onTrackEditClick(operationView);
    }

    @OnClick(R.id.next_step_button)
    public void clikMenuNextStep(View v) {
        // Ignores a rapid second tap, then refuses projects over the duration limit before asking
        // for storage permission.
        if (ViewClickFilter.isFastDoubleClick(v)) {
            return;
        }

        if (playerController.getDuration() * 1000.0 > 601000.0) {
            return;
        }
        requestStoragePermissions(new PermissionListener() {
            @Override
            public void onGranted() {
                VideoProject videoProject = playerController.getProject();
                EditorSdk2.VideoEditorProject videoEditorProject;
                try {
                    EditorSdk2.VideoEditorProject playerProject = videoPlayer.getProject();
                    // The same serialize-and-merge copy as the export-draft path, so the export
                    // works on a separate SDK project message.
                    videoEditorProject = MessageNano.mergeFrom(new EditorSdk2.VideoEditorProject(),
                            MessageNano.toByteArray(playerProject));
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    videoEditorProject = null;
                }
                if (videoEditorProject != null && videoProject != null) {
                    editorView.setFontName(getString(R.string.export_prepare_tips));
                    operationController.onProjectChanged(videoEditorProject, videoProject, operationView);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024:
                handleTrackResult(data);
                break;
            case 102:
                handleMusicResult(data);
                break;
            case 109: // 选择背景图片
                handleBackgroundImage(data);
                break;
            case 1025:
                handleTrailerSetResult(data);
                break;
            case EditorSubtitlePopViewPresenter.REQUEST_SUBTITLE_TEXT:
                subtitleController.applyTypedSubtitle(data);
                break;
            case 100:
                handleMediaResult(data);
                break;
            default:
                break;
        }
    }


    private void handleTrackResult(Intent data) {
        videoSortHelper.onCoverSetResult(data);
    }

    /**
     * A null intent is ignored. The media list is read on a computation thread, a missing list
     * becomes empty, and the list is applied on the main thread. The optional dialog is shown at
     * once, without waiting for the list.
     */
    private void handleMediaResult(Intent data) {
        if (data == null) {
            return;
        }
        //加载all media的过程放到子线程
        disposables.add(Observable.fromCallable(
                () -> {
                    List<Media> medias = (List<Media>) data.getSerializableExtra("all_media");
                    return medias == null ? new ArrayList<Media>() : medias;
                }
        ).subscribeOn(Schedulers.computation()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(list -> applyMediaList(list), e -> {
                        }));
        boolean needShowSLPDialog = data.getBooleanExtra("show_slp_dialog", false);
        if (needShowSLPDialog) {
            ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.Companion.newInstance(
                    "DIALOG_TAG_NEW_EDITION",
                    getString(R.string.auto_save_last_edit_project_tips),
                    getString(R.string.confirm_ok)
            );
            confirmDialogFragment.show(getSupportFragmentManager(), "DIALOG_TAG_NEW_EDITION");
        }
    }

    /**
     * Stores the chosen image path in the view model; a null intent is ignored.
     */
    private void handleBackgroundImage(Intent data) {
        if (data == null) {
            return;
        }
        String imagePath = data.getStringExtra("image_path");
        viewModel.setVideoBackgroundPicturePath(imagePath);
    }

    /**
     * Connects each recording event of the voice panel to the matching audioController call. When
     * the panel shows, the record guide is placed 5 dp from the music pop view.
     */
    private void setVoiceListener() {
        customVoiceView.setOnVoiceListener(new CustomVoiceView.VoiceViewListener() {

            @Override
            public void onPanelShown() {
                int offset = AppUtils.dpToPxAppContext(5.0F);
                guideView.showGuideWithOffset("key_guide_record", findViewById(R.id.pop_editor_music_pyview),0, offset);
            }

            @Override
            public void onPanelHidden() {
                if(coverPicker != null){
                    coverPicker.reset();
                }
            }

            @Override
            public void onConfirm() {
                // stopRecording has already added the recording; this saves one still pending.
                audioController.saveRecording(1.0f);
            }

            @Override
            public void onCancel() {
                audioController.deleteRecordedAudio();
            }

            @Override
            public void onRecordStarted() {
                audioController.startRecording();

            }

            @Override
            public void onRecordStopped() {
                audioController.stopRecording();
            }
        });

    }



    private void bindEditorSession() {
        // Needs lifecycleManager from initMenuController and the editor and player from
        // parseProject.
        lifecycleManager.bindEditorAndPlayer(videoEditor, videoPlayer);
    }

    private void handleTrailerSetResult(Intent data) {

        // The dotted frame and tips show only when the trailer title or subtitle is flagged as
        // updated. The returned path is always passed to trailerController.
        if (data == null) return;

        if (!TrailerUtils.getTrailedInfo("trailed_title").isFlagUpdate()
                && !TrailerUtils.getTrailedInfo("trailed_subtitle").isFlagUpdate()) {
            mTrailedDottedRect.setVisibility(View.GONE);
            mTrailedTipsView.setVisibility(View.GONE);
        } else {
            mTrailedDottedRect.setVisibility(View.VISIBLE);
            mTrailedTipsView.setVisibility(View.VISIBLE);
        }
        String previewPath = data.getStringExtra(TrailerSetActivity.EXTRA_PATH);
        trailerController.updateCurrentPath(previewPath);

    }


    private void applyMediaList(@NonNull List<Media> medias) {
        // An empty list closes the screen only when the project also has no tracks; a non-empty
        // list is appended as tracks.
        if (medias.isEmpty()){
            if (playerController.getProject().getTrackAssets().isEmpty()){
                CrashReport.postCatchedException(new Exception("exception on EditorActivity, videoTracks is empty"));
                finish();
            }
            return;
        }
        playerController.addMediaTracks(medias);
    }

    private void handleMusicResult(Intent data) {

        // Skips results that arrive without data or while the activity is finishing, destroyed or
        // has no active window.
        if(data == null || isFinishing() || isDestroyed() || !getWindow().isActive()){
            return;
        }

        if(musicPanel == null){
            musicPanel = new MusicPopupView(context, audioController, this);
        }

        // The panel is built once and reused to show each chosen track.
        musicPanel.showUsedMusic((MusicUsedEntity) data.getParcelableExtra("music"));
        musicPanel.showAtLocation(mPlayerViewContainer);
    }

    @Override
    public void onMusicUsed(MusicUsedEntity usedEntity) {
        MusicActivity.startWithUsedMusic(this, 102, usedEntity);
    }

    private void updateDuringTime() {

        double duration = playerController.getDuration();

        // Half a second is added before formatting. Example: 9.6 s is passed as 10.1.
        mDuringTv.setText(StringUtil.formatSeconds(duration + 0.5));
    }

    private void updateCurrentTime(double time) {
        // The label fades in through the scale animation only the first time it becomes visible.
        if (tvCurrentTime.getVisibility() == View.GONE) {
            showCurrentTimeAnimated();
        }
        tvCurrentTime.setText(StringUtil.formatSeconds(time + 0.5));
    }

    //编辑操作后刷新封面焦点、总时长与下一步按钮
    private void refreshEditorState() {
        videoSortHelper.focusCurrentCover();

        updateDuringTime();
        updateNextStepButton();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCustomPlayerSubtitleDragView.setMyOnMoveListener(null);
        operationView.setTouchListener(null);

        if (lifecycleManager != null) {
            lifecycleManager.unbindTimeLine();
        }

        if (filterPanel != null) {
            filterPanel.release();
        }
        if (soundChangePanel != null) {
            soundChangePanel.release();
        }

        if (musicPanel != null) {
            musicPanel.release();
        }

        if(coverPicker != null){
            coverPicker.reset();
        }

        if (speedPanel != null) {
            speedPanel.dismiss();
        }

        if (editorView != null) {
            editorView.release();
        }

        if (playerController != null) {
            playerController.dispose();
        }

        if (audioController != null) {
            audioController.dispose();
        }

        if (subtitleController != null) {
            subtitleController.dispose();
        }

        if (trailerController != null) {
            trailerController.dispose();
        }

        if (operationController != null) {
            operationController.dispose();
        }

        if (rootViewBinder != null) {
            rootViewBinder.destroy();
            rootViewBinder.unbind();
        }

        // Not null-checked; the dispatcher is created at the very start of onCreate, before
        // anything that can finish the activity.
        previewController.release();

        if (videoEditor != null) {
            videoEditor.restart();
            videoEditor.prepare();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        RxEventBus.getInstance().removeDisposable(this);
        // Ends the editor and player streams from subscribeEditorEvents along with the filter,
        // font and media work.
        disposables.dispose();
        if (videoSortHelper != null) {
            videoSortHelper.release();
        }
    }

    @Override
    public void onBackPressed() {
        Interceptable interceptActivity = backPressHandlers.size() > 0 ? backPressHandlers.get(backPressHandlers.size() - 1) : null;
        if (interceptActivity != null && interceptActivity.configureWebView()) {
            return;
        }
        if (soundChangePanel != null && soundChangePanel.isShowing()) {
            soundChangePanel.dismiss();

        } else if(musicPanel != null && musicPanel.isShowing()){
            musicPanel.dismiss();
        } else if(customVoiceView != null && customVoiceView.isPanelVisible()){
            customVoiceView.hide();
        } else if(coverPicker != null && coverPicker.isShowing()){
            coverPicker.dismiss();
        } else if (speedPanel != null && speedPanel.isShowing()) {
            speedPanel.cancelEdit();
        } else if (filterPanel != null && filterPanel.isValuePopupShowing()) {
            filterPanel.dismissValuePopup();
        } else {
            sysBack = true;
            confirmExit();
        }
    }

    /**
     * Editor operations refresh the cover focus, duration and next-step button, except those the
     * project builder counts as other operations. Player actions update the progress in
     * milliseconds, the asset under the playhead and the source-time label. Errors on either
     * stream are swallowed.
     */
    public void subscribeEditorEvents() {
        disposables.add(videoEditor.observeOperations().subscribe(action -> {
                    if (SdkProjectBuilder.instance.isOtherOperation(action)) {
                        return;
                    }
                    refreshEditorState();
                },
                e -> {

                }));

        disposables.add(videoPlayer.getActionStream().subscribe(action -> {
            double time = videoPlayer.getCurrentTime();
            editorView.updateProgress(time * 1000, VideoProjectHelpersKt.getAssetIdAtTime(videoEditor.getVideoProject(),
                    time),
                    action == VideoPlayer.PlayerAction.USER);
            // The label shows the timeline time converted to source time, not the raw player time.
            updateCurrentTime(VideoProjectHelpersKt.timelineToSourceTime(videoEditor.getVideoProject(),
                    time));
        }, e -> {

        }));
    }

    @Provides
    public VideoEditor provideVideoEditor() {
        return videoEditor;
    }

    @Provides
    public VideoPlayer provideVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if ("VideoEditorComponent".equals(name)) {
            return editorComponent;
        }
        return super.getSystemService(name);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        byte[] data = MessageNano.toByteArray(VideoProject.toProto(videoEditor.getVideoProject()));
        outState.putByteArray("video_project", data);
        outState.putBoolean("isSysBack", sysBack);
    }

    /**
     * The label becomes visible when the animation starts, so it appears with the first scaled
     * frame.
     */
    private void showCurrentTimeAnimated() {
        Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvCurrentTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        tvCurrentTime.startAnimation(showAnimation);
    }

    @Override
    public void onTransitionSelected(@NonNull EditorTransitionPopView.VideoPositionType side, @Nullable Long itemId, int effectId) {
        // Passes the chosen side, item id and effect id straight to the player presenter.
        playerController.applyTransition(side, itemId, effectId);
    }

    @Override
    public void onDismissed() {
        lifecycleManager.onRefresh();
    }

    public void onPathSelected(String filePath) {
        playerController.setTrackPath(filePath);
    }

    @OnClick(R.id.edit_title)
    public void goSeniorMode() {
        EditModeSwitchFragment.Companion.newInstance(videoEditor.getVideoProject().getModelWidth()).show(getSupportFragmentManager(), "EditModeSwitchFragment");
    }

    @Override
    public void onSeniorModeSelected(@NonNull EditModeSwitchFragment controller) {
        bottomMenuTab.setVisibility(View.VISIBLE);
        bottomEditGuide.setVisibility(View.GONE);

        if (TrailerProjectFactory.INSTANCE.createTrailerAsset(videoEditor.getVideoProject()) != null) {

            playerController.addPlaceholderTrack(true);
        }

        switch (videoEditor.getVideoProject().getModelWidth()) {
            case 1:// 编辑
                videoEditTitle.setText(getString(R.string.senior_edit));
                menuViewController.selectMenuItem(menuItemViewEdit);
                break;
            case 2:// 滤镜
                videoEditTitle.setText(getString(R.string.senior_filter));
                menuViewController.selectMenuItem(menuItemViewFilter);
                break;
            case 3:// 字幕
                videoEditTitle.setText(getString(R.string.senior_subtitle));
                menuViewController.selectMenuItem(menuItemViewSubtitle);
                break;
            case 4:// 音乐
                videoEditTitle.setText(getString(R.string.senior_music));
                menuViewController.selectMenuItem(menuItemViewMusic);

                break;
            default:
                break;
        }
        TrailerProjectFactory.INSTANCE.setProjectType(videoEditor.getVideoProject(), 6);
    }
}
