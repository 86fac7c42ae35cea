/*
 * Copies four shared objects, each looked up by string key in a source object, into the fields of
 * an EditorSubtitlePopViewPresenter, and clears them again on unbind. bind assigns a field only
 * when the lookup returns non-null, so an absent key keeps whatever the field already held. A
 * value of another type throws ClassCastException at its cast.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitlePopViewPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class EditorSubtitlePopPresenterInjector implements PresenterBinder<EditorSubtitlePopViewPresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public EditorSubtitlePopPresenterInjector() {
    keys.add("back_press_listeners");
    keys.add("editor_activity_view_model");
    keys.add("video_editor");
    keys.add("video_player");
  }

  @Override
  public final void bind(EditorSubtitlePopViewPresenter target, Object source) {
    Object obj0 = FinderProvider.find(source, "back_press_listeners");
    if (obj0 != null) {
      // The raw ArrayList cast is unchecked, so the element type is not verified here.
      target.backPressListeners = (ArrayList) obj0;
    }
    Object obj1 = FinderProvider.find(source, "editor_activity_view_model");
    if (obj1 != null) {
      target.editorActivityViewModel = (EditorActivityViewModel) obj1;
    }
    Object obj2 = FinderProvider.find(source, "video_editor");
    if (obj2 != null) {
      target.videoEditor = (VideoEditor) obj2;
    }
    Object obj3 = FinderProvider.find(source, "video_player");
    if (obj3 != null) {
      target.videoPlayer = (VideoPlayer) obj3;
    }
  }

  @Override
  public final void unbind(EditorSubtitlePopViewPresenter target) {
    // Nulls every field that bind can set, dropping the presenter's references to the shared
    // editor objects.
    target.backPressListeners = null;
    target.editorActivityViewModel = null;
    target.videoEditor = null;
    target.videoPlayer = null;
  }
}
