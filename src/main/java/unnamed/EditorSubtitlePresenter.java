/*
 * Handles subtitle editing commands for the editor screen through the player, editor and context
 * inherited from BaseEditorPresenter. nudgeSubtitle only pauses playback and moves the playhead a
 * small step. rerangeSubtitle passes a subtitle's new duration to setClipTransform and
 * applyTrackRangeFromStart, then seeks. applyTypedSubtitle writes text returned from
 * SubtitleActivity into the project. Both methods that change the project call loadProject with a
 * label built from string resources.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.activity.SubtitleActivity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.widget.customView.customeditorview.ScaleViewGroup;
import com.kwai.videoeditor.widget.customView.customeditorview.StrokeTextView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Collections;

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

    // Right moves to currentTime + 0.03 s and left to trackAssetCurrentTime - 0.003 s. For
    // example, both at 5.0 give 5.03 or 4.997.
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
    // The new duration is the span between the two times. For example, currentTime 2.0 and
    // trackAssetCurrentTime 5.5 give 3.5.
    double clipAssetDuration = trackAssetCurrentTime - currentTime;

    // 字幕asset
    VideoSubtitleAsset videoSubtitleAsset = editor.getVideoProject().findSubtitleAsset(id);

    editor.setClipTransform(id, 0, clipAssetDuration, 2);
    // A bind track id of 0 passes 0 as the track. Otherwise the first track asset at currentTime
    // supplies the id, so at least one track asset must exist there.
    if (videoSubtitleAsset.getBindTrackId() == 0) {
      // 不在trackAsset里
      applyTrackRangeFromStart(videoSubtitleAsset.getId(), 0, currentTime, clipAssetDuration);
    } else {
      VideoTrackAsset[] videoTrackAsset = editor.getVideoProject().getTrackAssetsAt(currentTime);
      applyTrackRangeFromStart(videoSubtitleAsset.getId(), videoTrackAsset[0].getId(), currentTime, clipAssetDuration);
    }
    loadProject(context.getString(R.string.back_step_twotips, context.getString(R.string.all_subtitle), context.getString(R.string.all_cut_into)));

    double seekTime;
    // The playhead lands at the end time unless seekToBegin asks for the start.
    seekTime = (!seekToBegin) ? trackAssetCurrentTime : currentTime;

    if (player != null) {
      player.seekTo(seekTime, VideoPlayer.PlayerAction.SEEKTO);
    }
    KanasReporter.reportEvent("edit_subtitle_rerang");
  }

  /**
   * The text typed in SubtitleActivity (EditorSubtitlePopViewPresenter opens it). It replaces the
   * text of the subtitle under the playhead; where there is none, a subtitle of up to 3 s within
   * the clip under the playhead is added there, in the project's last style or the default one.
   */
  public void applyTypedSubtitle(Intent data) {
    // A null Intent or a missing extra returns with nothing changed.
    String text = data == null ? null : data.getStringExtra(SubtitleActivity.EXTRA_SUBTITLE_CONTENT);
    if (text == null) {
      return;
    }
    double time = player.getCurrentTime();
    VideoProject project = editor.getVideoProject();
    // A preview texture of any other type becomes null, and the helper calls receive it as is.
    PreviewTextureView preview = player.getPreviewTexture() instanceof PreviewTextureView ? (PreviewTextureView) player.getPreviewTexture() : null;
    float scale = SubtitleHelper.INSTANCE.getPreviewScale(preview, project);
    // Builds a detached view group and stroke text view, sized to the preview, so renderSubtitle
    // can lay out the subtitle before the project is updated.
    ScaleViewGroup group = SubtitleHelper.INSTANCE.createScaleGroup(context, scale);
    StrokeTextView textView = SubtitleHelper.INSTANCE.createStrokeTextView(context, SubtitleHelper.INSTANCE.getFittedHeight(preview, project));
    group.addView(textView);
    VideoSubtitleAsset[] current = project.getSubtitleAssetsAt(time);
    // Only the first subtitle under the playhead is edited. Its old text is kept so the catch
    // block can put it back.
    String previousContent = current.length > 0 ? current[0].getContent() : null;
    try {
      if (current.length > 0) {
        current[0].setContent(text);
        SubtitleHelper.INSTANCE.renderSubtitle(group, textView, current[0], null, scale, project.getVideoHeight());
        editor.setSubtitles(project.getSubtitleAssets(), true);
      } else {
        VideoTrackAsset clip = project.getTrackAssetsAt(time)[0];
        // Example: a playhead at 10.0 with a clip ending at 11.2 gives 1.2 s, and a clip ending at
        // 20.0 gives 3.0 s.
        double duration = Math.min(3.0, clip.getDisplayRange().getEndTime() - time);
        VideoSubtitleAsset subtitle = SubtitleHelper.INSTANCE.createSubtitleAsset(editor, text, duration, false, 90.0);
        SubtitleHelper.INSTANCE.renderSubtitle(group, textView, subtitle, SubtitleHelper.INSTANCE.buildDefaultTextStyle(project), scale, project.getVideoHeight());
        // addSubtitles returns the new ids. Its single entry is the id placed on the clip under
        // the playhead.
        long id = editor.addSubtitles(Collections.singletonList(subtitle), Collections.singletonList(subtitle.getSdkSubtitleAsset()))[0];
        applyTrackRangeFromStart(id, clip.getId(), time, duration);
      }
    } catch (Exception e) {
      // On failure the exception goes to the crash reporter, the old text is restored, and the
      // method returns before loadProject is called.
      CrashReport.postCatchedException(e);
      if (current.length > 0) {
        current[0].setContent(previousContent);
      }
      return;
    }
    loadProject(context.getString(R.string.back_step_twotips, context.getString(R.string.all_subtitle), context.getString(R.string.all_edit)));
  }

  @Override
  public void dispose() {
    super.dispose();
  }
}
