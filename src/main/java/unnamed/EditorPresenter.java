/*
 * Drives the main editing screen. It changes the shared project through editor, keeps the preview
 * player in step through seekTo, and reports results to view. Many edits pause playback, change
 * the project, call loadProject with a tip string built from back_step_tips, then seek to a point
 * 0.01 inside the affected clip. Edits that need a reopened SDK track asset open it in an RxJava
 * callable on the io scheduler and apply it on the main thread, and each subscription goes into
 * disposables3. After attachPreviewListener registers it, it also receives the player's preview
 * events and forwards load, play, pause, error and end to the view.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Pair;
import android.view.View;

import com.kwai.video.editorsdk2.PreviewEventListener;
import com.kwai.video.editorsdk2.PreviewEventListener$$CC;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.EntityUIFilter;
import com.kwai.videoeditor.mvpModel.entity.TimeRange;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.VideoFilter;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;
import com.tencent.bugly.crashreport.CrashReport;
import com.yxcorp.gifmaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 编辑页的基本操作
 */
public class EditorPresenter extends BaseEditorPresenter implements AppUpdateContract, PreviewEventListener {
    /**
     * Collects the subscriptions of the asynchronous jobs started in prepareEditor,
     * addMediaTracks, copyTrack, setTrackPath, splitTrack and addPlaceholderTrack, so they can be
     * disposed together.
     */
    private CompositeDisposable disposables3 = new CompositeDisposable();

    public EditorPresenter(Context context, EditorView view, PreviewTextureView previewView) {
        super(context, view);
    }

    /**
     * A project without a cover gets the default one before the asset load below starts.
     */
    public void prepareEditor() {
        if (editor.getVideoProject().getCover() == null) {
            this.addDefaultCover();
        }
        // Loads the SDK assets, pauses and reads the playback state in the callable. The state is
        // then handled in the next lambda, and errors in the last one are reported.
        disposables3.add(Observable.fromCallable((Callable<Integer>) () -> {
            SdkProjectBuilder.instance.loadSdkAssets(this.editor.getVideoProject());
            this.editor.pause();
            return this.editor.getPlaybackState();
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Integer>) state -> {
            this.unmuteIfAllSilent();
            if (state == 0) {
                this.loadProject("");
            }
            this.view.setSelectedTrack(state);
            // The progress reset needs a first track, so an empty project skips it but still gets
            // the count and width updates below.
            if (editor.getVideoProject().getTrackAssets().size() >= 1) {
                this.view.setTextSize(this.editor.getVideoProject().getModelHeight());
                this.view.updateProgress(0, this.editor.getVideoProject().getTrackAssets().get(0).getId(), false);
            }
            this.view.onEffectRemoved(VideoProjectHelpersKt.countMainTrackAssets(this.editor.getVideoProject()));
            this.view.setTrackIndex(this.editor.getVideoProject().getModelWidth());
        }, (Consumer<Throwable>) error -> {
            // The failure is wrapped with the original error as its cause before being posted.
            CrashReport.postCatchedException(new Exception("exception on EditorPresenter, load sdk assets failed", error));
        }));
    }

    /**
     * Sets render mode 1 when every track has volume 0; the first non-zero volume ends the scan.
     * An empty track list leaves allSilent true, so it also sets mode 1.
     */
    private void unmuteIfAllSilent() {
        boolean allSilent = true;
        for (VideoTrackAsset track : this.editor.getVideoProject().getTrackAssets()) {
            if (track.getVolume() != 0) {
                allSilent = false;
                break;
            }
        }
        if (allSilent) {
            this.editor.setRenderMode(1);
        }
    }

    /**
     * Builds a project track for one media item, copying the project's first track's audio filter
     * and, for trackType 0, its padding options. It is marked for worker threads; addMediaTracks
     * and addPlaceholderTrack call it inside io-scheduler callables, where it also queries the
     * media duration.
     */
    @WorkerThread
    public VideoTrackAsset createTrackAsset(Media media, int trackType) {
        VideoTrackAsset trackAsset = VideoTrackAsset.newInstance();
        trackAsset.setPath(media.path);
        // Maps media type 0 to 1 and 1 to 2; any other value becomes 0.
        int type = media.type == 0 ? 1 : media.type == 1 ? 2 : 0;
        AudioEffects.AudioFilterConfig audioFilter = null;
        if (this.editor != null) {
            ArrayList<VideoTrackAsset> everyTracks = this.editor.getVideoProject().getTrackAssets();
            if (everyTracks != null && everyTracks.size() > 0) {
                VideoTrackAsset firstTrack = everyTracks.get(0);
                if (firstTrack.getAudioFilter() != null) {
                    // A new config receives the first track's type, strength and extra, so the new
                    // track does not share the config object itself with the first track.
                    audioFilter = new AudioEffects.AudioFilterConfig();
                    audioFilter.type = firstTrack.getAudioFilter().type;
                    audioFilter.strength = firstTrack.getAudioFilter().strength;
                    audioFilter.extra = firstTrack.getAudioFilter().extra;
                }
                // Padding is only inherited for trackType 0, which addMediaTracks passes; the
                // placeholder track uses 2 and gets none.
                if (trackType == 0 && firstTrack.getPaddingAreaOptions() != null) {
                    trackAsset.setPaddingAreaOptions(firstTrack.getPaddingAreaOptions());
                }
            }
        }
        trackAsset.setAudioFilter(audioFilter);
        trackAsset.setType(type);
        trackAsset.setTrackType(trackType);
        trackAsset.setSpeed(1);
        trackAsset.setVolume(1);
        double mediaDuration = SdkProjectBuilder.instance.getMediaDurationMs(media);
        // The clip starts at 0 and spans the reported duration divided by 1000, e.g. 4500 gives a
        // range of 0 to 4.5.
        trackAsset.setClipRange(new TimeRange(0, mediaDuration / 1000));
        return trackAsset;
    }

    /**
     * Inserts the picked media as new clips next to the current track, then seeks just past that
     * track.
     */
    public void addMediaTracks(List<Media> medias) {
        this.view.setFontName(this.context.getString(R.string.pick_select_media_finish_tips));
        this.pausePlayback();
        // Each project track and its opened SDK asset are added in the same loop pass, so both
        // lists stay aligned index for index.
        disposables3.add(Observable.fromCallable((Callable<Pair<List<VideoTrackAsset>, List<EditorSdk2.TrackAsset>>>) () -> {
            List<VideoTrackAsset> projectTracks = new ArrayList<>();
            List<EditorSdk2.TrackAsset> sdkTracks = new ArrayList<>();
            for (Media media : medias) {
                VideoTrackAsset projectTrack = createTrackAsset(media, 0);
                projectTracks.add(projectTrack);
                sdkTracks.add(SdkProjectBuilder.instance.openTrackAsset(projectTrack));
            }
            return new Pair<>(projectTracks, sdkTracks);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Pair<List<VideoTrackAsset>, List<EditorSdk2.TrackAsset>>>) result -> {
            // moveTrackAssets gets the current track, looked up by trackId, as anchor together
            // with both parallel lists.
            this.editor.moveTrackAssets(editor.getVideoProject().getTrackAssetById(this.trackId), result.first, result.second);
            this.view.onEffectRemoved(VideoProjectHelpersKt.countMainTrackAssets(editor.getVideoProject()));
            this.loadProject(this.context.getString(R.string.back_step_tips, this.context.getString(R.string.editor_add)));
            // Seeks 0.01 past the current track's end: a start of 4.0 plus a duration of 3.0 gives
            // 7.01.
            this.seekTo(VideoProjectHelpersKt.getAssetStartTime(editor.getVideoProject(), this.trackId) + this.editor.getVideoProject().getTrackAssetById(this.trackId).getClipRange().getDuration() + 0.01);
            this.view.onStart();
        }, (Consumer<Throwable>) error -> {
            // view.onStart runs on the failure path too, as it does after a success.
            CrashReport.postCatchedException(new Exception("exception on EditorPresenter, open track failed"));
            this.view.onStart();
        }));
    }

    /**
     * Uses CoverResourceBean's CUSTOM_DRAW_TYPE_NONE id; prepareEditor calls this only when the
     * project has no cover.
     */
    private void addDefaultCover() {
        VideoCover cover = VideoCover.newInstance();
        cover.setCoverId(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE());
        this.editor.setCover(cover);
    }

    /**
     * Pauses before handing the project's current cover and the clicked view to processCover.
     */
    public void onTrackEditClick(View trackView) {
        this.pausePlayback();
        this.processCover(true, null, null, getProject().getCover(), trackView);
    }

    /**
     * 倒放
     */
    public void toggleReverse() {
        this.pausePlayback();
        // When no track matches trackId it returns without saving or reporting, with playback
        // already paused.
        if (this.editor.getVideoProject().getTrackAssetById(this.trackId) == null) {
            return;
        }
        boolean shouldBeReversed = !this.editor.getVideoProject().getTrackAssetById(this.trackId).isReverse();
        this.editor.setClipMuted(this.trackId, shouldBeReversed);
        this.loadProject(this.context.getString(R.string.back_step_tips,
                this.context.getString(R.string.editor_playback)));
        // A negative pts is clamped so the seek never goes before 0.
        double seekTime = this.pts < 0 ? 0 : this.pts;
        this.seekTo(seekTime);
        KanasReporter.reportEvent("edit_video_rever_click");
    }

    /**
     * 更改视频的播放速度
     * <p>
     * 利用 editor.setClipVolume(trackId, speed) 改变
     */
    public void changeSpeed(boolean needSave, double speed, long trackId) {
        if (editor.getVideoProject().getTrackAssetById(trackId) == null) {
            return;
        }
        this.editor.setClipVolume(trackId, speed);
        // With needSave false the speed is applied without loadProject or a toast, yet the event
        // below is still reported.
        if (needSave) {
            int subtitleCount = this.editor.getVideoProject().getSubtitleAssets().size();
            // Warns only when the speed is not 1 and the project has at least one audio or
            // subtitle asset, e.g. speed 2.0 with one subtitle shows the toast, and speed 1.0
            // never does.
            if ((this.editor.getVideoProject().getAudioAssets().size() >= 1 || subtitleCount >= 1) && speed != 1) {
                ToastUtils.showToast(this.context,
                        this.context.getString(R.string.speed_change_music_subtitle_tips));
            }
            this.loadProject(this.context.getString(R.string.back_step_tips,
                    this.context.getString(R.string.editor_changespeed)));
        }
        KanasReporter.reportEventWithParams("edit_video_speed_change",
                EditExportReporter.createParams(new Pair<>("speed", String.valueOf(speed))));
    }

    /**
     * 选中某个轨道移动到该轨道边缘，方式为通过改变 pts，位于起始位置时，向右边游移 0.01 秒
     * 位置于终点时，向左移动 0.01 秒
     * ----------------------
     * | pts |   track   |  |
     * ----------------------
     *
     * @param selectedTrack 选中的轨道
     */
    public void seekToTrackEdge(TimeLineData.VideoTrack selectedTrack) {
        // Re-selecting the current track does nothing, and so does a track missing from the
        // project or one whose end time is negative.
        if (trackId == selectedTrack.getId()) {
            return;
        }
        if (editor.getVideoProject().getTrackAssetById(selectedTrack.getId()) == null) {
            return;
        }

        double currentStart = VideoProjectHelpersKt.getAssetStartTime(editor.getVideoProject(),
                selectedTrack.getId());
        double currentEnd = VideoProjectHelpersKt.getAssetEndTime(editor.getVideoProject(),
                selectedTrack.getId());
        if (currentEnd < 0) {
            return;
        }

        // A track starting after pts is entered at its head, otherwise at its tail: with start 5
        // and end 8, pts 2 seeks to 5.01 and pts 6 seeks to 7.99.
        if (currentStart > pts) {
            currentStart += 0.01;
        } else {
            currentStart = currentEnd - 0.01;
        }

        double seekPts = 0;
        // Results at or below 0 become 0.
        if (currentStart > 0) {
            seekPts = currentStart;
        }
        this.pausePlayback();
        this.seekTo(seekPts);
    }

    /**
     * Duplicates the selected track through editor.updateTrackAsset with a freshly opened SDK
     * asset, then seeks 0.01 into the returned copy.
     */
    public void copyTrack() {
        if (editor.getVideoProject().getTrackAssetById(trackId) == null) {
            return;
        }
        // 拷贝选中的轨道
        VideoTrackAsset selectedTrack = SdkProjectBuilder.instance.findTrackAssetById(trackId,
                editor.getVideoProject());
        if (selectedTrack != null) {
            // Opening the SDK asset runs on the io scheduler; the project changes only in the
            // main-thread consumer.
            disposables3.add(Observable.fromCallable((Callable<EditorSdk2.TrackAsset>) () -> SdkProjectBuilder.instance.openTrackAsset(selectedTrack))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<EditorSdk2.TrackAsset>) sdkAsset -> {
                        this.player.pause();
                        VideoTrackAsset newTrack = this.editor.updateTrackAsset(selectedTrack, sdkAsset);
                        this.loadProject(this.context.getString(R.string.back_step_tips, this.context.getString(
                                R.string.editor_copy)));
                        this.view.onEffectRemoved(VideoProjectHelpersKt.countMainTrackAssets(
                                this.editor.getVideoProject()));
                        double newPts = VideoProjectHelpersKt.getAssetStartTime(this.editor.getVideoProject(), newTrack.getId())
                                + 0.01;
                        this.view.onOperationAction(VideoEditor.OperationAction.COPY);
                        this.seekTo(newPts);
                        KanasReporter.reportEvent("edit_video_copy_click");
                    }, (Consumer<Throwable>) error -> {
                        CrashReport.postCatchedException(new Exception("exception on EditorPresenter, open track failed", error));
                    }));
        }
    }

    /**
     * Points the selected track at another media file. The SDK asset is reopened off the main
     * thread; the clip keeps its range, speed and effects.
     */
    public void setTrackPath(String path) {
        if (path == null || getFocusTrack() == null) {
            return;
        }
        this.pausePlayback();
        ArrayList<VideoTrackAsset> tracks = this.editor.getVideoProject().getTrackAssets();
        VideoTrackAsset selectedTrack = null;
        // The loop has no break, so if ids repeat the last matching track is used.
        for (VideoTrackAsset track : tracks) {
            if (track.getId() == this.trackId) {
                selectedTrack = track;
            }
        }
        if (selectedTrack == null) {
            return;
        }
        VideoTrackAsset target = selectedTrack;
        String oldPath = target.getPath();
        // The path changes before the asynchronous open, and the error handler restores oldPath,
        // so a failed open leaves the track's path as it was.
        target.setPath(path);
        disposables3.add(Observable.fromCallable((Callable<EditorSdk2.TrackAsset>) () -> SdkProjectBuilder.instance.openTrackAsset(target))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<EditorSdk2.TrackAsset>) sdkAsset -> {
                    target.setSdkTrackAsset(sdkAsset);
                    // The edited list goes back through setTrackAssets before loadProject, and the
                    // seek keeps the current pts.
                    this.editor.setTrackAssets(tracks);
                    this.loadProject(this.context.getString(R.string.back_step_tips, this.context.getString(R.string.all_edit)));
                    this.seekTo(this.pts);
                }, (Consumer<Throwable>) error -> {
                    target.setPath(oldPath);
                    CrashReport.postCatchedException(new Exception("exception on EditorPresenter, open track failed"));
                }));
    }

    public void splitTrack() {
        if (editor.getVideoProject().getTrackAssetById(trackId) == null) {
            return;
        }

        // 分割轨道的逻辑，一分为二
        VideoTrackAsset selectedTrack = SdkProjectBuilder.instance.findTrackAssetById(trackId,
                editor.getVideoProject());
        if (selectedTrack != null) {
            disposables3.add(Observable.fromCallable((Callable<EditorSdk2.TrackAsset>) () -> SdkProjectBuilder.instance.openTrackAsset(selectedTrack))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<EditorSdk2.TrackAsset>) sdkTrack -> {
                        // 停止视频的播放
                        this.player.pause();
                        // 分割点距离轨道首尾不足 0.1 秒时，不能进行分割
                        if ((selectedTrack.getDisplayRange().getStartTime() + 0.1) > pts
                                || (selectedTrack.getDisplayRange().getEndTime() - 0.1) < pts) {
                            // For a display range of 3 to 7, any pts below 3.1 or above 6.9, such
                            // as 3.05, ends here with no change; pts 5 goes on to split.
                            ToastUtils.showToast(this.context, this.context.getString(
                                    R.string.video_split_too_short));
                            return;
                        }
                        this.editor.splitTrackAsset(selectedTrack,
                                VideoProjectHelpersKt.getRelativeTime2(editor.getVideoProject(), trackId, pts),
                                sdkTrack);
                        this.loadProject(this.context.getString(R.string.back_step_tips, this.context.getString(R.string.editor_split)));
                        this.view.onEffectRemoved(VideoProjectHelpersKt.countMainTrackAssets(
                                editor.getVideoProject()));
                        // Seeks 0.01 before the cut, clamped at 0, e.g. pts 5 gives 4.99.
                        double seekTime = pts - 0.01;
                        if (seekTime < 0) {
                            seekTime = 0;
                        }
                        this.view.onOperationAction(VideoEditor.OperationAction.SPLIT);
                        this.seekTo(seekTime);
                        KanasReporter.reportEvent("edit_video_split_click");
                    }, (Consumer<Throwable>) error -> {
                        CrashReport.postCatchedException(new Exception("exception on EditorPresenter, open track failed", error));
                    }));
        }
    }

    /**
     * 切换静音
     */
    public void toggleMute() {
        this.pausePlayback();
        // The mode follows the project's getModelHeight: 0 gives render mode 1, reported as mute,
        // and any other value gives 0, reported as sound.
        int renderMode = this.editor.getVideoProject().getModelHeight() == 0 ? 1 : 0;
        this.editor.setRenderMode(renderMode);
        this.loadProject(this.context.getString(R.string.back_step_tips, this.context.getString(R.string.editor_mute)));
        this.view.setTextSize(renderMode);

        String type = renderMode == 1 ? "mute" : "sound";
        KanasReporter.reportEventWithParams("edit_mute_switch", EditExportReporter.createParams(new Pair<>(
                "status", type)));
    }

    public void undo() {
        this.pausePlayback();
        this.restoreSnapshot();
        KanasReporter.reportEvent("edit_undo_click");
    }

    public void clearFilter() {
        this.pausePlayback();
        // Sets the current track's filter to null; the report below uses the name none.
        this.editor.setClipFilter(this.trackId, (VideoFilter) null);
        this.loadProject(this.context.getString(R.string.back_step_tips,
                this.context.getString(R.string.reback_clear_filter)));
        KanasReporter.reportEventWithParams("edit_filter_item_click",
                EditExportReporter.createParams(new Pair<>("name", "none")));

    }

    /**
     * With shouldSave false only the filter changes. With allSynced the tip is fixed text;
     * otherwise the name comes from the filter manager, and if it knows no such filter the tip
     * stays empty, loadProject still runs and nothing is reported.
     */
    public void applyFilter(boolean allSynced, boolean shouldSave, String filterName, float intensity,
                            int filterId) {
        this.pausePlayback();
        VideoFilter filter = new VideoFilter(filterId, filterName, intensity);
        this.editor.setClipFilter(this.trackId, filter);
        if (shouldSave) {
            String tips = "";
            if (allSynced) {
                tips = this.context.getString(R.string.back_step_twotips, this.context
                        .getString(R.string.all_filter), this
                        .context.getString(R.string.all_edit));
            } else {
                EntityUIFilter uiFilter = VideoEditorApplication
                        .getInstance().getAppComponent()
                        .getFilterManager().findFilter(filterName);
                if (uiFilter != null) {
                    tips = this.context.getString(R.string.back_step_twotips,
                            this.context.getString(R.string.all_filter),
                            uiFilter.getFilterName());
                    KanasReporter.reportEventWithParams("edit_filter_item_click",
                            EditExportReporter.createParams(new Pair<>("name", uiFilter.getFilterName())));
                }

            }
            this.loadProject(tips);
        }
    }


    /**
     * Changes the track's clip bounds through setClipPosition with false, then seeks with the USER
     * action instead of SEEKTO.
     */
    public void trimTrackHead(long trackId, boolean seek, double startTime, double endTime) {
        this.pausePlayback();
        // 转场特效处理中的逻辑
        double offset = TransitionUtil.instance.getPreviousTransitionDuration(trackId,
                this.editor.getVideoProject().getTrackAssets());
        // startTime is pulled back by the previous transition's duration, e.g. 2.0 with a 0.3
        // transition before it becomes 1.7.
        startTime -= offset;
        this.editor.setClipPosition(trackId, startTime, endTime, false);
        double start = VideoProjectHelpersKt.getAssetStartTime(editor.getVideoProject(), trackId);
        double end = VideoProjectHelpersKt.getAssetEndTime(editor.getVideoProject(), trackId);
        double seekTime;
        // seek false lands 0.01 before the new end and seek true 0.01 after the new start, and the
        // result is clamped at 0.
        if (!seek) {
            seekTime = end - 0.01;
        } else {
            seekTime = start + 0.01;
        }
        this.seekWithAction(seekTime > 0 ? seekTime : 0, VideoPlayer.PlayerAction.USER);
    }

    public void trimTrackTail(long trackId, boolean seek, double startTime, double endTime) {

        this.pausePlayback();
        double offset = TransitionUtil.instance.getPreviousTransitionDuration(trackId,
                this.editor.getVideoProject().getTrackAssets());
        startTime -= offset;
        // Same offset and seek rule as trimTrackHead, but setClipPosition gets true and the change
        // is saved with loadProject before seeking.
        this.editor.setClipPosition(trackId, startTime, endTime, true);

        this.loadProject(this.context.getString(R.string.back_step_tips,
                this.context.getString(R.string.all_cut_into)));

        double start = VideoProjectHelpersKt.getAssetStartTime(editor.getVideoProject(), trackId);
        double end = VideoProjectHelpersKt.getAssetEndTime(editor.getVideoProject(), trackId);
        double seekTime;
        if (seek) {
            seekTime = start + 0.01;
        } else {
            seekTime = end - 0.01;
        }

        this.seekTo(seekTime > 0 ? seekTime : 0);
        KanasReporter.reportEvent("edit_video_clip_duration");
    }

    /**
     * Seeks issued by edits use the SEEKTO action; only trimTrackHead calls seekWithAction with
     * USER.
     */
    public void seekTo(double positionTime) {
        this.seekWithAction(positionTime, VideoPlayer.PlayerAction.SEEKTO);
    }

    /**
     * Every seek passes through here, handing the same time value to the player and to the editor.
     */
    private void seekWithAction(double ptsTime, VideoPlayer.PlayerAction action) {
        this.player.seekTo(ptsTime, action);
        this.editor.setPlaybackSpeed(ptsTime);
    }

    @Override
    public void onLoadedData(PreviewPlayer previewPlayer) {
        this.view.onReady();
    }

    @Override
    public void onPlay(PreviewPlayer previewPlayer) {
        // Mirrors the preview's playing flag into the view when a view is set.
        if (this.view != null) {
            this.view.setPlaying(previewPlayer.isPlaying());
        }
    }

    @Override
    public void onPause(PreviewPlayer previewPlayer) {
        // Clearing the current-pts listener also ends the auto-pause watcher that applyTransition
        // installs.
        this.view.onPreviewStop();
        this.setOnSetCurrentPtsListener(null);
    }

    @Override
    public void onError(PreviewPlayer previewPlayer) {
        this.view.onPreviewStop();
        // Code, type and message are reported only when the player exposes an error object.
        if (previewPlayer.getError() != null) {
            KanasReporter.reportEventWithParams("edit_play_error", EditExportReporter.createParams(
                    new Pair<>("play_error_code", String.valueOf(previewPlayer.getError().code)),
                    new Pair<>("play_error_type", String.valueOf(previewPlayer.getError().type)),
                    new Pair<>("play_error_msg", previewPlayer.getError().message)));
        }
    }

    @Override
    public void onTimeUpdate(PreviewPlayer previewPlayer, double pts) {
        // While the preview is playing, each time update calls player.prepare; a null player is
        // skipped.
        if (previewPlayer.isPlaying() && this.player != null) {
            this.player.prepare();
        }
    }

    @Override
    public void onEnd(PreviewPlayer previewPlayer) {
        this.view.onPreviewStop();
    }

    /**
     * Frame, waiting, slideshow, playing, seeking and seeked events need no handling here and are
     * left empty.
     */
    @Override
    public void onFrameRender(PreviewPlayer previewPlayer, double v, long[] ints) {

    }

    @Override
    public void onWaiting(PreviewPlayer previewPlayer) {
    }

    @Override
    public void onSlideShowReady(PreviewPlayer previewPlayer) {

    }

    @Override
    public void onPlaying(PreviewPlayer previewPlayer) {

    }

    /**
     * Registers this presenter for preview events; nothing happens while player is null.
     */
    public void attachPreviewListener() {
        if (this.player != null) {
            this.player.setEventListener(this);
        }
    }

    /**
     * The current-pts listener is cleared even when there is no player.
     */
    public void detachPreviewListener() {
        if (this.player != null) {
            this.player.setEventListener((PreviewEventListener) null);
        }
        this.setOnSetCurrentPtsListener(null);
    }

    @Override
    public void onSeeking(PreviewPlayer previewPlayer) {

    }

    @Override
    public void onSeeked(PreviewPlayer previewPlayer) {
    }

    /**
     * Returns null when the placeholder file is missing or isTailTrackTypeTwo holds for the
     * project; otherwise it builds a trackType 2 asset from that file.
     */
    private VideoTrackAsset createPlaceholderTrack() {
        VideoTrackAsset placeholderTrack = null;
        if (FileUtil.fileExists(StoragePaths.getPlaceholderPath()) && !VideoProjectHelpersKt.isTailTrackTypeTwo(this.editor.getVideoProject())) {
            Media ph = new Media(-1, StoragePaths.getPlaceholderPath(), 2000, 0, 0);
            placeholderTrack = this.createTrackAsset(ph, 2);
        }
        return placeholderTrack;
    }

    public void addPlaceholderTrack(boolean seek) {
        // The callable always returns a pair; the filter drops it when no placeholder was built,
        // so nothing is added or seeked.
        disposables3.add(Observable.fromCallable((Callable<Pair<VideoTrackAsset, EditorSdk2.TrackAsset>>) () -> {
            VideoTrackAsset placeholderTrack = this.createPlaceholderTrack();
            EditorSdk2.TrackAsset sdkTrack = placeholderTrack != null ? SdkProjectBuilder.instance.openTrackAsset(
                    placeholderTrack) : null;
            return new Pair<>(placeholderTrack, sdkTrack);
        }).filter((Predicate<Pair<VideoTrackAsset, EditorSdk2.TrackAsset>>) result -> result.first != null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Pair<VideoTrackAsset, EditorSdk2.TrackAsset>>) result -> {
                    long newTrackId = this.editor.addTrackAsset(result.first, result.second);
                    this.view.seekTo(newTrackId);
                    this.view.onEffectRemoved(VideoProjectHelpersKt.countMainTrackAssets(
                            this.editor.getVideoProject()));
                    // seek true leaves the position alone; false seeks to the new track's end, and
                    // `!(pts > 0)` also turns a NaN end into 0.
                    if (!seek) {
                        double pts = VideoProjectHelpersKt.getAssetEndTime(editor.getVideoProject(), newTrackId);
                        if (!(pts > 0)) {
                            pts = 0;
                        }
                        this.view.onOperationAction(VideoEditor.OperationAction.ADD);
                        this.seekTo(pts);
                    }
                }, (Consumer<Throwable>) error -> {

                }));
    }

    /**
     * 对视频进行转场的处理
     */
    public void applyTransition(@NonNull EditorTransitionPopView.VideoPositionType videoPositionType,
                                @Nullable Long trackId, int effectId) {
        // A head position or a null trackId leaves the project untouched.
        if (videoPositionType == EditorTransitionPopView.VideoPositionType.POSITION_HEAD || trackId == null) {
            return;
        }
        AudioEffects.TransitionParam transitionParam = new AudioEffects.TransitionParam();
        float duration;
        // effectId 0 means duration 0; 10 gives 0.3, while 11 and every other id give 0.8.
        if (effectId != 0) {
            switch (effectId) {
                case 10:
                    duration = 0.3f;
                    break;
                case 11:
                    duration = 0.8f;
                    break;
                default:
                    duration = 0.8f;
                    break;
            }
        } else {
            duration = 0;
        }
        transitionParam.duration = duration;
        transitionParam.type = effectId;

        // canApplyTransition shows its own toast when the neighbouring tracks rule the transition
        // out.
        if (!canApplyTransition(trackId, transitionParam)) {
            return;
        }
        this.editor.setClipTransition(trackId, transitionParam);
        this.loadProject(this.context.getString(R.string.back_step_tips, this.context.getString(R.string.all_transfer)));
        // 从轨道结束前 1 秒开始播放，越过转场 2.5 秒后暂停
        double seekTime = VideoProjectHelpersKt.getAssetEndTime(this.editor.getVideoProject(), trackId) - 1.0;
        seekTime = seekTime > 0 ? seekTime : 0;
        this.seekTo(seekTime);
        double finalSeekTime = seekTime;
        // Pauses once playback passes the seek point plus 2.5: a track ending at 6 seeks to 5 and
        // pauses at 7.5, and a track ending before 1 starts at 0 and pauses at 2.5. The listener
        // stays until onPause or detachPreviewListener clears it.
        setOnSetCurrentPtsListener((currentPts, trackId1) -> {
            if (currentPts >= finalSeekTime + 1.0 + 1.5) {
                pausePlayback();
            }
        });
        startPlayback();
    }

    /**
     * Checks the cut with a type 0, zero-duration transition; head positions always open the
     * popup, and rejected cuts call onCancel.
     */
    public void onTransitionSelected(TimeLineData.VideoTrack cutTrack, EditorTransitionPopView.VideoPositionType videoPositionType) {
        AudioEffects.TransitionParam transitionParam = new AudioEffects.TransitionParam();
        transitionParam.type = 0;
        transitionParam.duration = 0;
        if (videoPositionType == EditorTransitionPopView.VideoPositionType.POSITION_HEAD || canApplyTransition(cutTrack.getId(), transitionParam)) {
            this.view.showTransitionPopup(cutTrack, videoPositionType);
        } else {
            this.view.onCancel();
        }
    }

    public void setMuted(boolean muted) {
        this.editor.setMuted(muted);
    }

    /**
     * Finds the track's neighbours in project order and lets TransitionUtil decide: 0 allows the
     * transition, 1 and 2 show different toasts, and any other value is logged. Every result
     * except 0 returns false.
     */
    private boolean canApplyTransition(final long trackId, final AudioEffects.TransitionParam transitionParam) {
        List<VideoTrackAsset> assets = this.editor.getVideoProject().getTrackAssets();
        int cutIndex = this.indexOfTrack(trackId);
        int preIndex = cutIndex - 1;
        int nextIndex = cutIndex + 1;
        if (cutIndex == -1) {
            Logger.error("EditorPresenter", "can not find current track to add transition, cutIndex = " + cutIndex);
            return false;
        }

        VideoTrackAsset cutAsset = assets.get(cutIndex);
        if (cutAsset == null) {
            Logger.error("EditorPresenter", "can not find current track to add transition, cutIndex = " + cutIndex);
            return false;
        }

        VideoTrackAsset preAsset = preIndex >= 0 ? assets.get(preIndex) : null;
        // The first track has no previous asset and the last has no next one, so null is passed
        // for that side.
        VideoTrackAsset nextAsset = nextIndex <= assets.size() - 1 ? assets.get(nextIndex) : null;

        int transitionCheck = TransitionUtil.instance.checkTransition(transitionParam, cutAsset, preAsset, nextAsset);
        switch (transitionCheck) {
            case 0:
                return true;
            case 1:
                ToastUtils.showToast(context, context.getString(R.string.transfer_not_satisfied_cause_reverse));
                return false;
            case 2:
                ToastUtils.showToast(context, context.getString(R.string.transfer_not_satisfied));
                return false;
            default:
                Logger.error("EditorPresenter", "no support transition result is " + transitionCheck);
                return false;
        }
    }

    /**
     * 找到该视频所属的 index
     */
    private int indexOfTrack(long trackId) {
        // index starts at -1 and is raised before each compare, so the first track reports 0; no
        // match returns -1.
        int index = -1;
        for (VideoTrackAsset track : this.editor.getVideoProject().getTrackAssets()) {
            index++;
            if (track.getId() == trackId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Forwards to the default behaviour held in PreviewEventListener$$CC.
     */
    @Override
    public void onMvServiceDidInitialized(PreviewPlayer previewPlayer) {
        PreviewEventListener$$CC.onMvServiceDidInitialized(this, previewPlayer);
    }

}
