/*
 * Wires six editor-screen collaborators into a CustomMenuViewPresenter by key. bind fetches each
 * one from the source with FinderProvider.find and assigns only non-null results, cast to the
 * field type. unbind nulls all six. Key names and field names differ: "editor_export_presenter"
 * feeds editorManager as a CoverPresenter, and "editor_activity_presenter" feeds playerController
 * as an EditorPresenter.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomMenuViewPresenter;
import com.kwai.videoeditor.ui.viewcontroller.editorviewcontroller.CustomEditorMenuViewController;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class CustomMenuViewPresenterInjector implements PresenterBinder<CustomMenuViewPresenter> {
  /**
   * Records the six lookup keys used by bind.
   */
  private final Set<String> keys = new HashSet<String>();

  private final Set<Class> types = new HashSet<Class>();

  public CustomMenuViewPresenterInjector() {
    keys.add("editor_activity_view_model");
    keys.add("editor_bottom_menu_control");
    keys.add("editor_export_presenter");
    keys.add("editor_scroll_view_controller");
    keys.add("editor_activity_presenter");
    keys.add("video_editor");
  }

  @Override
  public final void bind(CustomMenuViewPresenter target, Object source) {
    Object object = FinderProvider.find(source, "editor_activity_view_model");
    if (object != null) {
      target.editorActivityViewModel = (EditorActivityViewModel) object;
    }

    Object object1 = FinderProvider.find(source, "editor_bottom_menu_control");
    if (object1 != null) {
      target.customMenuViewController = (CustomEditorMenuViewController) object1;
    }

    Object object2 = FinderProvider.find(source, "editor_export_presenter");
    if (object2 != null) {
      // A found object of another type throws ClassCastException here rather than being skipped.
      target.editorManager = (CoverPresenter) object2;
    }

    Object object3 = FinderProvider.find(source, "editor_scroll_view_controller");
    if (object3 != null) {
      target.trackController = (TimeLineController) object3;
    }

    Object object4 = FinderProvider.find(source, "editor_activity_presenter");
    if (object4 != null) {
      target.playerController = (EditorPresenter) object4;
    }

    Object object5 = FinderProvider.find(source, "video_editor");
    if (object5 != null) {
      target.videoEditor = (VideoEditor) object5;
    }

  }

  /**
   * After unbind every field is null, so the presenter must be bound again before it uses them.
   */
  @Override
  public final void unbind(CustomMenuViewPresenter target) {
    target.editorActivityViewModel = null;
    target.customMenuViewController = null;
    target.editorManager = null;
    target.trackController = null;
    target.playerController = null;
    target.videoEditor = null;
  }
}
