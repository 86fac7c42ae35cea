/*
 * Binds five objects found by string key in a source object into a PicturePresenter: the view
 * model, the "IEditorView" object, the background report entity, the video editor and the player.
 * Each field is assigned only when its lookup returns non-null, and unbind resets all five to
 * null.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.PicturePresenter;

import java.util.HashSet;
import java.util.Set;

public final class PicturePresenterInjector implements PresenterBinder<PicturePresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public PicturePresenterInjector() {
    keys.add("editor_activity_view_model");
    keys.add("IEditorView");
    keys.add("video_background_report");
    keys.add("video_editor");
    keys.add("video_player");
  }

  @Override
  public final void bind(PicturePresenter target, Object source) {
    Object obj0 = FinderProvider.find(source, "editor_activity_view_model");
    if (obj0 != null) {
      target.viewModel = (EditorActivityViewModel) obj0;
    }
    Object obj1 = FinderProvider.find(source, "IEditorView");
    if (obj1 != null) {
      // The field name differs from its key: the object stored under "IEditorView" is cast to
      // EditorView and kept as operateHelper.
      target.operateHelper = (EditorView) obj1;
    }
    Object obj2 = FinderProvider.find(source, "video_background_report");
    if (obj2 != null) {
      // The object under "video_background_report" must be an EntityVideoBackgroundReport; any
      // other type throws ClassCastException.
      target.backgroundReport = (EntityVideoBackgroundReport) obj2;
    }
    Object obj3 = FinderProvider.find(source, "video_editor");
    if (obj3 != null) {
      target.videoEditor = (VideoEditor) obj3;
    }
    Object obj4 = FinderProvider.find(source, "video_player");
    if (obj4 != null) {
      target.player = (VideoPlayer) obj4;
    }
  }

  @Override
  public final void unbind(PicturePresenter target) {
    target.viewModel = null;
    target.operateHelper = null;
    target.backgroundReport = null;
    target.videoEditor = null;
    target.player = null;
  }
}
