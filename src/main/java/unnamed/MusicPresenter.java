/*
 * Handles the audio side of the editor: voice-change filters, voice recording, adding, updating,
 * cutting and trimming audio assets, and seeking the player around them. A recording runs through
 * the inner RecordSession; startRecording begins it, and stopRecording ends it and calls
 * saveRecording. saveRecording builds the audio asset on an RxJava io thread and inserts it on the
 * main thread, bound to the track asset under the recording's start. Asset additions follow the
 * same pattern, and most edits end with loadProject and an undo tip. editor, player, view, pts and
 * trackId are inherited.
 */
package unnamed;

import android.content.Context;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;
import com.kwai.videoeditor.mvpModel.entity.TimeRange;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.yxcorp.gifmaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MusicPresenter extends BaseEditorPresenter {

  /**
   * The session in progress or waiting to be saved; null when there is none.
   */
  private RecordSession recordSession;
  /**
   * Holds the id returned by editor.addAudioAsset for the last saved recording; it stays 0 until a
   * save succeeds.
   */
  private long lastAudioStart;
  /**
   * Offset in seconds that nudgeAudioPlayhead uses to land just inside a clip edge.
   */
  private final double frameStep = 0.03;
  private final int pollIntervalMs = 1000;

  public MusicPresenter(Context context, EditorView view) {
    super(context, view);
  }

  public void deleteRecordedAudio()
  {
    // Acts only after a recording has been saved, because the id is 0 before that.
    if(lastAudioStart>0)
      editor.selectClip(lastAudioStart);
  }

  public void applyVoiceChange(SoundChangeEntity entity) {
    // Playback is paused before any filter is rewritten.
    pausePlayback();

    ArrayList<VideoTrackAsset> trackAssetList = editor.getVideoProject().getTrackAssets();
    for (VideoTrackAsset asset : trackAssetList) {
      // Each track asset gets its own new config with the chosen type, disabled and at zero
      // strength.
      AudioEffects.AudioFilterConfig filterConfig = new AudioEffects.AudioFilterConfig();
      filterConfig.enabled = false;
      filterConfig.strength = 0;
      filterConfig.type = entity.getAudioChangeType();
      asset.setAudioFilter(filterConfig);
    }
    editor.setTrackAssets(trackAssetList);

    ArrayList<VideoAudioAsset> audioAssetList = editor.getVideoProject().getAudioAssets();
    for (VideoAudioAsset asset : audioAssetList) {
      // Only type 3 audio gets the filter, the type saveRecording gives to recordings; other audio
      // assets keep theirs.
      if (asset.getType() == 3) {
        AudioEffects.AudioFilterConfig filterConfig = new AudioEffects.AudioFilterConfig();
        filterConfig.enabled = false;
        filterConfig.strength = 0;
        filterConfig.type = entity.getAudioChangeType();
        asset.setAudioFilter(filterConfig);
      }
    }
    editor.setAudioAssets(audioAssetList);

    view.applySoundChange(entity);
    loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.all_voicechange)));
  }

  public void startRecording() {
    Logger.debug("EditorMusicPresenter", "Start new recording");
    recordSession = new RecordSession();
    // The session captures pts as its start time before seekToFrame(3) is called.
    recordSession.start();
    seekToFrame(3);
    startPlayback();
    // Posts a marker event with true here; stopRecording posts false at its end.
    RxEventBus.getInstance().post(new MarkerHolder(true));
    KanasReporter.reportEvent("edit_sound_record_add");
  }

  public void stopRecording() {
    Logger.debug("EditorMusicPresenter", "End recording");
    // The recorder is stopped even when no session is active; with an active one, stop() stops it
    // a second time.
    AudioRecordManager.getInstance().stopRecording();

    // Only a session that is still recording is saved. Stopping it first sets isRecording to
    // false, which saveRecording requires.
    if (null != recordSession && recordSession.isRecording()) {
      recordSession.stop();
      // Volume 1.0 is passed, so the recording is saved at full volume.
      saveRecording(1.0f);
      Logger.debug("EditorMusicPresenter", "Save previous record session!");
      view.onPreviewStart();
      seekToFrame(0);
      pausePlayback();
      clearRecordingSession();
    }
    RxEventBus.getInstance().post(new MarkerHolder(false));
  }
  private void clearRecordingSession() {
  }
  public void saveRecording(float volume) {
    Logger.debug("EditorMusicPresenter", "Save record");
    // A null session, or one still recording, is dropped without saving.
    if (null == recordSession || recordSession.isRecording()) {
      recordSession = null;

      clearRecordingSession();
      return;
    }

    // The duration is read from the file's media length, so a failed read gives 0 and the save is
    // dropped.
    double duration = recordSession.getDuration();
    if (duration <= 0) {
      Logger.debug("EditorMusicPresenter", "Save record failed as duration is zero!");
      recordSession = null;

      clearRecordingSession();
      return;
    }

    // The recording must start over a track asset. The first one found supplies the audio filter
    // and the track that the new asset is bound to.
    VideoTrackAsset[] assets = editor.getVideoProject().getTrackAssetsAt(recordSession.getStartTime());
    if (assets == null || assets.length <= 0) {
      recordSession = null;

      clearRecordingSession();

      return;
    }

    // The callbacks work on this captured session even if recordSession is replaced by a new
    // recording in the meantime.
    final RecordSession session = recordSession;
    disposables.add(Observable.fromCallable((Callable<VideoAudioAsset>) () -> {
      VideoAudioAsset audioAsset = VideoAudioAsset.newInstance();
      // The clip covers the whole file, from 0 to duration.
      audioAsset.setClipRange(new TimeRange(0D, duration));
      audioAsset.setName(session.getFileName());
      audioAsset.setPath(session.getFilePath());
      audioAsset.setType(3);
      // A volume of zero or below falls back to 1.0.
      if(volume > 0) {
        audioAsset.setVolume(volume);
      } else {
        audioAsset.setVolume(1.0D);
      }

      // The recording takes the filter of the first track asset under its start, so a voice change
      // already applied there carries over.
      audioAsset.setAudioFilter(assets[0].getAudioFilter());
      // The SDK asset is opened inside the Callable, on the io scheduler, and only the finished
      // asset reaches the main thread.
      audioAsset.setSdkAudioAsset(SdkProjectBuilder.INSTANCE.openAudioAsset(audioAsset));
      return audioAsset;
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<VideoAudioAsset>) (AudioAsset) -> {
          long id = editor.addAudioAsset(AudioAsset, AudioAsset.getSdkAudioAsset());
          // The new clip id is shown as a toast.
          view.showToast(String.valueOf(id));
          // Reads the session captured when the save began. The field is nulled only in the last
          // callback, and only while it still holds that session.
          applyTrackRange(id, assets[0].getId(), session.getStartTime(), AudioAsset.getClipRange().getDuration());
          lastAudioStart=id;

          loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.all_dub)));
        }, (Consumer<Throwable>) throwable -> {
          Logger.debug("EditorMusicPresenter", "Save record failed: " + throwable);
          if (recordSession == session) {
            recordSession = null;
          }
          clearRecordingSession();
        }, () -> {
          if (recordSession == session) {
            recordSession = null;
          }
          clearRecordingSession();
        }));
  }

  /**
   * Opens the SDK asset on an io thread. On the main thread it then adds the asset at pts, bound
   * to trackId, seeks the player to its current time and reloads.
   */
  public void addAudioAsset(VideoAudioAsset audioAsset) {
    disposables.add(Observable.fromCallable((Callable<VideoAudioAsset>) () -> {
      audioAsset.setSdkAudioAsset(SdkProjectBuilder.INSTANCE.openAudioAsset(audioAsset));
      return audioAsset;
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<VideoAudioAsset>) (AudioAsset) -> {
          long id = editor.addAudioAsset(AudioAsset, AudioAsset.getSdkAudioAsset());
          // The asset is read back from the project by its new id; its clip-range duration sets
          // how long the placed range is.
          VideoAudioAsset audio = editor.getVideoProject().findAudioAsset(id);
          // For type 4 audio, an event reports the file extension and whether the path lies under
          // the app's music directory ('public') or elsewhere ('personal'); a path without a dot
          // reports nothing. For example, /x/song.mp3 outside that directory gives type personal
          // and extension .mp3.
          if (audioAsset.getType() == 4) {
            Map<String, String> reportParams = new HashMap<>();
            String path = audioAsset.getPath();
            int dotIndex = path.lastIndexOf(".");
            if (dotIndex != -1) {
              String objectType = path.contains(VideoEditorApplication.musicsDir.getAbsolutePath()) ? "public" : "personal";
              String objectExt = path.substring(dotIndex, path.length());
              reportParams.put("type", objectType);
              reportParams.put("extension", objectExt);
              KanasReporter.reportEventWithParams("music_add_click", reportParams);
            }
          }

          applyTrackRange(id, trackId, pts, audio.getClipRange().getDuration());
          player.seekTo(player.getCurrentTime(), VideoPlayer.PlayerAction.SEEKTO);
          loadProject(context.getString(R.string.back_step_twotips, context.getString(R.string.video_music), context.getString(R.string.editor_add)));
        }, (Consumer<Throwable>) throwable -> {
          Logger.debug("EditorMusicPresenter", "Add audio asset failed: " + throwable);
        }));
  }

  /**
   * Selects the clip by id, then reloads with a delete tip.
   */
  public void deleteAudioAsset(long id) {
    editor.selectClip(id);
    loadProject(context.getString(R.string.back_step_twotips, context.getString(R.string.editor_delete), context.getString(R.string.all_dub)));
  }

  public void updateAudioVolume(long id, float volume) {
    loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.music_update)));
    editor.setClipRotation(id, volume, 1);
  }

  /**
   * Resets the view's three audio slots (types 4, 3 and 2) with true and no asset, then reports
   * each asset of those types at pts with false. If two assets share a type, the later one in the
   * list is reported last.
   */
  public void refreshAudioAssets(double pts) {
    ArrayList<VideoAudioAsset> audioAssets = collectAudioAssetsAt(pts);
    view.onAudioAssetSelected(4, true, null);
    view.onAudioAssetSelected(3, true, null);
    view.onAudioAssetSelected(2, true, null);
    if (audioAssets != null && audioAssets.size() > 0) {
      for (VideoAudioAsset audio : audioAssets) {
        if ((audio.getType() == 4 || audio.getType() == 3 ||
            audio.getType() == 2)) view.onAudioAssetSelected(audio.getType(), false, audio);
        else continue;
      }
    }
  }

  /**
   * Reopens the SDK asset for the edited audio. If the project still holds an asset with that id,
   * the new asset copies its binding and start, and its display range runs from that start for the
   * new clip duration. It is then added after selectClip on the old id; e.g. an old start of 4.0
   * and a new duration of 2.5 give 4.0 to 6.5.
   */
  public void updateAudioAsset(VideoAudioAsset audioAsset) {
    disposables.add(Observable.fromCallable((Callable<VideoAudioAsset>) () -> {
      audioAsset.setSdkAudioAsset(SdkProjectBuilder.INSTANCE.openAudioAsset(audioAsset));
      return audioAsset;
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<VideoAudioAsset>) (AudioAsset) -> {
          VideoAudioAsset currentAudioAsset = editor.getVideoProject().findAudioAsset(AudioAsset.getId());
          if (currentAudioAsset != null) {
            AudioAsset.setBindTrackId(currentAudioAsset.getBindTrackId());
            AudioAsset.setDisplayRange(new TimeRange(currentAudioAsset.getDisplayRange().getStartTime(),
                currentAudioAsset.getDisplayRange().getStartTime() + audioAsset.getClipRange().getDuration()));
            editor.selectClip(currentAudioAsset.getId());
            editor.addAudioAsset(AudioAsset, AudioAsset.getSdkAudioAsset());
          }
          // The reload runs even when no asset with that id was found.
          loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.music_update)));
        }, (Consumer<Throwable>) throwable -> {
          Logger.debug("EditorMusicPresenter", "Update audio asset failed: " + throwable);
        }));
  }

    /**
     * Pauses, then seeks one frameStep inside the chosen edge: a start of 2.0 seeks to 2.03, and
     * an end of 5.0 seeks to 4.97.
     */
    public void nudgeAudioPlayhead(long id, boolean start, double startTime, double endTime)
    {
        double pts=0;
        pausePlayback();
        if(start)
          pts=startTime+frameStep;
        else
          pts=endTime-frameStep;

        if(player!=null)
          player.seekTo(pts, VideoPlayer.PlayerAction.USER);
    }

    public void seekAudioTo(long id, double startTime, double endTime)
    {
      pausePlayback();
      if(player!=null)
        player.seekTo(startTime, VideoPlayer.PlayerAction.USER);
    }
    /**
     * Rebinds the audio to the first track asset at startTime and places it there for its full
     * clip duration, then reloads and seeks to startTime. It needs an asset with this id and at
     * least one track asset at startTime, since neither lookup is checked.
     */
    public void cutAudioAtTime(long id, double startTime, double endTime)
    {
        VideoAudioAsset audio = editor.getVideoProject().findAudioAsset(id);
        VideoTrackAsset[] assets = editor.getVideoProject().getTrackAssetsAt(startTime);
        VideoTrackAsset trackAsset=assets[0];
        applyTrackRange(audio.getId(), trackAsset.getId(), startTime, audio.getClipRange().getDuration());

        loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.all_cut_into)));
        if(player!=null){
           player.seekTo(startTime, VideoPlayer.PlayerAction.SEEKTO);
        }

    }
    /**
     * Audio that is not type 4 and is bound to a track keeps its clip range and is only placed
     * again at startTime. Otherwise the source range is worked out anew. When trimming the end,
     * the new source end is the source-time span of the timeline selection added to the clip
     * start. For example, clip start 1.0 and a selection mapping to source 3.0–7.0 give cut_end
     * 5.0 and dur 4.0.
     */
    public void trimAudioClip(long id, boolean start, double startTime, double endTime)
    {
        VideoAudioAsset audio = editor.getVideoProject().findAudioAsset(id);
        double seek_time = startTime;
        if (audio.getType() != 4 && audio.getBindTrackId() != 0) {
            VideoTrackAsset[] assets = editor.getVideoProject().getTrackAssetsAt(startTime);
            VideoTrackAsset trackAsset=assets[0];
            applyTrackRange(audio.getId(), trackAsset.getId(), startTime, audio.getClipRange().getDuration());
        } else {
            VideoProject project=editor.getVideoProject();
            TimeRange range=audio.getClipRange();
            double cut_start=range.getStartTime();
            double cut_end=range.getEndTime();
            if(!start) {
                cut_end = VideoProjectHelpersKt.timelineToSourceTime(project,endTime) - VideoProjectHelpersKt.timelineToSourceTime(project,startTime) + cut_start;
            }
            double dur = cut_end - cut_start;
            // The recomputed cut range goes to the editor before the asset is placed again for
            // dur.
            editor.setClipTransform(id, cut_start, cut_end, 1);
            VideoTrackAsset[] assets = editor.getVideoProject().getTrackAssetsAt(startTime);
            VideoTrackAsset trackAsset=assets[0];
            applyTrackRange(audio.getId(), trackAsset.getId(), startTime, dur);
        }

        loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.all_cut_into)));
        // Trimming the start seeks to startTime; trimming the end seeks to endTime.
        if(!start) {
            seek_time = endTime;
        }
        if (player != null) {
            player.seekTo(seek_time, VideoPlayer.PlayerAction.SEEKTO);
        }
    }
  /**
   * Keeps only the types 4, 3 and 2 from the audio at pts. The loop does not check for null, so
   * getAudioAssetsAt must return an array.
   */
  private ArrayList<VideoAudioAsset> collectAudioAssetsAt(double pts) {
    VideoAudioAsset[] videoAudioAssets = editor.getVideoProject().getAudioAssetsAt(pts);

    ArrayList<VideoAudioAsset> videoAudioTempList = new ArrayList<>();
    for (VideoAudioAsset asset : videoAudioAssets) {
      if ((asset.getType() == 4 || asset.getType() == 3 ||
          asset.getType() == 2)) {
        videoAudioTempList.add(asset);
      }
    }
    return videoAudioTempList;
  }

  /**
   * Returns the first asset of the given type at time, or null if there is none.
   */
  public VideoAudioAsset findAudioAssetOfType(double time, int type) {
    VideoAudioAsset[] assets = editor.getVideoProject().getAudioAssetsAt(time);
    for(VideoAudioAsset asset: assets) {
      if(asset.getType() == type) {
        return asset;
      }
    }

    return null;
  }

  /**
   * One recording. start() names the file after the current time in milliseconds with an .m4a
   * suffix, inside the record directory, and captures pts as its start; stop() captures pts as its
   * end. recording is volatile, so a read on another thread sees the latest value.
   */
  class RecordSession {
    private String filePath;
    private String fileName;
    private double startTime;
    private double endTime;
    private volatile boolean recording;

    private RecordSession() {}

    void start() {
      recording = true;
      fileName = System.currentTimeMillis() + ".m4a";
      filePath = FileUtil.joinPath(StoragePaths.getRecordDir(), fileName);
      startTime = pts;
      AudioRecordManager.getInstance().startRecording(filePath);
    }

    void stop() {
      recording = false;
      endTime = pts;
      AudioRecordManager.getInstance().stopRecording();
    }

    boolean isRecording() {
      return recording;
    }

    double getDuration() {
      try {
        long l = MediaUtil.getVideoDuration(this.getFilePath());
        // Converts milliseconds to seconds by float division, e.g. 2500 gives 2.5; any exception
        // makes the duration 0.
        return l / 1000F;
      } catch (Exception e) {
        return 0;
      }
    }

    double getStartTime() {
      return startTime;
    }

    String getFilePath() {
      return filePath;
    }

    String getFileName() {
      return fileName;
    }
  }
}
