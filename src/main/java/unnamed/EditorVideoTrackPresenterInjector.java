/*
 * Binds five editor objects from a source object, by string key, into the activityView, viewModel,
 * editorView, editor and player fields of an EditorVideoTrackPresenter. unbind sets all five to
 * null. Each assignment is skipped when find returns null, so a partly populated source leaves the
 * unmatched fields unchanged. An object of an unexpected type throws ClassCastException and stops
 * bind before the remaining keys.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorVideoTrackPresenter;

import java.util.HashSet;
import java.util.Set;

public final class EditorVideoTrackPresenterInjector implements PresenterBinder<EditorVideoTrackPresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public EditorVideoTrackPresenterInjector() {
    keys.add("IEditorActivityView");
    keys.add("editor_activity_view_model");
    keys.add("IEditorView");
    keys.add("video_editor");
    keys.add("video_player");
  }

  @Override
  public final void bind(EditorVideoTrackPresenter target, Object source) {
    Object obj1 = FinderProvider.find(source, "IEditorActivityView");
    if (obj1 != null) {
      target.activityView = (EditorActivityView) obj1;
    }
    Object obj2 = FinderProvider.find(source, "editor_activity_view_model");
    if (obj2 != null) {
      target.viewModel = (EditorActivityViewModel) obj2;
    }
    // The "IEditorView" key fills editorView, separate from the "IEditorActivityView" object bound
    // to activityView above.
    Object obj3 = FinderProvider.find(source, "IEditorView");
    if (obj3 != null) {
      target.editorView = (EditorView) obj3;
    }
    Object obj4 = FinderProvider.find(source, "video_editor");
    if (obj4 != null) {
      target.editor = (VideoEditor) obj4;
    }
    Object obj5 = FinderProvider.find(source, "video_player");
    if (obj5 != null) {
      target.player = (VideoPlayer) obj5;
    }
  }

  @Override
  public final void unbind(EditorVideoTrackPresenter target) {
    target.activityView = null;
    target.viewModel = null;
    target.editorView = null;
    target.editor = null;
    target.player = null;
  }
}
