package unnamed;

import android.content.Context;

import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.yxcorp.gifmaker.R;

/**
 * @desc 字幕编辑面板presenter
 */
public class EditorSubtitlePresenter extends BaseEditorPresenter {

  public EditorSubtitlePresenter(Context context, EditorView editorView) {
    super(context, editorView);
  }

  /**
   * 校正字幕
   */
  public void nudgeSubtitle(long id, boolean toRight, double currentTime, double trackAssetCurrentTime) {
    pausePlayback();

    // Right moves 0.03 s past currentTime. Left moves 0.003 s before trackAssetCurrentTime, so 5.0
    // gives 4.997.
    double seekTime;
    if (toRight) {
      seekTime = currentTime + 0.03d;
    } else {
      seekTime = trackAssetCurrentTime - 0.003d;
    }

    if (player != null) {
      player.seekTo(seekTime, VideoPlayer.PlayerAction.USER);
    }
  }

  /**
   * 重新断句
   */
  public void rerangeSubtitle(long id, boolean seekToBegin, double currentTime, double trackAssetCurrentTime) {
    // The span between the two times, e.g. 12.5 - 10.0 = 2.5 s. It is negative if
    // trackAssetCurrentTime is the earlier one.
    double clipAssetDuration = trackAssetCurrentTime - currentTime;

    // 字幕asset
    VideoSubtitleAsset videoSubtitleAsset = editor.getVideoProject().findSubtitleAsset(id);

    editor.setClipTransform(id, 0, clipAssetDuration, 2);
    if (videoSubtitleAsset.getBindTrackId() == 0) {
      // 不在trackAsset里
      applyTrackRangeFromStart(videoSubtitleAsset.getId(), 0, currentTime, clipAssetDuration);
    } else {
      // The first track asset found at currentTime becomes the binding target.
      VideoTrackAsset[] videoTrackAsset = editor.getVideoProject().getTrackAssetsAt(currentTime);
      applyTrackRangeFromStart(videoSubtitleAsset.getId(), videoTrackAsset[0].getId(), currentTime, clipAssetDuration);
    }
    // Reloads the project only after both edits are applied, with a tip text built from three
    // string resources.
    loadProject(context.getString(R.string.back_step_twotips, context.getString(R.string.all_subtitle), context.getString(R.string.all_cut_into)));

    double seekTime;
    // With seekToBegin false, playback lands on trackAssetCurrentTime; otherwise it lands on
    // currentTime.
    seekTime = (!seekToBegin) ? trackAssetCurrentTime : currentTime;

    if (player != null) {
      player.seekTo(seekTime, VideoPlayer.PlayerAction.SEEKTO);
    }
    KanasReporter.reportEvent("edit_subtitle_rerang");
  }

  @Override
  public void dispose() {
    super.dispose();
  }
}
