/*
 * Injects and clears CustomScaleViewPresenter's view model and video editor by string key. bind
 * looks each key up in the source through FinderProvider and assigns the value if one is found; a
 * null result leaves that field as it was. unbind nulls both fields. bindKeys records the two keys
 * read, and bindTypes stays empty.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomScaleViewPresenter;

import java.util.HashSet;
import java.util.Set;

public final class CustomScaleViewBinder implements PresenterBinder<CustomScaleViewPresenter> {
  private final Set<String> bindKeys = new HashSet<>();

  private final Set<Class> bindTypes = new HashSet<>();

  public CustomScaleViewBinder() {
    bindKeys.add("editor_activity_view_model");
    bindKeys.add("video_editor");
  }

  @Override
  public final void bind(CustomScaleViewPresenter target, Object source) {
    Object object;
    object = FinderProvider.find(source, "editor_activity_view_model");
    if (object != null) {
      target.viewModel = (EditorActivityViewModel)object;
    }
    object = FinderProvider.find(source, "video_editor");
    if (object != null) {
      target.editor = (VideoEditor)object;
    }
  }

  @Override
  public final void unbind(CustomScaleViewPresenter target) {
    target.viewModel = null;
    target.editor = null;
  }
}
