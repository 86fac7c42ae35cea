/*
 * Handles the rotate and delete buttons for the video clip under the playhead. Both actions pause
 * playback, look up the clips at the player's current time and act only on the first one. Then,
 * depending on where that clip sits in the project's track list, they either recentre the cover
 * and request an export through showTip or pass an undo tip to the activity. Delete also reseeks
 * the player to just after the point where the removed clip began. The injected editor, player and
 * view fields are nullable, and each step is skipped when the object it needs is missing.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.tencent.bugly.crashreport.CrashReport
import unnamed.BasePresenter
import unnamed.EditorActivityView
import unnamed.EditorView
import unnamed.KanasReporter
import unnamed.countMainTrackAssets
import unnamed.getAssetStartTime

class EditorVideoTrackPresenter : BasePresenter() {

    @BindView(R.id.afr)
    @JvmField
    var revolveView: View? = null
    @BindView(R.id.aht)
    @JvmField
    var deleteView: View? = null

    @JvmField
    var editorView: EditorView? = null
    @JvmField
    var activityView: EditorActivityView? = null
    @JvmField
    var viewModel: EditorActivityViewModel? = null
    @JvmField
    var editor: VideoEditor? = null
    @JvmField
    var player: VideoPlayer? = null

    /**
     * Listeners are attached here, after binding, because the click handlers read the injected
     * editor, player and view model.
     */
    override fun onArgumentsBound() {
        super.onArgumentsBound()
        bindListeners()

    }

    private fun bindListeners() {
        revolveView?.setOnClickListener {
            rotate()
        }

        deleteView?.setOnClickListener {
            deleteTrackAsset()
            KanasReporter.reportEvent("edit_video_delete_click")
        }
    }

    private fun rotate() {
        viewModel?.setPlaying(false)
        val currentTime = player?.currentTime?: 0.0
        // Only the first clip at the playhead is rotated; a null or empty list leaves the project
        // unchanged and reports no event.
        val trackAsserts = editor?.videoProject?.getTrackAssetsAt(currentTime)
        trackAsserts?.let {
            val asset = it.getOrNull(0)
            if (asset!= null) {
                // Clips whose trackType is 2 are left as they are, with no tip and no report.
                if (asset.trackType == 2) {
                    return@let
                }

                // For example, a clip stored at 90 degrees is set to 180, and one at 270 wraps
                // back to 0.
                val rotationDegree = rotationFor(asset)
                editor?.setClipLayer(asset.id, rotationDegree)

                val tips = context.getString(R.string.back_step_tips,
                        getString(R.string.editor_roate))

                // Only the first clip in the track list with positioningMethod 0 takes the cover
                // and export path in showTip; every other clip reports its step to the activity.
                if (trackIndex(asset) == 0 && asset.positioningMethod == 0) {
                    showTip(tips)
                } else {
                    activityView?.onEvent(tips)
                }
                KanasReporter.reportEvent("edit_rotate_switch")
            }
        }
    }

    /**
     * Advances the rotation by one 90-degree step through 0, 90, 180 and 270; any other stored
     * value restarts at 0.
     */
    private fun rotationFor(asset: VideoTrackAsset): Int {
        return when (asset.rotation) {
            0 -> 90
            90 -> 180
            180 -> 270
            270 -> 0
            else -> 0
        }
    }

    /**
     * Linear search by id over the project's full track list. It returns -1 when the editor,
     * project or list is null or no clip matches, so callers treat that like any non-first
     * position.
     */
    private fun trackIndex(asset: VideoTrackAsset): Int {
        var index = -1
        editor?.videoProject?.trackAssets?.let {
            for (i in 0 until it.size) {
                if (it[i].id == asset.id) {
                    index = i
                    return@let
                }
            }
        }

        return index
    }

    private fun showTip(tips: String) {
        updateCover()

        editorView?.onExportRequested()
        viewModel?.setSubAssetFileUpdate(tips)
    }

    private fun updateCover() {

        // Moves the cover to 50,50 and writes it back through setCover; nothing happens when the
        // project has no cover.
        editor?.videoProject?.cover?.let {
            it.positionX = 50.0
            it.positionY = 50.0
            editor?.setCover(it)
        }

    }

    private fun deleteTrackAsset() {
        viewModel?.setPlaying(false)
        val currentTime = player?.currentTime ?: 0.0
        val trackAssets = editor?.videoProject?.getTrackAssetsAt(currentTime)
        // If no clip is found at the current time, the time, clip count and duration are sent to
        // Bugly as a caught exception and the delete is abandoned.
        if (trackAssets != null && trackAssets.size < 1) {
            val trackAssetsSize = editor?.videoProject?.trackAssets?.size ?: 0
            val durration = editor?.videoProject?.duration
            val exception = Exception("exception on EditorVideoTrackPresenter, " +
                    "trackAsserts is Empty, currentTime = $currentTime " +
                    "and trackAssetSize = $trackAssetsSize project duration =$durration")
            CrashReport.postCatchedException(exception)
            return
        }

        trackAssets?.get(0)?.let { asset ->
            val mainTrackCount = editor?.videoProject?.let {
                it.countMainTrackAssets()
            } ?: 0
            // Keeps the last main-track clip from being deleted: with one main-track asset of type
            // 0, the return below exits deleteTrackAsset with no change.
            val isOnlyOnMainAsset = mainTrackCount <= 1 &&
                    asset.type == 0
            if (isOnlyOnMainAsset) {
                return
            }

            // The index and start time are read before removeClip, while the clip can still be
            // found in the project by its id.
            val index = trackIndex(asset)
            val assetStartTime = editor?.videoProject?.let {
                val startTime = it.getAssetStartTime(asset.id)
                return@let startTime
            } ?: 0.0
            // Seeking 0.01 past the removed clip's start lands on whatever now occupies that spot;
            // for example, a clip starting at 4.0 gives 4.01.
            val seekToTime = assetStartTime + 0.01
            editor?.removeClip(asset.id)

            val tips = context.getString(R.string.back_step_tips, getString(R.string.editor_delete))
            if (index == 0 && asset.positioningMethod == 0) {
                showTip(tips)
            } else {
                activityView?.onEvent(tips)
            }

            val newMainTrackCount = editor?.videoProject?.let {
                return@let it.countMainTrackAssets()
            } ?: 0

            editorView?.onEffectRemoved(newMainTrackCount)
            val duration = editor?.videoProject?.duration?: 0.0
            // Clamps the target into 0..duration of the shortened project. For example, deleting a
            // final clip that started at 10.0 from a project now 10.0 long seeks to 10.0 rather
            // than 10.01.
            val time = when {
                seekToTime < 0 -> 0.0
                seekToTime > duration -> duration
                else -> seekToTime
            }
            seekTo(time)

        }

    }

    /**
     * Seeks the player, then passes the same time to the editor's setPlaybackSpeed.
     */
    private fun seekTo(time: Double) {
        player?.seekTo(time, VideoPlayer.PlayerAction.SEEKTO)
        editor?.setPlaybackSpeed(time)
    }
}
