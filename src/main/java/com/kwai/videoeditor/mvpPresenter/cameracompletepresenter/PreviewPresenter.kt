/*
 * Drives a looping preview of the captured project inside a texture view, with a seek bar and
 * elapsed and total time labels. When arguments are bound, it wires the seek bar, gives the
 * project to the player, computes its duration, shows the total time and starts playback. It then
 * ties player event delivery to the activity's resume and pause. Player time updates flow back
 * through onTimeUpdate into the label and seek bar, while user drags flow the other way through
 * seekTo. The shared duration field converts between seconds and the 0–100 progress scale in both
 * directions.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter

import android.arch.lifecycle.Lifecycle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewEventListener
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.BasePresenter
import unnamed.FileUtil
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import unnamed.StringUtil
import java.util.ArrayList

class PreviewPresenter : BasePresenter(), PreviewEventListener {
    @BindView(R.id.camera_complete_preview_tv) @JvmField var previewView: PreviewTextureView? = null
    @BindView(R.id.camera_complete_preview_btn) @JvmField var playBtn: View? = null
    @BindView(R.id.camera_complete_seekbar) @JvmField var seekBar: SeekBar? = null
    @BindView(R.id.camera_complete_time_layout) @JvmField var timeLayout: View? = null
    @BindView(R.id.camera_complete_play_time) @JvmField var playTimeTV: TextView? = null
    @BindView(R.id.camera_complete_all_time) @JvmField var allTimeTV: TextView? = null

    @JvmField var player: VideoPlayer? = null
    @JvmField var project: EditorSdk2.VideoEditorProject? = null
    @JvmField var mediaPaths: ArrayList<String>? = null
    private var duration: Double = 0.0

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        // initSeekBar runs before setupProject, so duration is still 0.0 here; the listener reads
        // duration only when the user drags, by which time it has been computed.
        initSeekBar()
        setupProject()
        // A Lifecycle observer added while the activity is already resumed is brought up to that
        // state at once. So startPlayback attaches this presenter as the event listener right
        // away, and ON_PAUSE detaches it so no callbacks reach the views in the background.
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                startPlayback()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                stopPlayback()
            }
        })
    }

    private fun initSeekBar() {
        // With no paths or an empty list, the seek listener is never installed and the time row
        // keeps its layout visibility.
        val paths = mediaPaths ?: return
        if (paths.size == 0) {
            return
        }
        // Only the first path decides: an image hides the time row, but the seek listener below is
        // still installed.
        if (FileUtil.isImageName(paths[0])) {
            timeLayout?.visibility = View.GONE
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val videoPlayer = player ?: return
                    // Progress is a percentage of duration, e.g. progress 25 with duration 8.0 s
                    // seeks to 2.0 s.
                    videoPlayer.seekTo(seekBar.progress * duration / 100.0f, VideoPlayer.PlayerAction.SEEKTO)
                    // After seeking, a playing player is told to play again, while a paused one
                    // stays paused at the new position.
                    if (videoPlayer.isPlaying) {
                        videoPlayer.play()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    private fun setupProject() {
        player?.setProject(project)
        // Duration is computed once; it is the divisor in updatePlayTime and the multiplier when
        // seeking.
        duration = EditorSdk2Utils.getComputedDuration(project)
        player?.setLooping(true)
        setAllTime(duration)
        player?.play()
    }

    private fun startPlayback() {
        // Because the listener is set here and cleared in stopPlayback, onTimeUpdate, onPlay and
        // onPause arrive only while the activity is resumed.
        player?.setEventListener(this)
        player?.play()
        previewView?.onResume()
    }

    private fun stopPlayback() {
        player?.setEventListener(null)
        player?.pause()
        previewView?.onPause()
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        // Pause the view and detach the player from it before releasing the player.
        previewView?.onPause()
        previewView?.setPreviewPlayer(null)
        player?.release()
    }

    override fun onFrameRender(player: PreviewPlayer, currentTimestamp: Double, renderTextures: LongArray) {
    }

    override fun onTimeUpdate(player: PreviewPlayer, currentTime: Double) {
        updatePlayTime(currentTime)
    }

    /**
     * The play button hides on play and reappears in onPause, but only when the first media is not
     * an image; for image projects this code never changes it.
     */
    override fun onPlay(player: PreviewPlayer) {
        val paths = mediaPaths ?: return
        if (paths.isNotEmpty() && !FileUtil.isImageName(paths[0])) {
            playBtn?.visibility = View.GONE
        }
    }

    override fun onPlaying(player: PreviewPlayer) {
    }

    override fun onPause(player: PreviewPlayer) {
        val paths = mediaPaths ?: return
        if (paths.isNotEmpty() && !FileUtil.isImageName(paths[0])) {
            playBtn?.visibility = View.VISIBLE
        }
    }

    override fun onSeeking(player: PreviewPlayer) {
    }

    override fun onSeeked(player: PreviewPlayer) {
    }

    override fun onEnd(player: PreviewPlayer) {
    }

    override fun onLoadedData(player: PreviewPlayer) {
    }

    override fun onSlideShowReady(player: PreviewPlayer) {
    }

    override fun onWaiting(player: PreviewPlayer) {
    }

    private fun updatePlayTime(time: Double) {
        // Rounds to whole seconds before formatting, e.g. 3.6 s is shown as 4 s.
        val timeText = StringUtil.formatSeconds(Math.round(time).toDouble())
        playTimeTV?.text = timeText
        // Example: time 2.0 with duration 8.0 gives round(25.0) = 25. The resulting
        // onProgressChanged has fromUser false, so it does not seek back.
        seekBar?.progress = Math.round(time * 100 / duration).toInt()
    }

    private fun setAllTime(time: Double) {
        val timeText = StringUtil.formatSeconds(Math.round(time).toDouble())
        allTimeTV?.text = timeText
    }

    @OnClick(R.id.camera_complete_preview_tv)
    fun onPreviewClick() {
        // Tapping the preview toggles play and pause; the play button then follows through onPlay
        // and onPause while the listener is attached.
        val videoPlayer = player ?: return
        if (videoPlayer.isPlaying) {
            videoPlayer.pause()
        } else {
            videoPlayer.play()
        }
    }

    override fun onError(player: PreviewPlayer) {
    }
}
