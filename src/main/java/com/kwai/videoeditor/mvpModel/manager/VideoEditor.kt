/*
 * Declares what a video editor must offer over a VideoProject: track and clip edits keyed by Long
 * ids or positions, and subtitle, audio and animated assets. It also covers playback control,
 * snapshot capture and release. observeOperations exposes a Flowable of OperationAction values.
 */
package com.kwai.videoeditor.mvpModel.manager

import android.support.annotation.WorkerThread
import android.util.Pair

import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.mvpModel.entity.VideoAnimatedSubAsset
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.entity.VideoFilter
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo

import unnamed.AudioEffects
import unnamed.PreviewVideoPlayer
import io.reactivex.Flowable

interface VideoEditor {

  /**
   * Kinds of edit carried by the Flowable from observeOperations; NONE and OTHER sit beside the
   * specific edit kinds.
   */
  enum class OperationAction {
    NONE,
    COPY,
    SPLIT,
    ADD,
    DELETE,
    REBACK,
    PROJECT_CHANGE,
    OTHER
  }

  /**
   * Readable and writable, so callers may replace the whole project as well as read it.
   */
  var videoProject: VideoProject

  fun setPlaybackSpeed(speed: Double)

  fun selectTrack(position: Int)

  fun setTrackParam(position: Int, param: AudioEffects.AssetTransform)

  fun removeClip(position: Long)

  /**
   * Takes both the app-level asset and its SDK TrackAsset model and returns a VideoTrackAsset.
   */
  fun updateTrackAsset(asset: VideoTrackAsset, model: EditorSdk2.TrackAsset): VideoTrackAsset

  fun setClipVolume(clipId: Long, volume: Double)

  fun setClipTransform(clipId: Long, scaleX: Double, scaleY: Double, time: Int)

  fun setClipPosition(clipId: Long, x: Double, y: Double, isPreview: Boolean)

  fun setClipRotation(clipId: Long, r: Double, time: Int)

  fun setClipLayer(clipId: Long, layer: Int)

  fun moveClip(clipId: Long, parentId: Long, start: Double, duration: Double, time: Int)

  fun setClipEffect(clipId: Long, param: AudioEffects.AssetTransform)

  fun setClipTransition(clipId: Long, param: AudioEffects.TransitionParam?)

  fun setClipAnimation(clipId: Long, param: VideoAnimatedSubAsset)

  fun setClipFilter(clipId: Long, filter: VideoFilter?)

  fun setClipMuted(clipId: Long, muted: Boolean)

  fun setClipBlendMode(clipId: Long, mode: Int)

  /**
   * Takes time as a Long, while setClipTransform, setClipRotation and moveClip take an Int time.
   */
  fun addClipKeyframe(clipId: Long, isClip: Boolean, time: Long, x: Double, y:Double, op: Int)

  fun selectClip(clipId: Long)

  fun restoreClip(clipId: Long)

  fun setPreviewListener(player: AudioEffects.StyleParam)

  fun setPlayerListener(player: PreviewVideoPlayer)

  fun setRenderListener(listener: AudioEffects.PaddingAreaOptions)

  /**
   * Returns a Long, the same type as the clipId parameters taken by the clip setters.
   */
  fun addTrackAsset(position: VideoTrackAsset, model: EditorSdk2.TrackAsset): Long

  fun splitTrackAsset(asset:VideoTrackAsset, splitPoint: Double, model: EditorSdk2.TrackAsset):
      VideoTrackAsset?

  fun setCover(cover: VideoCover?)

  fun setBackgroundMusic(path: String)

  fun setTrackInfos(list: ArrayList<VideoTrackInfo>)

  fun setOutputPath(path: String)

  fun setProjectState(state: VideoProjectState)

  fun setLooping(isLooping: Boolean)

  fun setMuted(isMuted: Boolean)

  fun setSubtitles(items: ArrayList<VideoSubtitleAsset>, isRestore: Boolean)

  /**
   * Like moveTrackAssets, this takes app-level items alongside SDK models and returns a LongArray.
   */
  fun addSubtitles(items: List<VideoSubtitleAsset>, parents: List<EditorSdk2.SubAsset>): LongArray

  fun setAudioAssets(assets: ArrayList<VideoAudioAsset>)

  fun setTrackAssets(tracks: ArrayList<VideoTrackAsset>)

  fun moveTrackAssets(source: VideoTrackAsset?, target: List<VideoTrackAsset>,
                      build: List<EditorSdk2.TrackAsset>): LongArray

  fun addAnimatedSubAsset(parent: VideoAnimatedSubAsset, model: EditorSdk2.AnimatedSubAsset): Long

  fun addAudioAsset(parent: VideoAudioAsset, model: EditorSdk2.AudioAsset): Long

  @WorkerThread
  fun isPlaying(): Boolean

  @WorkerThread
  fun captureSnapshot(outputFilePath: String): VideoSnapshot?

  fun setRenderMode(mode: Int)

  fun prepare()

  fun play()

  fun pause()

  fun restart()

  fun seekTo(currentMs: Int)

  @WorkerThread
  fun getPlaybackState(): Int

  /**
   * Null when fewer than two snapshots are stored.
   */
  @WorkerThread
  fun captureSnapshots(): Pair<VideoSnapshot, VideoSnapshot>?

  @WorkerThread
  fun release()

  /**
   * Flowable supports backpressure, so subscribers receive OperationAction values under RxJava
   * flow-control rules.
   */
  fun observeOperations(): Flowable<OperationAction>

  /**
   * Subtitles and audio assets are removed by a Long, the same type that addSubtitles and
   * addAudioAsset return.
   */
  fun removeSubtitle(index: Long)

  fun removeAudioAsset(index: Long)

}
