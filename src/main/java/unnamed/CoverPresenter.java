/*
 * Edits the project's cover: setting or clearing it, moving, scaling and rotating it, and binding
 * it to the track asset under a given time. Discrete changes reload the project at once with a
 * cover-update undo tip. Gesture-driven changes (position, scale and rotation, binding) go through
 * scheduleTipsUpdate instead, which debounces the reload on a main-looper Handler so that a burst
 * of updates yields one reload, one second after the last. dispose also drops any pending reload.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.yxcorp.gifmaker.R;

public class CoverPresenter extends BaseEditorPresenter {

  /**
   * Main-looper handler used only by the debounce and by dispose.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  public CoverPresenter(Context context, EditorView view) {
    super(context, view);
  }

  /**
   * Reports the export click, processes the project's current cover with the first flag false,
   * then tells the view it is done.
   */
  public void onProjectChanged(EditorSdk2.VideoEditorProject sdkVideoProject, VideoProject videoProject, View controllerView) {
    EditExportReporter.reportExportClick(videoProject);
    processCover(false, sdkVideoProject, videoProject, videoProject.getCover(), controllerView);
    view.onDone();
  }

  public void updateCover(VideoCover videoCover, boolean isEdit) {
    // A null cover goes straight to the editor and is reloaded at once, skipping range binding and
    // event reporting; isEdit has no effect in this case.
    if(videoCover == null) {
      editor.setCover(videoCover);
      loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.cover_update)));
      return;
    }
    // Captured before setCover so that the delete event can report the title of the cover being
    // replaced; when there was none, an empty name is sent.
    VideoCover oldVideoCover = editor.getVideoProject().getCover();

    // The cover is bound to the current track and pts with a zero offset before it is stored.
    applyTrackRangeWithReverse(true, videoCover.getId(), trackId, pts, 0D);
    editor.setCover(videoCover);

    // Without isEdit the cover is stored, but nothing is reloaded or reported here.
    if(isEdit) {
      loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.cover_update)));

      // Choosing the 'none' draw type counts as a delete; any other cover counts as an add.
      if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE().equals(videoCover.getCoverId())) {
        KanasReporter.reportEventWithParams("edit_cover_delete", EditExportReporter.createParams(new Pair<String, String>("name", oldVideoCover != null ? oldVideoCover.getMainTitle() : "")));
      } else {
        KanasReporter.reportEventWithParams("edit_cover_add", EditExportReporter.createParams(new Pair<String, String>("name", videoCover.getMainTitle())));
      }
    }
  }

  /**
   * Changes the stored cover in place, writes it back and debounces the reload; with no cover
   * nothing happens.
   */
  public void updateCoverPosition(float positionX, float positionY) {
    VideoCover videoCover = editor.getVideoProject().getCover();
    if(videoCover != null) {
      videoCover.setPositionX(positionX);
      videoCover.setPositionY(positionY);

      editor.setCover(videoCover);
      scheduleTipsUpdate();
    }
  }

  /**
   * Same pattern as updateCoverPosition, for scale and rotation.
   */
  public void updateCoverScaleRotation(float scale, float rotation) {
    VideoCover videoCover = editor.getVideoProject().getCover();
    if(videoCover != null) {
      videoCover.setCoverScale(scale);
      videoCover.setCoverRotation(rotation);

      editor.setCover(videoCover);
      scheduleTipsUpdate();
    }
  }

  public VideoCover getCurrentCover() {
    return editor.getVideoProject().getCover();
  }

  public void updateCoverBinding(double start_time) {
    VideoCover videoCover = getCurrentCover();
    if(videoCover != null) {
      // A 'none'-type cover whose start is under one frame at 30 fps (1/30 s, about 0.0333) is
      // unbound by setting its track id to 0. For example, start_time 0.02 unbinds it, while 0.04
      // binds it to the first track asset at that time.
      if(start_time < 0.03333333333333333 && videoCover.getCoverId().equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE())) {
        videoCover.setBindTrackId(0L);
      } else {
        VideoTrackAsset[] assets = editor.getVideoProject().getTrackAssetsAt(start_time);
        // With no track asset at start_time the cover is left as it was and no reload is
        // scheduled.
        if (assets == null || assets.length == 0) return;
        long binding_id = assets[0].getId();
        applyTrackRangeWithReverse(true, videoCover.getId(), binding_id, start_time, 0D);
      }
      editor.setCover(videoCover);
      scheduleTipsUpdate();
    }
  }

  private void scheduleTipsUpdate() {
    // Clearing every pending callback first turns this into a debounce: calls at 0 ms and 400 ms
    // produce a single reload at 1400 ms.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.cover_update)));
      }
    }, 1000);
  }

  @Override
  public void dispose() {
    super.dispose();
    // Drops a pending reload so that it cannot run after disposal.
    handler.removeCallbacksAndMessages(null);
  }
}
