/*
 * Presenter that drives a video editing screen. It holds a VideoEditor and a VideoPlayer, which
 * BaseEditorPresenterFactory assigns after construction. It forwards playback commands to the
 * player and reports the outcome to an EditorView. Snapshot loading and restoring do their editor
 * work on an RxJava io thread and apply the results on the Android main thread, and every
 * subscription goes into one CompositeDisposable that dispose clears. setCurrentPts sets the
 * shared position and focused track id, and getFocusTrack reads them. processCover renders a cover
 * thumbnail, saves it as a JPEG, then either stores the project as a draft or hands it to the
 * export screen.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.activity.ExportActivity;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;

import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * 编辑P层
 */
public class BaseEditorPresenter {

    /**
     * The constructor does not set editor or player. BaseEditorPresenterFactory.injectMembers
     * assigns them, so every method that reads them assumes injection has already happened.
     */
    public VideoEditor editor;
    public VideoPlayer player;

    /**
     * Optional callback; setCurrentPts skips it while it is null.
     */
    protected OnSetCurrentPtsListener currentPtsListener;
    public Context context;
    public EditorView view;
    /**
     * Holds the subscriptions started by loadProject and restoreSnapshot, so dispose can cancel
     * them together.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Last position passed to setCurrentPts. The trackId below stays 0 until the first call, so
     * getFocusTrack looks up id 0 before then.
     */
    public double pts;
    public long trackId;

    public VideoProject getProject() {
        return editor.getVideoProject();
    }

    /**
     * Throws instead of returning a default, unlike getDuration. processCover calls this and
     * getVideoHeight first, so a missing player stops it before any thumbnail work starts.
     */
    public int getVideoWidth() {
        if (player == null) {
            throw new IllegalArgumentException("BaseEditorPresenter's videoPlayer is null");
        }
        return player.getVideoWidth();
    }

    /**
     * Returns 0 instead of throwing when no player is injected.
     */
    public double getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getVideoHeight() {
        if (player == null) {
            throw new IllegalArgumentException("BaseEditorPresenter's videoPlayer is null");
        }
        return player.getVideoHeight();
    }

    /**
     * The "VideoEditorComponent" system service must resolve to an EditorComponent in the given
     * context. Otherwise the cast throws ClassCastException, or a null result throws
     * NullPointerException. The lint suppression covers the non-standard service name.
     */
    @SuppressLint("WrongConstant")
    public BaseEditorPresenter(Context context, EditorView view) {
        this.context = context;
        this.view = view;
        ((EditorComponent) context.getSystemService("VideoEditorComponent")).attachPresenter(this);
    }

    /**
     * Looks up the asset for the trackId last stored by setCurrentPts.
     */
    public VideoTrackAsset getFocusTrack() {
        return editor.getVideoProject().getTrackAssetById(trackId);
    }

    /**
     * Both fields are stored before the listener runs, so the listener and later getFocusTrack
     * calls see the new position and track.
     */
    public void setCurrentPts(double pts, long trackId) {
        this.pts = pts;
        this.trackId = trackId;
        editor.setPlaybackSpeed(pts);
        if (currentPtsListener != null) {
            currentPtsListener.onSetCurrentPts(pts, trackId);
        }
    }

    /**
     * 加载工程
     *
     * @param projectDirPath 工程路径
     */
    public void loadProject(String projectDirPath) {
        // A null path returns before any work is scheduled.
        if (projectDirPath == null) {
            return;
        }
        // fromCallable runs the capture on the io scheduler. Only the resulting integer reaches
        // the view, on the main thread.
        disposables.add(Observable.fromCallable((Callable<Integer>) () -> {
            editor.captureSnapshot(projectDirPath);
            return editor.getPlaybackState();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Integer>) integer -> {
            view.setSelectedTrack(integer);

        }, (Consumer<Throwable>) throwable -> {
        }));
    }

    /**
     * 从缓存中恢复当前编辑历史
     */
    public void restoreSnapshot() {
        // The io-thread step returns the snapshot pair and the playback state together in one
        // Object[], because fromCallable emits a single value. The main-thread step reads them
        // back by position, so index 0 must stay the pair and index 1 the Integer.
        disposables.add(Observable.fromCallable((Callable<Object[]>) () -> {
            Pair<VideoSnapshot, VideoSnapshot> pair = editor.captureSnapshots();
            // Assets are loaded here on the io thread, before the project from pair.second is
            // installed on the main thread.
            if (pair != null && pair.second != null) {
                //加载缓存
                SdkProjectBuilder.instance.loadSdkAssets(pair.second.getVideoProject());
            }
            return new Object[]{pair, editor.getPlaybackState()};
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Object[]>) objects -> {
            Pair<VideoSnapshot, VideoSnapshot> pair = (Pair<VideoSnapshot, VideoSnapshot>) objects[0];
            int playbackState = (int) objects[1];
            // Nothing is applied unless a second snapshot exists. When it does, pair.first is read
            // below without a null check, so both snapshots must be present together.
            if (pair != null && pair.second != null) {
                editor.setVideoProject(pair.second.getVideoProject());
                view.setSelectedTrack(playbackState);
                view.onEffectRemoved(VideoProjectHelpersKt.countMainTrackAssets(editor.getVideoProject()));
                view.setTextSize(editor.getVideoProject().getModelHeight());
                // The restored project must have at least one track asset, since get(0) throws
                // IndexOutOfBoundsException on an empty list. Only the first asset's audio filter
                // picks the sound change, and a missing filter sends null to the view.
                if (editor.getVideoProject().getTrackAssets().get(0).getAudioFilter() != null) {
                    SoundChangeEntity soundChangeEntity = findSoundChangeEntity(editor.getVideoProject().getTrackAssets().get(0).getAudioFilter().type);
                    view.applySoundChange(soundChangeEntity);
                } else {
                    view.applySoundChange(null);
                }
                //设置数据
                setCurrentPts(pair.first.getFocusTime(), pair.second.getFocusTrackId());
                //设置字幕
                view.setSubtitleText(pair.first.getTips());
                view.onPlayerReady();
                view.onExportRequested();
                // The seek uses the same focus time that was passed to setCurrentPts, so the
                // preview and the stored position agree. The seek is skipped when no player is
                // injected.
                if (player != null) {
                    player.seekTo(pair.first.getFocusTime(), VideoPlayer.PlayerAction.SEEKTO);
                }
                view.onStop();
            }
        }, (Consumer<Throwable>) throwable -> {

        }));
    }

    /**
     * Scans the app-wide sound change list in order and returns the first entry whose type
     * matches. It returns null when nothing matches or the list is empty. For example, type 3
     * against entries of types 1, 3, 3 returns the first type-3 entry.
     */
    private SoundChangeEntity findSoundChangeEntity(int audioChangeotype) {
        List<SoundChangeEntity> soundChangeEntities = VideoEditorApplication.getInstance().getAppComponent().getSoundChangeList().getSoundChanges();
        for (SoundChangeEntity entity : soundChangeEntities) {
            if (entity.getAudioChangeType() == audioChangeotype) {
                return entity;
            }
        }
        return null;
    }


    public void seekToFrame(int frameNumber) {
        if (player != null) {
            player.setPlayMode(frameNumber);
        }
    }

    /**
     * 播放/暂停
     */
    public void togglePlayback() {
        // With no player the call does nothing, and all view updates are skipped while view is
        // null.
        if (player != null) {
            boolean isPlaying;
            // isPlaying is read once and flipped, so the flag sent to the view is the state after
            // the call.
            if (player.isPlaying()) {
                player.pause();
                isPlaying = false;
            } else {
                player.play();
                isPlaying = true;
            }
            if (view != null) {
                view.setPlaying(isPlaying);
            }
        }
    }

    /**
     * 播放
     */
    public void startPlayback() {
        // Calling this while already playing changes nothing and sends no view update.
        if (player != null && !player.isPlaying()) {
            player.play();
            if (view != null) {
                view.setPlaying(true);
            }
        }
    }


    /**
     * 暂停
     */
    public void pausePlayback() {
        // A pause is reported through onPreviewStop rather than setPlaying(false). Calling this
        // while already paused does nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
            if (view != null) {
                view.onPreviewStop();
            }
        }
    }

    /**
     * Needs an injected player, because width, height and the thumbnail project all come from it.
     * The editor's project also needs at least one track asset for the end-time lookup.
     */
    protected void processCover(boolean isDraft, EditorSdk2.VideoEditorProject project1, VideoProject project,
                                VideoCover cover, View capView) {
        int targetWidth = getVideoWidth();
        int targetHeight = getVideoHeight();
        double coverTime = SdkProjectBuilder.instance.getCoverStartTime(editor.getVideoProject());
        double duration = editor.getVideoProject().getTrackAssets().get(editor.getVideoProject().getTrackAssets().size() - 1).getDisplayRange().getEndTime();
        // Clamps the cover time to the end of the last track asset's display range. For example, a
        // cover start of 12.5 with a last range ending at 10.0 gives 10.0, while 4.0 stays 4.0.
        coverTime = coverTime <= duration ? coverTime : duration;
        if (capView instanceof OperationView) {
            ((OperationView) capView).hide();
        }
        KanasReporter.reportEvent("cover_process_start");
        ThumbnailHelper thumbnailHelper = new ThumbnailHelper(context, player.getProject());
        // Copied into a final local so the anonymous listener can capture it.
        double finalCoverTime = coverTime;
        thumbnailHelper.requestThumbnail(finalCoverTime, targetWidth, targetHeight, new ThumbnailGenerator.OnFinishListener() {

            @Override
            public void onFinish(ThumbnailGenerator thumbnailGenerator, Bitmap bitmap) {
                KanasReporter.reportEvent("cover_processed");
                // The file name is the current time in milliseconds, so each run writes a new JPEG
                // in the cover directory.
                String path = FileUtil.joinPath(StoragePaths.getCoverDir(),
                        System.currentTimeMillis() + ".jpg");
                if (cover == null) {//如果当前封面对象为空，则不进行任何封面叠加操作
                    BitmapFileUtils.saveBitmap(bitmap, path);
                } else {
                    // A cover id that parses to -1, the fallback passed here, stores the raw
                    // thumbnail as the cover. Any other id overlays the captured view first.
                    if (JsonUtils2.parseInt(cover.getCoverId(), -1) == -1) {
                        BitmapFileUtils.saveBitmap(bitmap, path);
                        cover.setPath(path);
                        editor.setCover(cover);
                    } else {
                        // 将封面视图按目标尺寸缩放后叠加到缩略图上
                        int lastWidth = capView.getWidth();
                        int lastHeight = capView.getHeight();
                        // Scales capView to the thumbnail size. For example, a 540x960 view with a
                        // 1080x1920 target gives scales of 2.0 and 2.0, so the capture is
                        // 1080x1920. capView must be laid out with a nonzero size for the scales
                        // to be finite.
                        float widthScale = targetWidth * 1.0f / lastWidth;
                        float heightScale = targetHeight * 1.0f / lastHeight;
                        int width = (int) (capView.getWidth() * widthScale);
                        int height = (int) (capView.getHeight() * heightScale);
                        // This local Bitmap named view hides the presenter's view field only
                        // inside this block. The view calls further down use the field.
                        Bitmap view = BitmapCacheWriter.combineBitmaps(bitmap,
                                BitmapCacheWriter.captureView(capView, width, height), 0, 0);
                        BitmapFileUtils.saveBitmap(view, path);
                        cover.setPath(path);
                        editor.setCover(cover);
                    }
                }
                // Draft path: marks the project STATE_DRAFT, sets the cover path as its output
                // path, saves it through VideoProjectDbHelper and then hides loading.
                if (isDraft) {
                    KanasReporter.reportEvent("save_draft_cover_processed");
                    VideoProject videoProject = editor.getVideoProject();
                    if (videoProject.getState() == VideoProjectState.STATE_EXPORTED) {
                        editor.removeAudioAsset(EditorSdk2Utils.getRandomID());
                    }
                    editor.setProjectState(VideoProjectState.STATE_DRAFT);
                    editor.setOutputPath(path);
                    editor.removeSubtitle(System.currentTimeMillis());
                    VideoProjectDbHelper.insertProject(videoProject);
                    view.hideLoading();
                } else {
                    KanasReporter.reportEvent("export_cover_processed");
                    // Export launches only when both project objects are given. context must be an
                    // Activity, because it is cast both to launch the export screen and to finish
                    // itself.
                    if (project1 != null && project != null) {
                        project.setCoverUrl(path);
                        QosReporter.INSTANCE.reportPreview(7, player.getPreviewTexture().getPlayer(), EditExportReporter
                                .createParams(new Pair<>("preview_success", "preview_success_ready_export")), thumbnailHelper.getGenerator());
                        ExportActivity.Companion.launch(((Activity) context), project);
                        ((Activity) context).finish();
                    }
                    view.onStart();
                }
                // Released last because the export branch still reads the generator from
                // thumbnailHelper for the preview report.
                thumbnailHelper.release();
            }
        });
    }

    /**
     * When trackId is not 0, the start time first goes through adjustTimeForTrack; trackId 0 uses
     * start as given. All five range methods share this rule and differ only in the editor call
     * and the final int argument.
     */
    protected void applyTrackRange(long assetId, long trackId, double start, double end) {
        if (trackId != 0L) {
            start = SdkProjectBuilder.instance.adjustTimeForTrack(editor.getVideoProject(), start, trackId);
        }
        editor.moveClip(assetId, trackId, start, end, 1);
    }

    /**
     * Shorthand for applyTrackRangeWithMode with change set to true.
     */
    protected void applyTrackRangeFromStart(long assetId, long trackId, double start, double end) {
        applyTrackRangeWithMode(true, assetId, trackId, start, end);
    }

    /**
     * Applies the same start adjustment as applyTrackRange, then adds a clip keyframe with 2 as
     * the last argument.
     */
    protected void applyTrackRangeWithMode(boolean change, long assetId, long trackId, double start, double end) {
        if (trackId != 0L) {
            start = SdkProjectBuilder.instance.adjustTimeForTrack(editor.getVideoProject(), start, trackId);
        }
        editor.addClipKeyframe(assetId, change, trackId, start, end, 2);
    }

    /**
     * Shorthand for applyTrackRangeWithSpeed with change set to true.
     */
    protected void applyTrackRangeToEnd(long assetId, long trackId, double start, double end) {
        applyTrackRangeWithSpeed(true, assetId, trackId, start, end);
    }

    /**
     * Differs from applyTrackRangeWithMode only in passing 4 as the last argument.
     */
    protected void applyTrackRangeWithSpeed(boolean change, long assetId, long trackId, double start, double end) {
        if (trackId != 0L) {
            start = SdkProjectBuilder.instance.adjustTimeForTrack(editor.getVideoProject(), start, trackId);
        }
        editor.addClipKeyframe(assetId, change, trackId, start, end, 4);
    }

    /**
     * Differs from applyTrackRangeWithMode only in passing 3 as the last argument.
     */
    protected void applyTrackRangeWithReverse(boolean change, long assetId, long trackId, double start, double end) {
        if (trackId != 0L) {
            start = SdkProjectBuilder.instance.adjustTimeForTrack(editor.getVideoProject(), start, trackId);
        }
        editor.addClipKeyframe(assetId, change, trackId, start, end, 3);
    }

    /**
     * 绑定预览View
     */
    public void bindPreviewView(PreviewTextureView previewTexture) {
        // Does nothing before a player is injected, so binding must come after injection.
        if (player == null) {
            return;
        }
        player.setPreviewTexture(previewTexture);
    }

    public VideoEditor getEditor() {
        return editor;
    }

    /**
     * clear disposes every pending subscription but leaves the container usable, so later
     * loadProject or restoreSnapshot calls still work. Results of cancelled work never reach the
     * view.
     */
    public void dispose() {
        disposables.clear();
    }

    public void setOnSetCurrentPtsListener(OnSetCurrentPtsListener currentPtsListener) {
        this.currentPtsListener = currentPtsListener;
    }

    /**
     * Receives the values passed to setCurrentPts; the second argument carries the track id.
     */
    public interface OnSetCurrentPtsListener {
        void onSetCurrentPts(double pts, long assetId);
    }
}
