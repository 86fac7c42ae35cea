/*
 * Injects EditorBackgroundPresenter's dialog listener list, view model, video editor and video
 * player, each under its own string key, through FinderProvider. A key that finds nothing leaves
 * its field unchanged. unbind nulls all four fields, and bindKeys lists the same four keys.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorBackgroundPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class EditorBackgroundBinder implements PresenterBinder<EditorBackgroundPresenter> {
  private final Set<String> bindKeys = new HashSet<>();

  private final Set<Class> bindTypes = new HashSet<>();

  public EditorBackgroundBinder() {
    bindKeys.add("camera_complete_dialog_interface");
    bindKeys.add("editor_activity_view_model");
    bindKeys.add("video_editor");
    bindKeys.add("video_player");
  }

  @Override
  public final void bind(EditorBackgroundPresenter target, Object source) {
    Object object;
    object = FinderProvider.find(source, "camera_complete_dialog_interface");
    if (object != null) {
      // The value under the dialog-interface key must be a list; any other type makes this cast
      // throw ClassCastException.
      target.dialogListeners = (ArrayList)object;
    }
    object = FinderProvider.find(source, "editor_activity_view_model");
    if (object != null) {
      target.viewModel = (EditorActivityViewModel)object;
    }
    object = FinderProvider.find(source, "video_editor");
    if (object != null) {
      target.videoEditor = (VideoEditor)object;
    }
    object = FinderProvider.find(source, "video_player");
    if (object != null) {
      target.videoPlayer = (VideoPlayer)object;
    }
  }

  @Override
  public final void unbind(EditorBackgroundPresenter target) {
    target.dialogListeners = null;
    target.viewModel = null;
    target.videoEditor = null;
    target.videoPlayer = null;
  }
}
