/*
 * Fills the view model, editor and player fields of an EditorSubtitleViewPresenter from a source
 * object by string key, and clears them on unbind. A field is written only when
 * FinderProvider.find returns non-null, so a missing key leaves the previous value in place. An
 * object of the wrong type throws ClassCastException at the cast.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitleViewPresenter;

import java.util.HashSet;
import java.util.Set;

public final class EditorSubtitleViewPresenterInjector implements PresenterBinder<EditorSubtitleViewPresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public EditorSubtitleViewPresenterInjector() {
    keys.add("editor_activity_view_model");
    keys.add("video_editor");
    keys.add("video_player");
  }

  @Override
  public final void bind(EditorSubtitleViewPresenter target, Object source) {
    Object obj2 = FinderProvider.find(source, "editor_activity_view_model");
    if (obj2 != null) {
      target.editorActivityViewModel = (EditorActivityViewModel) obj2;
    }
    Object obj3 = FinderProvider.find(source, "video_editor");
    if (obj3 != null) {
      target.videoEditor = (VideoEditor) obj3;
    }
    Object obj4 = FinderProvider.find(source, "video_player");
    if (obj4 != null) {
      target.videoPlayer = (VideoPlayer) obj4;
    }
  }

  @Override
  public final void unbind(EditorSubtitleViewPresenter target) {
    // Resets all three fields that bind can set, whether or not bind found them.
    target.editorActivityViewModel = null;
    target.videoEditor = null;
    target.videoPlayer = null;
  }
}
