/*
 * Contract the editor presenter uses to drive its screen. It covers playback and seeking,
 * progress, track selection, sound change, transitions, subtitle text and style, loading, and
 * preview and export signals. It also inherits the audio selection and editor lifecycle callbacks.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;

public interface EditorView extends AudioAssetSelectListener, EditorCallbacks {
  void onReady();
  void setPlaying(boolean isPlaying);
  void seekTo(long timestampUs);
  void updateProgress(double progress, long currentMs, boolean refresh);
  void setSelectedTrack(int trackIndex);
  void applySoundChange(SoundChangeEntity soundChangeEntity);
  void onOperationAction(VideoEditor.OperationAction operationAction);
  void showTransitionPopup(TimeLineData.VideoTrack trackAsset, EditorTransitionPopView.VideoPositionType positionType);
  void onEffectRemoved(int index);
  void setSubtitleText(String text);
  void setFontName(String name);
  void setTextSize(int size);
  void hideLoading();
  void setTrackIndex(int i);
  void onPlayerReady();
  void onExportRequested();
  void onPreviewStart();
  void onPreviewStop();
}
