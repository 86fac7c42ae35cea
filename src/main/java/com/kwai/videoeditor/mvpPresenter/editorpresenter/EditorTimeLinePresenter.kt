/*
 * Routes gestures from the time-axis view to the presenters that own each kind of track, and
 * drives the video-sort dialog. Marker drags, stretches, resizes and move-ends are dispatched by
 * whether the marker is a VideoTrack, AudioTrack or SubtitleTrack, and their millisecond values
 * are divided by 1000 so the presenters receive seconds. A marker action pauses playback, opens
 * EditorVideoSortFragment with the project's assets and creates a thumbnail generator. The dialog
 * then calls back into onAssetClick for thumbnails, onAssetsSorted to apply a new order and
 * onSortDismissed to release the generator. Thumbnail work runs on the RxJava single scheduler,
 * and its subscriptions are held until the view is destroyed.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.kwai.video.editorsdk2.ThumbnailGenerator
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.fragment.EditorVideoSortFragment
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList
import java.util.concurrent.Callable
import unnamed.BasePresenter
import unnamed.EditorActivityView
import unnamed.EditorPresenter
import unnamed.EditorSubtitlePresenter
import unnamed.KanasReporter
import unnamed.MusicPresenter
import unnamed.TimeLineController
import unnamed.TimeLineData.AudioTrack
import unnamed.TimeLineData.SubtitleTrack
import unnamed.TimeLineData.Track
import unnamed.TimeLineData.VideoTrack
import unnamed.getAssetStartTime
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 时间轴控制
 */

class EditorTimeLinePresenter : BasePresenter(), EditorVideoSortFragment.EditVideoSortDialogInterface,
        NewTimeAxisView.TimeAxisListener {
    override fun onMarkerSelectionChanged(marker: Track, isSelected: Boolean) {

    }

    override fun onMarkerMoved(marker: Track, isHead: Boolean, newAssetIndex: Int) {

    }

    override fun onMarkerRemove(marker: Track) {

    }

    override fun onTimelineScrollEnd() {

    }

    override fun onEditStart() {
    }


    /**
     * Controller that this presenter registers with as its TimeAxisListener in onArgumentsBound.
     */
    @JvmField var timeAxisView: TimeLineController? = null

    @JvmField var videoEditor: VideoEditor? = null

    @JvmField var videoTrackPresenter: EditorPresenter? = null

    @JvmField var audioTrackPresenter: MusicPresenter? = null

    @JvmField var effectTrackPresenter: EditorSubtitlePresenter? = null

    @JvmField var activityViewModel: EditorActivityViewModel? = null

    /**
     * Shared list of sort-dialog listeners; this presenter adds itself on bind and removes itself
     * in onDestroyViewDone, so it gets sort callbacks only while its view exists.
     */
    @JvmField var sortListeners: ArrayList<EditorVideoSortFragment.EditVideoSortDialogInterface>? = null


    @BindView(R.id.guide_view)
    @JvmField
    var guideView: GuideView? = null

    @JvmField var projectPlayer: VideoPlayer? = null

    @JvmField var tipView: EditorActivityView? = null

    @JvmField var timelinePlayer: VideoPlayer? = null

    @BindView(R.id.axis_view)
    @JvmField
    var markerContainer: FrameLayout? = null
    /**
     * Created in onMarkerAction and read by onAssetClick and onSortDismissed, so those need
     * onMarkerAction to have run first, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var thumbnailGenerator: ThumbnailGenerator
    @BindView(R.id.tv_current_time)
    @JvmField
    var tvCurrentTime: TextView? = null

    /**
     * Holds the thumbnail subscriptions from onAssetClick; clear() disposes them but keeps the
     * container usable for later additions.
     */
    private val disposables = CompositeDisposable()


    override fun onArgumentsBound() {
        super.onArgumentsBound()
        timeAxisView?.setTimeAxisListener(this)
        sortListeners?.add(this)
    }


    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        sortListeners?.remove(this)
        // Disposes pending thumbnail loads so no bitmap is delivered to an ImageView of a
        // destroyed view.
        disposables.clear()
    }

    /**
     * Only audio markers react; times arrive in milliseconds and are passed on in seconds, e.g.
     * startTimeMs 2500 becomes 2.5.
     */
    override fun onMarkerResize(marker: Track, startTimeMs: Double, rangeMs: Double) {
        if (marker is AudioTrack) {
            audioTrackPresenter?.seekAudioTo(marker.id, startTimeMs / 1000, rangeMs / 1000)
        }
    }

    override fun onTouchLockChanged(isLocked: Boolean) {
        hideCurrentTime()
        KanasReporter.reportEvent("edit_cover_rerang")
    }

    override fun onMarkerClick(marker: Track) {
        when (marker) {
            is VideoTrack -> {

                //元素位移引导图
                activityViewModel?.action?.let {
                    // The guide is shown only while the view model's action value is 0, and it is
                    // anchored on markerContainer, which the cast requires to be non-null.
                    if (it.value == 0) {
                        guideView?.showGuideAt(videoEditor?.videoProject?.modelWidth, "key_guide_timelinemark", markerContainer as View)
                    }
                }
                videoTrackPresenter?.seekToTrackEdge(marker)
            }
            is AudioTrack -> {
            }
            is SubtitleTrack -> {
            }
            else -> {
            }
        }
    }

    /**
     * Stretching is handled only for audio markers, which are cut to the new range; other track
     * types are ignored.
     */
    override fun onMarkerStretch(marker: Track, startTimeMs: Double, rangeMs: Double) {
        if (marker is AudioTrack) {
            audioTrackPresenter?.cutAudioAtTime(marker.id, startTimeMs / 1000, rangeMs / 1000)
        }
    }

    /**
     * isHead tells which end of the marker is being dragged; each track type forwards the live
     * range to its own presenter.
     */
    override fun onMarkerDragged(marker: Track, isHead: Boolean, startTimeMs: Double, rangeMs: Double) {
        when (marker) {
            is VideoTrack -> {
                videoTrackPresenter?.trimTrackHead(marker.id, isHead, startTimeMs / 1000, rangeMs / 1000)
            }
            is AudioTrack -> {
                audioTrackPresenter?.nudgeAudioPlayhead(marker.id, isHead, startTimeMs / 1000, rangeMs / 1000)
            }
            is SubtitleTrack -> {
                effectTrackPresenter?.nudgeSubtitle(marker.id, isHead, startTimeMs / 1000, rangeMs / 1000)
            }
            else -> {
            }
        }
    }

    /**
     * Called when the drag finishes, so the final range is committed through a different method
     * than the live updates in onMarkerDragged.
     */
    override fun onMarkerMoveEnd(marker: Track, isHead: Boolean, startTimeMs: Double, rangeMs: Double) {
        when (marker) {
            is VideoTrack -> {
                videoTrackPresenter?.trimTrackTail(marker.id, isHead, startTimeMs / 1000, rangeMs / 1000)
            }
            is AudioTrack -> {
                audioTrackPresenter?.trimAudioClip(marker.id, isHead, startTimeMs / 1000, rangeMs / 1000)
            }
            is SubtitleTrack -> {
                effectTrackPresenter?.rerangeSubtitle(marker.id, isHead, startTimeMs / 1000, rangeMs / 1000)
            }
            else -> {
            }
        }
    }

    override fun onAddTrailerClick() {
        videoTrackPresenter?.addPlaceholderTrack(false)
    }

    override fun onClipTransitionClick(clip: VideoTrack, position: EditorTransitionPopView.VideoPositionType) {
        videoTrackPresenter?.onTransitionSelected(clip, position)
    }

    /**
     * The label is set to GONE only in onAnimationEnd, so it stays visible while the scale_out
     * animation plays.
     */
    private fun hideCurrentTime() {
        //显示动画效果
        val anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.scale_out)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animPortion: Animation) {

            }

            override fun onAnimationEnd(animPortion: Animation) {
                tvCurrentTime?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animPortion: Animation) {

            }
        })
        tvCurrentTime?.startAnimation(anim)
    }

    override fun onMarkerAction(marker: Track) {
        // Playback is stopped before the sort dialog opens.
        activityViewModel?.setPlaying(false)

        val videoTrackAssets = videoEditor?.videoProject?.getTrackAssets()
        // Receives an empty list when the project has fewer than two assets.
        val videoTracks: ArrayList<VideoTrackInfo> = convertToTrackInfos(videoTrackAssets)
        EditorVideoSortFragment.newInstance(marker.id, videoTracks)
                .apply { show(this@EditorTimeLinePresenter.getActivity().supportFragmentManager, "EditorVideoSortFragment") }

        // A new generator is built on each action with a 150 by 150 size and takes its project
        // from projectPlayer.
        thumbnailGenerator = ThumbnailGenerator(getActivity().applicationContext, 0.5, THUMBNAIL_PIXEL_DIMENSION, THUMBNAIL_PIXEL_DIMENSION)
        thumbnailGenerator.project = projectPlayer?.project
    }

    companion object {
        private const val THUMBNAIL_PIXEL_DIMENSION = 150
    }

    override fun onAssetsSorted(videoTrackSorted: ArrayList<VideoTrackInfo>) {
        // Reordering is applied only when the dialog returns more than one entry.
        if (videoTrackSorted != null && videoTrackSorted.size > 1) {

            // The asset under the playhead and the old video size are captured before
            // setTrackInfos, so both can be compared with the state after the reorder.
            val videoTrackAssets = getAssetsAtTime()
            val lastHeight = videoEditor?.videoProject?.videoHeight
            val lastWidth = videoEditor?.videoProject?.videoWidth
            if (videoTrackAssets?.getOrNull(0) != null) {
                videoEditor?.setTrackInfos(videoTrackSorted)
                var beginTime: Double = 0.0
                videoEditor?.videoProject?.apply {
                    // Looks up where the clip that was under the playhead now starts, so playback
                    // follows that clip to its new position.
                    beginTime = getAssetStartTime(videoTrackAssets[0].id)
                }
                // Seeks 0.01 s past the clip start, e.g. a clip now beginning at 12.0 gives a seek
                // to 12.01.
                val seekTime = beginTime + 0.01
                val strSortTipsTemp = getContext().getString(R.string.back_step_tips, getString(R.string.video_editor_sort_tip))


                // When the size changed, the tip is passed through the view model's
                // subAssetFileUpdate instead of going directly to tipView.
                if (lastHeight != videoEditor?.videoProject?.videoHeight || lastWidth != videoEditor?.videoProject?.videoWidth) {
                    activityViewModel?.setSubAssetFileUpdate(strSortTipsTemp)
                    seekTo(seekTime)
                } else {
                    tipView?.onEvent(strSortTipsTemp)
                    seekTo(seekTime)
                }
            }
        }
    }

    override fun onAssetClick(asset: VideoTrackInfo, thumbnailImage: ImageView) {
        val generator = thumbnailGenerator
        // Requests the frame at the asset's displayTime within its source file, forcing the track
        // asset to fill the 150 by 150 thumbnail.
        val request = generator.newRequestBuilder()
                .setPositionByFilePositionSec(asset.path, asset.displayTime)
                .setProjectRenderFlagForceTrackAssetFill(true)
                .setThumbnailSize(THUMBNAIL_PIXEL_DIMENSION, THUMBNAIL_PIXEL_DIMENSION).build()
        val resultObservable = Observable.fromCallable(Callable<Bitmap?> {
            val result = generator.getThumbnailSync(request)
            // The thumbnail is dropped when the activity is finishing or destroyed; in RxJava 2 a
            // null from fromCallable is signalled as an error, which the no-op error consumer
            // swallows, leaving the ImageView unchanged.
            if (getActivity().isFinishing || getActivity().isDestroyed) {
                return@Callable null
            }


            if (!result.hasError()) {
                result.thumbnailBitmap
            } else {
                val exception = Exception("getThumbnailSync fail errorCode:${result.errorCode}, reason:${result.errorReason}")
                // Generator failures are reported to Bugly as caught exceptions with their code
                // and reason, and yield null instead of a bitmap.
                CrashReport.postCatchedException(exception)
                null
            }
        })
        // Generation runs on the single shared scheduler thread, so requests run one after
        // another, and the bitmap is set on the main thread.
        val thumbnailSubscription = resultObservable.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ThumbnailImageConsumer(thumbnailImage), ErrorIgnoringConsumer.noOpErrorConsumer
        )
        disposables.add(thumbnailSubscription)
    }

    override fun onSortDismissed() {
        val generator = thumbnailGenerator
        // Release is queued on the same single thread, so it runs after any thumbnail request
        // already queued there.
        Schedulers.single().scheduleDirect { generator.release() }

    }

    private fun getAssetsAtTime(): Array<VideoTrackAsset>? {
        // Uses time 0.0 when there is no timeline player.
        return videoEditor?.videoProject?.getTrackAssetsAt(timelinePlayer?.currentTime
                ?: 0.0)
    }

    /**
     * Returns an empty list unless there are at least two assets; each entry's duration is clip
     * end minus clip start, e.g. a clip from 3.0 to 7.5 gives 4.5.
     */
    private fun convertToTrackInfos(videoTrackAssets: ArrayList<VideoTrackAsset>?): ArrayList<VideoTrackInfo> {
        val convertInfoArray = ArrayList<VideoTrackInfo>()
        if (videoTrackAssets != null && videoTrackAssets.size > 1) {

            videoTrackAssets.forEach {
                val trackInfo = VideoTrackInfo(it.id, it.clipRange.startTime,
                        it.displayRange.startTime,
                        it.clipRange.endTime - it.clipRange.startTime,
                        it.path, it.trackType, it.speed, it.type)
                convertInfoArray.add(trackInfo)
            }
        }
        return convertInfoArray
    }

    /**
     * 将生成的缩略图设置到ImageView上
     */
    private class ThumbnailImageConsumer<T>(
            private val view: ImageView
    ) : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(t: T) {
            // Unchecked cast; any value that is not a Bitmap throws ClassCastException.
            setBitmap(t as Bitmap)
        }

        private fun setBitmap(bitmap: Bitmap) {
            view.setImageBitmap(bitmap)
        }
    }


    /**
     * Error consumer that accepts the throwable and does nothing with it.
     */
    private class ErrorIgnoringConsumer<T> private constructor() : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(t: T) {
            handleError(t as Throwable)
        }

        private fun handleError(t: Throwable) {
        }

        companion object {
            /**
             * One shared instance typed Any, so it can serve as the error handler of any
             * subscription.
             */
            val noOpErrorConsumer = ErrorIgnoringConsumer<Any>()
        }
    }

    private fun seekTo(time: Double) {
        // Seeks the timeline player with the SEEKTO action; if timelinePlayer is null this step is
        // skipped.
        timelinePlayer?.run {
            seekTo(time, VideoPlayer.PlayerAction.SEEKTO)
        }
        videoEditor?.setPlaybackSpeed(time)
    }

}
