/*
 * Keeps one editable video project model and applies editing calls to it. After each change it
 * recomputes the timeline layout and pushes the project to the preview player. Most mutators end
 * in notifyAction or notifyActionWithFlags, which lead to dispatchOperation: it prunes
 * transitions, lays tracks end to end, optionally re-syncs bound audio, subtitle, animated and
 * cover assets, applies the project to the player if one is set, and emits an OperationAction.
 * State shared by all of this is the project, the optional player and the subject. Snapshots and
 * reference counts live outside the object and are keyed by the project id, so that id must be set
 * before prepare, play, release or any snapshot call.
 */
package unnamed

import android.os.Looper
import android.support.annotation.UiThread
import android.util.Log
import android.util.Pair
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoAnimatedSubAsset
import com.kwai.videoeditor.mvpModel.entity.VideoAsset
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.entity.VideoFilter
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every mutation works in place on the held project, so callers that keep references to its assets
 * see the changes directly; most methods are annotated to run on the UI thread, and the dispatch
 * path checks this.
 */
class VideoEditorImpl(project: VideoProject):VideoEditor {
    private val logTag = "VideoEditorImpl"
    /**
     * Assigning a new project runs a full refresh and emits PROJECT_CHANGE; the initial value from
     * the constructor does not go through this setter, so construction emits nothing.
     */
    override var videoProject: VideoProject = project
        @UiThread set(project) {
            field = project
            notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        }

    /**
     * Null until setPlayerListener supplies one and again after restart; while null, every
     * applyProject call is skipped but actions are still emitted.
     */
    private var videoPlayer:PreviewVideoPlayer? = null


    /**
     * Emits the action of each finished dispatch; subscribers only receive actions emitted after
     * they subscribe.
     */
    private val updateSubject = PublishSubject.create<VideoEditor.OperationAction>()

    init {
        // A project without an id yet gets a random one.
        val id = videoProject.id
        if (id == null || id == 0L) {
            // removeAudioAsset only writes the given value into the project id, so a fresh random
            // SDK id becomes the project id here.
            removeAudioAsset(generateTrackId())
        }
    }

    @UiThread
    override fun observeOperations(): Flowable<VideoEditor.OperationAction> {
        // With LATEST, a subscriber that falls behind keeps only the most recent pending action,
        // so intermediate actions can be dropped.
        return updateSubject.toFlowable(BackpressureStrategy.LATEST)
    }

    @UiThread
    override fun prepare() {
        val application = VideoEditorApplication.getInstance()
        val cgz1 = application.getAppComponent()
        val cgy1 = cgz1.getProjectRefTracker()
        // Throws if the id is null; the init block ensures an id when the project is built, but
        // later writes through removeAudioAsset can change it.
        val l = videoProject.id!!

        // prepare removes a reference for this project id and play adds one, so the two change the
        // tracker's count in opposite directions.
        cgy1.removeReference(l)
    }


    @UiThread
    override fun pause() {
        val startTime = System.currentTimeMillis().toDouble()

        // Runs the same refresh as dispatchOperation with refresh on, but skips the transition
        // pruning and the main-thread check, and always asks the player to restart and seek.
        relayoutTracks()
        syncAudioAssets()
        syncSubtitleAssets()
        syncAnimatedSubAssets()
        syncCoverAsset()

        videoPlayer?.applyProject(videoProject, true, true)
        updateSubject.onNext(VideoEditor.OperationAction.PROJECT_CHANGE)

        // startTime is the wall-clock millisecond count as a Double, so this logs the elapsed
        // milliseconds of the refresh.
        Logger.d(logTag, "Coast time: ${System.currentTimeMillis() - startTime}")
    }

    @UiThread
    override fun restart() {
        videoPlayer?.release()
        // Dropping the reference after release keeps later refreshes from touching a released
        // player until setPlayerListener sets a new one.
        videoPlayer = null
    }

    @UiThread
    override fun play() {
        val application = VideoEditorApplication.getInstance()
        val cgz1 = application.getAppComponent()
        val cgy1 = cgz1.getProjectRefTracker()
        val l1 = videoProject.id!!

        cgy1.addReference(l1)
    }

    @UiThread
    override fun release() {
        //移除该工程的所有snapshot信息
        val l = videoProject.id!!
        // Snapshots are keyed by project id, so this clears every stored snapshot for the project
        // but leaves the model itself unchanged.
        VideoSnapshotDbHelper.deleteSnapshotsForProject(l)
    }

    @UiThread
    override fun isPlaying() = getPlaybackState() > 1

    @UiThread
    override fun getPlaybackState() = VideoSnapshotDbHelper.countSnapshots(videoProject.id!!).toInt()

    @UiThread
    override fun captureSnapshot(tips: String): VideoSnapshot {
        val project = videoProject

        val snapshot = VideoSnapshot(project, project.modelScale, tips)
        // The focus track is looked up at the project's modelScale value, the same value stored
        // into the snapshot.
        snapshot.focusTrackId = project.getAssetIdAtTime(project.modelScale)
        // The id assigned by the database insert is written back, so the returned snapshot can be
        // matched to its stored row.
        snapshot.id = VideoSnapshotDbHelper.insertSnapshot(snapshot)
        return snapshot
    }

    @UiThread
    override fun captureSnapshots(): Pair<VideoSnapshot, VideoSnapshot>? {
        // A pair needs at least two stored snapshots; with one or none the method returns null
        // without querying.
        if (getPlaybackState() > 1) {
            val l = videoProject.id!!
            val pair = VideoSnapshotDbHelper.getLatestPair(l)

            return if (pair != null) {
                val first = pair.first
                val second = pair.second
                // Rewraps the helper's result in a new android.util.Pair of the same two
                // snapshots; a null result from the helper also gives null.
                Pair(first, second)
            } else {
                null
            }
        } else {
            return null
        }
    }

    @UiThread
    override fun setPlayerListener(videoPlayer: PreviewVideoPlayer) {
        this.videoPlayer = videoPlayer
    }

    @UiThread
    override fun removeAudioAsset(id: Long) {
        // Only writes the given value as the project id; nothing is removed from the audio list
        // and no action is emitted.
        videoProject.id = id
    }

    @UiThread
    override fun setOutputPath(coverUrl : String) {
        videoProject.coverUrl = coverUrl
    }

    @UiThread
    override fun removeSubtitle(l: Long) {
        // Writes the value into modifyTime with no refresh; this setter and the ones below that do
        // not call notifyAction change only the model.
        videoProject.modifyTime = l
    }

    @UiThread
    override fun setCover(cover: VideoCover?) {
        videoProject.cover = cover
    }

    @UiThread
    override fun selectTrack(index: Int) {
        // Repeating the current index does nothing, so no refresh or emission happens for a
        // repeated selection.
        if(videoProject.modelIndex != index) {
            videoProject.modelIndex = index

            // Video type 1 uses a fixed positioning method, otherwise it depends on the selected index.
            val positioningMethod: Int
            // Example: videoType 1 always gives 2; otherwise index 3 gives 1 and index 0 or 7
            // gives 0.
            if (videoProject.videoType == 1) {
                positioningMethod = 2
            } else {
                positioningMethod = when(index) {
                    1, 2, 3, 4, 5 -> 1
                    else -> 0
                }
            }

            // One default transform instance is created and the same object is assigned to every
            // track.
            val transform = SdkProjectBuilder.instance.createDefaultTransform()
            videoProject.trackAssets.forEach {
                it.positioningMethod = positioningMethod
                it.assetTransform = transform
            }

            // Both player flags are true, so unlike notifyAction the player is asked to seek as
            // well as restart.
            notifyActionWithFlags(VideoEditor.OperationAction.OTHER, true, true)
        }
    }

    @UiThread
    override fun setProjectState(state: VideoProjectState) {
        videoProject.state = state
    }

    @UiThread
    override fun setPlaybackSpeed(speed: Double) {
        videoProject.modelScale = speed
    }

    @UiThread
    override fun setPreviewListener(style: AudioEffects.StyleParam) {
        videoProject.modelTransform = style
    }

    @UiThread
    override fun setBackgroundMusic(audioTextId: String) {
        videoProject.modelName = audioTextId
    }

    /**
     * 需要强刷视频编辑器的操作，通知VideoEditor状态改变
     */
    @UiThread
    private fun notifyAction(action: VideoEditor.OperationAction) {


        // Always re-syncs bound assets and asks the player to restart without seeking.
        notifyActionWithRefresh(true, action)
    }

    /**
     * 需要强刷视频编辑器，并指定播放器刷新参数的操作，通知VideoEditor状态改变
     */
    @UiThread
    fun notifyActionWithFlags(action: VideoEditor.OperationAction, restart: Boolean, seekTo: Boolean) {

        // Always re-syncs bound assets; only the two player flags are up to the caller.
        dispatchOperation(true, action, restart, seekTo)
    }

    @UiThread
    private fun notifyActionWithRefresh(refresh: Boolean, action: VideoEditor.OperationAction) {

        // When refresh is false only the transition pruning and track layout run; bound assets
        // keep their current ranges.
        dispatchOperation(refresh, action, true, false)
    }

    @UiThread
    private fun dispatchOperation(refresh: Boolean, action: VideoEditor.OperationAction, restart: Boolean, seekTo: Boolean) {
        // Fails when called off the main looper's thread, since the model and the player are
        // updated without locking.
        assert(Thread.currentThread() === Looper.getMainLooper().thread)

        val startTime = System.currentTimeMillis().toDouble()

        // Transitions are pruned before layout because relayoutTracks subtracts each remaining
        // transition's overlap from the timeline.
        fixTransitions()
        relayoutTracks()
        // The asset syncs come after the layout because they look up tracks by time and read the
        // new track display ranges.
        if (refresh) {
            syncAudioAssets()
            syncSubtitleAssets()
            syncAnimatedSubAssets()
            syncCoverAsset()
        }

        // The player receives the project only after the model is consistent, and subscribers are
        // told after the player has it.
        videoPlayer?.applyProject(videoProject, restart, seekTo)
        updateSubject.onNext(action)

        Logger.d(logTag, "Coast time: ${System.currentTimeMillis() - startTime}")
    }


    @UiThread
    fun relayoutTracks() {
        val list = videoProject.trackAssets
        var offset = 0.0 // End time of the previous track.
        var prevTrack: VideoTrackAsset? = null // The track before current one.
        for (curTrack in list) {
            val clipRange = curTrack.clipRange
            var displayRange = curTrack.displayRange
            if (displayRange == null) {
                // A track without a display range gets one sized to its clip, and that object is
                // then rewritten in place below.
                displayRange = TimeRange(0.0, clipRange.duration)
                curTrack.displayRange = displayRange
            }
            val trimmedDuration = clipRange.duration // The actual duration that should present.
            val trimmedOffset: Double
            if (prevTrack == null || prevTrack.transitionParam == null) {
                trimmedOffset = 0.0
            } else {
                // The overlap comes from the previous track's transition, since a transition joins
                // a track to the one after it.
                trimmedOffset = TransitionUtil.instance.getTransitionOverlap(prevTrack.transitionParam)
            }

            displayRange.startTime = offset - trimmedOffset
            offset += trimmedDuration - trimmedOffset
            displayRange.endTime = offset
            prevTrack = curTrack
        }

        videoProject.duration = offset
    }

    @UiThread
    private fun syncAudioAssets() {
        // Iterating a copy-on-write copy lets assets be removed inside forEach without a
        // ConcurrentModificationException; the trimmed copy then replaces the project's list.
        val list = CopyOnWriteArrayList(videoProject.audioAssets)
        list.forEach {
            val clipRange = it.clipRange
            // Audio assets must already carry a display range; addAudioAsset fills one in when
            // missing.
            val displayRange = it.displayRange!!
            var start = displayRange.startTime
            if (it.bindTrackId != 0L) {
                val trackAsset = videoProject.getTrackAssetAt(it.bindTrackId, displayRange.startTime)
                if (trackAsset == null) {
                    // An audio asset whose bound track is not found at its start time is dropped
                    // from the project.
                    list.remove(it)
                    return@forEach
                }
                // Maps the asset into timeline time through its track. Example: track display
                // start 4, track clip start 2, asset display start 3 gives 4 + 3 − 2 = 5.
                start = trackAsset.displayRange!!.startTime + it.displayRange!!.startTime - trackAsset.clipRange.startTime
            }
            // The start time is kept and only the end moves: it becomes the start plus the span
            // that shiftTime reports from the timeline start for the clip duration.
            displayRange.endTime = displayRange.startTime + (videoProject.shiftTime(start, clipRange.duration) - start)
            it.displayRange = displayRange
        }
        videoProject.replaceAudioAssets(list)
    }

    @UiThread
    private fun syncSubtitleAssets() {
        val list = CopyOnWriteArrayList(videoProject.subtitleAssets)
        list.forEach {
            val clipRange = it.clipRange
            var displayRange = it.displayRange
            if (displayRange == null) {
                // A missing display range defaults to the clip duration from time 0, as for
                // tracks.
                displayRange = TimeRange(0.0, clipRange.duration)
                it.displayRange = displayRange
            }
            if (it.bindTrackId != 0L) {
                val trackAsset = videoProject.getTrackAssetAt(it.bindTrackId, displayRange.startTime)
                if (trackAsset == null) {
                    // Subtitles bound to a track that can no longer be found at their start are
                    // dropped; unbound subtitles are always kept.
                    list.remove(it)
                }
            }
        }
        videoProject.replaceSubtitleAssets(list)
        // Overlap trimming runs after the replacement, so it only sees the subtitles that survived
        // pruning.
        SdkProjectBuilder.instance.trimOverlappingSubtitles(videoProject)
    }

    @UiThread
    private fun syncAnimatedSubAssets() {
        val list = CopyOnWriteArrayList<VideoAnimatedSubAsset>(videoProject.animatedSubAssets)
        list.forEach {
            val clipRange = it.clipRange
            var displayRange = it.displayRange
            if (displayRange == null) {
                displayRange = TimeRange(0.0, clipRange.duration)
                it.displayRange = displayRange
            }
            if (it.bindTrackId != 0L) {
                val trackAsset = videoProject.getTrackAssetAt(it.bindTrackId, displayRange.startTime)
                if (trackAsset == null) {
                    list.remove(it)
                }
            }
        }
        // Same pruning as for subtitles, but no overlap trimming follows.
        videoProject.replaceAnimatedSubAssets(list)
    }

    @UiThread
    private fun syncCoverAsset() {
        val cover = videoProject.cover
        if (cover == null) {
            return
        }
        var displayRange = cover.displayRange
        if (displayRange == null) {
            // A cover without a range gets an empty range at 0, which is then used to look up its
            // bound track.
            displayRange = TimeRange(0.0, 0.0)
            cover.displayRange = displayRange
        }
        if (cover.bindTrackId != 0L) {
            val trackAsset = videoProject.getTrackAssetAt(cover.bindTrackId, displayRange.startTime)
            if (trackAsset == null) {
                // The cover is unbound and its coverId reset when its track is gone, instead of
                // being removed like other assets.
                cover.coverId = CoverResourceBean.CUSTOM_DRAW_TYPE_NONE
                cover.bindTrackId = 0
            }
        } else {
            // An unbound cover always has its coverId reset on every sync.
            cover.coverId = CoverResourceBean.CUSTOM_DRAW_TYPE_NONE
        }
    }

    /**
     * Resync assets bindings after a split operation.
     */
    @UiThread
    private fun resyncAssetsAfterSplit(existTrack: VideoTrackAsset?, newTrack: VideoTrackAsset,
                                       existRange: TimeRange?, newRange: TimeRange?) {
        // Each asset list is remapped and replaced, so assets that no longer resolve to a track
        // disappear from the project.
        videoProject.replaceAudioAssets(remapAssetBindings(videoProject.audioAssets, existTrack, newTrack, existRange, newRange))
        videoProject.replaceSubtitleAssets(remapAssetBindings(videoProject.subtitleAssets, existTrack, newTrack, existRange, newRange))
        videoProject.replaceAnimatedSubAssets(remapAssetBindings(videoProject.animatedSubAssets, existTrack, newTrack, existRange, newRange))
        val cover = videoProject.cover
        if (cover != null) {
            val displayRange = cover.displayRange
            if (cover.bindTrackId != 0L) {
                // Only assets bound to the split track, and only when that track is reversed, have
                // their ranges mirrored; other assets keep their ranges.
                if (existTrack != null && cover.bindTrackId == existTrack.id && existTrack.isReverse) {
                    adjustRangeForSplit(displayRange!!, existTrack, newTrack, existRange, newRange)
                }
                // Rebinds to whatever track the lookup finds at the asset's start, so after a
                // split an asset can move to the new track.
                val newTrackTemp = videoProject.findTrackAssetOnPath(cover.bindTrackId, displayRange!!.startTime)
                if (newTrackTemp == null) {
                    cover.bindTrackId = 0L
                } else {
                    cover.bindTrackId = newTrackTemp.id!!
                }
            }
        }

        // The split itself inserts without notifying, so this single SPLIT emission covers the
        // insert and the rebinding together.
        notifyAction(VideoEditor.OperationAction.SPLIT)
    }

    /**
     * Remap asset bindings.
     */
    @UiThread
    private fun <T : VideoAsset> remapAssetBindings(assets: List<T>, existTrack: VideoTrackAsset?, newTrack: VideoTrackAsset?,
                                                    existRange: TimeRange?, newRange: TimeRange?): List<T> {

        // A copy-on-write copy allows removal while the for loop iterates; the caller receives the
        // pruned copy.
        val list = CopyOnWriteArrayList(assets)
        for (assetTemp in list) {
            val displayRange = assetTemp.displayRange
            if (assetTemp.bindTrackId != 0L) {
                if (existTrack != null && assetTemp.bindTrackId == existTrack.id && existTrack.isReverse) {
                    // Bound assets must have a display range here, and newTrack must be non-null
                    // whenever the bound track is the reversed split track.
                    adjustRangeForSplit(displayRange!!, existTrack, newTrack!!, existRange, newRange)
                }
                val newTrackTemp = videoProject.findTrackAssetOnPath(assetTemp.bindTrackId, displayRange!!.startTime)
                if (newTrackTemp == null) {
                    // Unbound assets are left untouched; only bound assets that resolve to no
                    // track are removed.
                    list.remove(assetTemp) // drop audio/subtitle that do not bind to any track.
                } else {
                    assetTemp.bindTrackId = newTrackTemp.id!!
                }
            }
        }

        return list
    }

    @UiThread
    private fun adjustRangeForSplit(displayRange: TimeRange, existTrack: VideoTrackAsset, newTrack: VideoTrackAsset,
                                    existRange: TimeRange?, newRange: TimeRange?) {
        // A non-reversed split passes null ranges, so the mirroring below only ever happens for
        // reversed tracks.
        if (existRange == null || newRange == null) {
            return
        }

        var shiftTime: Double
        // Assets starting up to the split point are mirrored into the existing track's new clip,
        // the rest into the new track's clip. Example: existRange 0 to 4, existing clip 6 to 10,
        // asset start 2 gives shift 0 + 10 − 2 = 8 and new start 6 + 10 − 8 = 8.
        if (displayRange.startTime <= existRange.endTime) {
            shiftTime = existRange.startTime + existTrack.clipRange.endTime - displayRange.startTime
            val duration = displayRange.duration
            displayRange.startTime = existTrack.clipRange.startTime + existTrack.clipRange.endTime - shiftTime
            displayRange.endTime = displayRange.startTime + duration
        } else {
            // Example for the other branch: newRange 4 to 10, new clip 0 to 6, asset start 7 gives
            // shift 4 + 6 − 7 = 3 and new start 0 + 6 − 3 = 3; in both branches the duration is
            // kept.
            shiftTime = newRange.startTime + newTrack.clipRange.endTime - displayRange.startTime
            val duration = displayRange.duration
            displayRange.startTime = newTrack.clipRange.startTime + newTrack.clipRange.endTime - shiftTime
            displayRange.endTime = displayRange.startTime + duration
        }
    }

    @UiThread
    override fun addAudioAsset(audioAsset: VideoAudioAsset, asset: EditorSdk2.AudioAsset): Long {
        audioAsset.sdkAudioAsset = asset
        audioAsset.id = generateTrackId()
        val clipRange = audioAsset.clipRange
        // Fix and display ranges are only defaulted when absent, so caller-supplied ranges are
        // kept.
        if (audioAsset.fixClipRange == null) {
            audioAsset.fixClipRange = TimeRange(0.0, clipRange.duration)
        }
        if (audioAsset.displayRange == null) {
            audioAsset.displayRange = TimeRange(0.0, clipRange.duration)
        }

        videoProject.addAudioAsset(audioAsset)
        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        Log.i("test","musicTest addAudio assetId:${audioAsset.id}")
       // Returns the freshly generated id, which replaces any id the asset had before.
       return audioAsset.id!!

    }

    @UiThread
    override fun setTrackAssets(trackAssets: ArrayList<VideoTrackAsset>) {
        // Replacing a whole list still runs the full refresh, so the new tracks are laid out and
        // bound assets re-synced.
        videoProject.trackAssets = trackAssets
        notifyAction(VideoEditor.OperationAction.OTHER)
    }

    @UiThread
    override fun setAudioAssets(audioAssets: ArrayList<VideoAudioAsset>) {
        videoProject.audioAssets = audioAssets
        notifyAction(VideoEditor.OperationAction.OTHER)
    }

    @UiThread
    override fun setSubtitles(subtitles: ArrayList<VideoSubtitleAsset>, forceUpdate:Boolean) {
        videoProject.subtitleAssets = subtitles
        if (forceUpdate) {
            // Both branches refresh bound assets; forceUpdate only changes which action
            // subscribers see.
            notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        } else {
            notifyAction(VideoEditor.OperationAction.OTHER)
        }
    }

    /**
     * Drops transitions that cannot be applied to the current track layout.
     */
    private fun fixTransitions() {
        // Walks the tracks from last to first and clears transitions that cannot apply. A
        // transition is dropped on a reversed track or when the track lacks duration for it. The
        // last track also loses any transition with an overlay duration, because no track follows
        // it. Walking down in pairs, a failing track also clears its predecessor's transition.
        var index = videoProject.trackAssets.size - 1

        if (index < 0) {
            return
        }

        val lastTrack = videoProject.trackAssets[index]
        val transition = lastTrack!!.transitionParam
        if (TransitionUtil.instance.isReverse(lastTrack) || !TransitionUtil.instance.hasEnoughDuration(lastTrack, transition)) {
            lastTrack.transitionParam = null
        }
        if (lastTrack.transitionParam != null) {
            if (TransitionUtil.instance.hasOverlayDuration(lastTrack.transitionParam.type)) {
                lastTrack.transitionParam = null
            }
        }

        // With a single track only the last-track checks apply, so the pair loop is skipped.
        if (index == 0)
            return

        val firstTrack = videoProject.trackAssets[0]
        val firstTransition = firstTrack!!.transitionParam
        if (TransitionUtil.instance.isReverse(firstTrack)
                || !TransitionUtil.instance.hasEnoughDuration(firstTrack, firstTransition)) {
            firstTrack.transitionParam = null
        }

        val list = videoProject.trackAssets
        // The loop starts at the last index, so the last track is checked again here together with
        // its predecessor.
        while (index >= 1) {
            val preTrack = list[index - 1]
            val nowTrack = list[index]
            if (TransitionUtil.instance.isReverse(nowTrack) || !TransitionUtil.instance.hasEnoughDuration(nowTrack, nowTrack!!.transitionParam)) {
                nowTrack.transitionParam = null
                // The predecessor's transition is cleared as well, so the pair no longer joins
                // with a transition.
                preTrack.transitionParam = null
            } else {
                if (!TransitionUtil.instance.hasEnoughDurationWithPrev(
                                nowTrack, nowTrack.transitionParam, preTrack, preTrack.transitionParam)) {

                    // When the pair lacks the duration for both transitions, the current
                    // transition yields only if the previous one has an overlay duration.
                    if (preTrack.transitionParam != null) {
                        if (TransitionUtil.instance.hasOverlayDuration(preTrack.transitionParam.type)) {
                            nowTrack.transitionParam = null
                        }
                    }
                }

                // Video tracks may not keep an overlay-duration transition even when the durations
                // suffice.
                if (TransitionUtil.instance.isVideoTrack(nowTrack)) {
                    if (nowTrack.transitionParam != null) {
                        if (TransitionUtil.instance.hasOverlayDuration(nowTrack.transitionParam.type)) {
                            nowTrack.transitionParam = null
                        }
                    }
                }
            }
            index--
        }

    }

    private fun generateTrackId(): Long {
        // Every track, asset and subtitle id created by this class, and the project id set in
        // init, comes from this SDK random id.
        return EditorSdk2Utils.getRandomID()
    }

    /**
     * 添加轨道，到最后
     */
    @UiThread
    override fun addTrackAsset(ctrlTrackAsset: VideoTrackAsset,
                                          asset: EditorSdk2.TrackAsset): Long {
        ctrlTrackAsset.sdkTrackAsset = asset
        ctrlTrackAsset.id = generateTrackId()
        val clipRange = ctrlTrackAsset.clipRange
        // fixClipRange is a new TimeRange copied from the clip range, so later edits to clipRange
        // do not change it.
        ctrlTrackAsset.fixClipRange = TimeRange(clipRange.startTime, clipRange.endTime)
        videoProject.addTrackAsset(ctrlTrackAsset!!)
        notifyAction(VideoEditor.OperationAction.ADD)
        return  ctrlTrackAsset.id!!
    }

    /**
     * 添加轨道，在某段之后（existTrack为空时插入到开头）
     */
    @UiThread
    private fun insertTrackAfter(existTrack: VideoTrackAsset?, newTrack: VideoTrackAsset,
                                             asset: EditorSdk2.TrackAsset, notify: Boolean): Long {
        newTrack.id = generateTrackId()
        newTrack.sdkTrackAsset = asset
        val clipRange = newTrack.clipRange
        newTrack.fixClipRange = TimeRange(clipRange.startTime, clipRange.endTime)

        // Index 0 prepends when no anchor track is given; an anchor whose id is not found gives −1
        // and nothing is inserted.
        var insertIndex = 0
        if (existTrack != null) {
            insertIndex = -1
            for ((i, track) in videoProject.trackAssets.withIndex()) {
                if (track.id == existTrack.id) {
                    insertIndex = i + 1
                    break
                }
            }
        }
        if (insertIndex != -1) {
            videoProject.insertTrackAsset(insertIndex, newTrack)
            if (notify) {
                notifyAction(VideoEditor.OperationAction.COPY)
            }
        }
        // The generated id is returned even when nothing was inserted, in which case a later
        // getTrackAssetById finds no track for it.
        return newTrack.id!!
    }

    /**
     * 在某段之后插入多个轨道（existTrack为空时插入到开头）
     */
    override fun moveTrackAssets(existTrack: VideoTrackAsset?, newTrackAssets: List<VideoTrackAsset>,
                                           trackArys: List<EditorSdk2.TrackAsset>):LongArray {
        // Returned ids match the input order; trackArys must have at least as many entries as
        // newTrackAssets.
        val ret = LongArray(newTrackAssets.size)

        for (i in newTrackAssets.indices) {
            val track = newTrackAssets[i]
            track.sdkTrackAsset = trackArys[i]
            track.id = generateTrackId()
            val clipRange = track.clipRange
            track.fixClipRange = TimeRange(clipRange.startTime, clipRange.endTime)
            // Ids are assigned to every track before the insert position is found, so they change
            // even if no insert happens.
            ret[i] = track.id!!
        }

        var insertIndex = 0
        val list = videoProject.trackAssets
        if (existTrack != null) {
            insertIndex = -1
            for ((i, valTrack) in list.withIndex()) {
                if (valTrack.id == existTrack.id) {
                    insertIndex = i + 1
                    break
                }
            }
        }
        if (insertIndex != -1) {
            // All tracks are inserted as one block at the found position, followed by a single ADD
            // refresh.
            videoProject.insertTrackAssets(insertIndex, newTrackAssets)
            notifyAction(VideoEditor.OperationAction.ADD)
        }

        return ret
    }

    /**
     * 删除轨道
     */
    @UiThread
    override fun removeClip(videoTrackId:Long) {
        val trackAsset = SdkProjectBuilder.instance.findTrackAssetById(videoTrackId, videoProject)

        if (trackAsset != null) {
            // An unknown id does nothing and emits nothing; assets bound to the removed track are
            // pruned by the refresh that follows.
            videoProject.removeTrackAsset(trackAsset)
            notifyAction(VideoEditor.OperationAction.DELETE)
        }
    }

    /**
     * 重新排序轨道
     */
    @UiThread
    override fun setTrackInfos(sortedVideoTracks: ArrayList<VideoTrackInfo>) {
        // The reordering follows the given info list, and the full refresh then rewrites every
        // track's display range in the new order.
        videoProject.reorderTrackAssets(sortedVideoTracks)
        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
    }

    @UiThread
    override fun setClipLayer(id: Long, rotation:Int) {
        val item = SdkProjectBuilder.instance.findTrackAssetById(id, videoProject)
        if (item != null) {
            item.rotation = rotation
            notifyAction(VideoEditor.OperationAction.OTHER)
        }
    }

    @UiThread
    override fun setClipRotation(videoId: Long, volume: Double, type: Int) {
        // Type 0 sets a track's volume and type 1 an audio asset's volume; any other type, or an
        // unknown id, does nothing.
        when (type) {
            0 -> {
                val videoTrack = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)
                if (videoTrack != null) {
                    videoTrack.volume = volume
                    notifyAction(VideoEditor.OperationAction.OTHER)
                }
            }
            1 -> {
                val audio = videoProject.getAudioAssetById(videoId)
                if (audio != null) {
                    audio.volume = volume
                    notifyAction(VideoEditor.OperationAction.OTHER)
                }
            }
            else -> {
            }
        }
    }

    override fun setRenderMode(mode:Int) {
        // Writes the mode into modelHeight and refreshes.
        videoProject.modelHeight = mode
        notifyAction(VideoEditor.OperationAction.OTHER)
    }

    override fun setMuted(isMuted : Boolean) {
        // The flag is stored as given into isEnabled.
        videoProject.isEnabled = isMuted
        notifyAction(VideoEditor.OperationAction.OTHER)
    }

    @UiThread
    override fun splitTrackAsset(existTrack: VideoTrackAsset, value: Double,
                                            sdkTrackAsset: EditorSdk2.TrackAsset): VideoTrackAsset? {
        // The split point must lie strictly inside the clip range; a point at either end, or
        // outside, returns null and changes nothing.
        if (!existTrack.clipRange.contain(value)
                || value == existTrack.clipRange.startTime || value == existTrack.clipRange.endTime) {
            return null
        }

        val newTrack: VideoTrackAsset = existTrack.cloneObject() as VideoTrackAsset
        var existRange: TimeRange? = null
        var newRange: TimeRange? = null

        // A reversed track keeps the later part of its source clip. Example: clip 0 to 10 split at
        // 4 sets existRange to 0 to 4, moves the existing clip start to 10 − 4 + 0 = 6, and sets
        // the new track's clip end to 6.
        if (existTrack.isReverse) {
            existRange = TimeRange(existTrack.clipRange.startTime, value)
            existTrack.clipRange.startTime = existTrack.clipRange.endTime - value + existTrack.clipRange.startTime
            existTrack.fixClipRange = TimeRange(existTrack.clipRange.startTime, existTrack.clipRange.endTime)

            newRange = TimeRange(value, newTrack.clipRange.endTime)
            newTrack.clipRange.endTime = existTrack.clipRange.startTime

            newTrack.fixClipRange = TimeRange(newTrack.clipRange.startTime, newTrack.clipRange.endTime)
        } else {
            // Example: clip 2 to 10 split at 6 leaves the existing track 2 to 6 and gives the new
            // track 6 to 10.
            existTrack.clipRange.endTime = value
            existTrack.fixClipRange = TimeRange(existTrack.clipRange.startTime, existTrack.clipRange.endTime)

            newTrack.clipRange.startTime = value
            newTrack.fixClipRange = TimeRange(newTrack.clipRange.startTime, newTrack.clipRange.endTime)
        }
        newTrack.sdkTrackAsset = sdkTrackAsset

        // The existing track now ends at the split point, so its transition is removed while the
        // copy keeps the original one.
        existTrack.transitionParam = null


        // Inserted without notification, because resyncAssetsAfterSplit emits SPLIT once the
        // bindings are remapped.
        val id = insertTrackAfter(existTrack, newTrack, sdkTrackAsset, false)
        resyncAssetsAfterSplit(existTrack, newTrack, existRange, newRange)
        return videoProject.getTrackAssetById(id)
    }

    /**
     * 复制轨道，插入到原轨道之后
     */
    @UiThread
    override fun updateTrackAsset(existTrack: VideoTrackAsset,
                                  sdkTrackAsset: EditorSdk2.TrackAsset): VideoTrackAsset {
        var newTrack :VideoTrackAsset = existTrack!!.cloneObject() as VideoTrackAsset
        newTrack!!.sdkTrackAsset = sdkTrackAsset
        // The copy starts without a transition; the original keeps its own.
        newTrack.transitionParam = null

        // Notifies with COPY, unlike the split path, because no rebinding step follows.
        var id = insertTrackAfter(existTrack, newTrack, sdkTrackAsset, true)
        return videoProject.getTrackAssetById(id)
    }

    /**
     * 设置轨道速度
     */
    @UiThread
    override fun setClipVolume(videoId: Long, speed:Double) {
        val item = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)

        if (item != null) {
            // Writes the value into the track's speed and refreshes.
            item.speed = speed
            notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        }
    }

    /**
     * 设置是否倒放
     */
    @UiThread
    override fun setClipMuted(videoId: Long, isReverse : Boolean) {
        val trackAsset = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)

        if (trackAsset != null) {
            trackAsset.isReverse = isReverse
            // Writes isReverse and emits REBACK; the refresh's pruning then drops transitions that
            // a reversed track cannot keep.
            notifyAction(VideoEditor.OperationAction.REBACK)
        }
    }

    /**
     * 设置轨道滤镜
     */
    @UiThread
    override fun setClipFilter(videoId: Long, videoFilter: VideoFilter?) {
        val trackAsset = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)

        if (trackAsset != null){
            trackAsset.filter = videoFilter
            notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        }
    }

    @UiThread
    override fun setClipPosition(videoId: Long, start: Double, end : Double, notify : Boolean) {
        val item = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)
        if (item != null) {
            item.clipRange = TimeRange(start, end)
            // With notify false, only the transitions and layout are recomputed; bound assets are
            // not re-synced and OTHER is emitted.
            notifyActionWithRefresh(notify, if (notify)
                VideoEditor.OperationAction.PROJECT_CHANGE
            else
                                        VideoEditor.OperationAction.OTHER)
        }
    }

    @UiThread
    override fun setClipTransition(videoId: Long, transitionParam: AudioEffects.TransitionParam?) {
        val item = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)
        if (item != null) {
            item.transitionParam = transitionParam
        }
        // The refresh and emission happen even when no track has the given id.
        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
    }

    @UiThread
    override fun setClipBlendMode(videoId: Long,  positioningMethod:Int) {
        val item = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)
        if (item != null) {
            // The track's transform is reset to a new default before its positioning method
            // changes.
            item.assetTransform =  SdkProjectBuilder.instance.createDefaultTransform()
            item.positioningMethod = positioningMethod
            notifyAction(VideoEditor.OperationAction.OTHER)
        }
    }

    @UiThread
    override fun seekTo(positioningMethod:Int) {
        videoProject.trackAssets.forEach {
            // Each track gets its own new default transform here, unlike selectTrack, which shares
            // one.
            it.assetTransform = SdkProjectBuilder.instance.createDefaultTransform()
            it.positioningMethod = positioningMethod
        }
        notifyAction(VideoEditor.OperationAction.OTHER)
    }

    @UiThread
    override fun setClipEffect(videoId: Long, assetTransform: AudioEffects.AssetTransform) {
        val item = SdkProjectBuilder.instance.findTrackAssetById(videoId, videoProject)
        if (item != null) {
            item.assetTransform = assetTransform
            notifyAction(VideoEditor.OperationAction.OTHER)
        }
    }

    @UiThread
    override fun setTrackParam(positioningMethod:Int, assetTransform: AudioEffects.AssetTransform) {
        videoProject.trackAssets.forEach {
            it.positioningMethod = positioningMethod
            // Every track receives the same transform object, so a later in-place change to it
            // affects all tracks.
            it.assetTransform = assetTransform
        }
        notifyAction(VideoEditor.OperationAction.OTHER)
    }

    @UiThread
    override fun setLooping(isLooping: Boolean) {
        // Only stores the flag; no refresh or emission follows.
        videoProject.isModelReady = isLooping
    }

    @UiThread
    override fun setRenderListener(paddingAreaOptions: AudioEffects.PaddingAreaOptions) {
        videoProject.trackAssets.forEach {
            // Tracks of type 2 are skipped and keep their current padding options.
            if (it.trackType != 2) {
                it.paddingAreaOptions = paddingAreaOptions
            }
        }
        notifyAction(VideoEditor.OperationAction.OTHER)
    }

    @UiThread
    override fun selectClip(audioId: Long) {
        val audio = videoProject.getAudioAssetById(audioId)
        if (audio != null) {
            // Only a known audio id removes an asset and refreshes.
            videoProject.removeAudioAsset(audio)
            notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        }
    }

    @UiThread
    override fun setClipTransform(videoId: Long, start: Double, end: Double, type: Int) {
        // Type 1 sets an audio clip range and type 2 a subtitle clip range; other types and
        // unknown ids are ignored.
        when(type) {
            1 -> {
                val audio1 = videoProject.getAudioAssetById(videoId)
                if (audio1 != null) {
                    audio1.clipRange = TimeRange(start, end)
                    notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
                }
            }

            2 -> {
                val subtitleAsset = videoProject.getSubtitleAssetById(videoId)
                if (subtitleAsset != null) {
                    subtitleAsset.clipRange = TimeRange(start, end)
                    notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
                }
            }
            else -> {

            }
        }
    }

    @UiThread
    override fun moveClip(dstAssetId:Long, dstTrackId:Long, start:Double, end:Double, type:Int) {
        when(type) {
            1 -> {
                val audio = videoProject.getAudioAssetById(dstAssetId)
                if (audio != null) {
                    // The end argument is a length: start 3 and end 2 give a display range of 3 to
                    // 5. Track id 0 unbinds the audio.
                    if (dstTrackId == 0L) {
                        audio.bindTrackId = 0L
                        audio.displayRange = TimeRange(start, start + end)
                        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
                    } else if(dstTrackId>0L && videoProject.getTrackAssetById(dstTrackId)!=null){
                        audio.bindTrackId = dstTrackId
                        audio.displayRange = TimeRange(start, start + end)
                        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
                    }
                }
            }
            2, 3, 4 -> {
                // Types 2 to 4 always notify on this path, because status is passed as true.
                addClipKeyframe(dstAssetId, true, dstTrackId, start, end, type)
            }
            else -> {

            }
        }
    }

    @UiThread
    override fun addSubtitles(subtitles: List<VideoSubtitleAsset>,
                                         sdkTrackAssets: List<EditorSdk2.SubAsset>): LongArray{
        val ret = LongArray(subtitles.size)
        subtitles.forEachIndexed { index, item->
            item.sdkSubtitleAsset = sdkTrackAssets[index]
            item.id = generateTrackId()
            val clipRange = item.clipRange
            item.fixClipRange = TimeRange(clipRange.startTime, clipRange.endTime)
            ret[index] = item.id!!
        }

        // All subtitles are added first and then one refresh runs, rather than one per subtitle.
        videoProject.addSubtitleAssets(subtitles)

        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)

        return ret
    }

    @UiThread
    override fun restoreClip(subtitleId: Long) {
        val subtitleAsset = videoProject.getSubtitleAssetById(subtitleId)

        if (subtitleAsset != null) {
            // Removing a subtitle runs a full refresh only when the id is found.
            videoProject.removeSubtitleAsset(subtitleAsset)
            notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        }
    }

    @UiThread
    override fun addClipKeyframe(dstAssetId:Long, status:Boolean, dstTrackId:Long, start:Double, end:Double, type:Int) {
        when(type) {
            2 -> {
                val subtitleAsset = videoProject.getSubtitleAssetById(dstAssetId)

                if (dstTrackId == 0L) {
                    throw IllegalArgumentException("videoTrackID = 0")
                } else if(dstTrackId>0L && videoProject.getTrackAssetById(dstTrackId)!=null && subtitleAsset != null){
                    subtitleAsset.bindTrackId = dstTrackId
                    subtitleAsset.displayRange = TimeRange(start, start + end)
                    if (status) {
                        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
                    }
                }
            }
            3 -> {
                val cover = videoProject.cover
                if (dstTrackId == 0L) {
                    throw IllegalArgumentException("videoTrackID = 0")
                } else if(dstTrackId>0L && videoProject.getTrackAssetById(dstTrackId)!=null){
                    // Assumes the project has a cover; a null cover throws here once the track
                    // check passes.
                    cover!!.bindTrackId = dstTrackId
                    cover.displayRange = TimeRange(start, start + end)
                    if (status) {
                        // Cover binding emits OTHER, while the other two types emit
                        // PROJECT_CHANGE.
                        notifyAction(VideoEditor.OperationAction.OTHER)
                    }
                }
            }
            4 -> {
                val animatedSubAsset = videoProject.getAnimatedSubAssetById(dstAssetId)
                if (dstTrackId == 0L) {
                    throw IllegalArgumentException("videoTrackID = 0")
                } else if(dstTrackId>0L && videoProject.getTrackAssetById(dstTrackId)!=null && animatedSubAsset != null){
                    animatedSubAsset.bindTrackId = dstTrackId
                    animatedSubAsset.displayRange = TimeRange(start, start + end)
                    if (status) {
                        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
                    }
                }
            }
            else -> {

            }
        }
    }

    @UiThread
    override fun addAnimatedSubAsset(animatedSub: VideoAnimatedSubAsset,
                                                sdkAnimatedSub: EditorSdk2.AnimatedSubAsset): Long {
        animatedSub.sdkAnimatedSubAsset = sdkAnimatedSub
        animatedSub.id = generateTrackId()
        val clipRange = animatedSub.clipRange
        // As for subtitles, the fix range is a separate copy of the clip range.
        animatedSub.fixClipRange = TimeRange(clipRange.startTime, clipRange.endTime)

        videoProject.addAnimatedSubAsset(animatedSub)

        notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        return animatedSub.id!!
    }

    @UiThread
    override fun setClipAnimation(videoAssetId: Long, animatedSubAsset: VideoAnimatedSubAsset) {
        val videoAnimatedSubAsset = videoProject.getAnimatedSubAssetById(videoAssetId)
        // The stored asset is updated only when both the lookup by id and the passed object's id
        // match; only path and keyFrames are copied.
        if (videoAnimatedSubAsset != null
                && videoAnimatedSubAsset.id == animatedSubAsset.id) {
            videoAnimatedSubAsset.path = animatedSubAsset.path
            videoAnimatedSubAsset.keyFrames = animatedSubAsset.keyFrames
            notifyAction(VideoEditor.OperationAction.PROJECT_CHANGE)
        }
    }

    fun setTextVideoAssetModel(textVideoAssetModel: AudioEffects.TextBlock) {
        videoProject.modelConfig = textVideoAssetModel
        // Skips layout, asset syncs and the emission: the player gets the project directly,
        // without restart and with a seek.
        videoPlayer?.applyProject(videoProject, false, true)
    }
}
