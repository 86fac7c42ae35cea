/*
 * Sets the view model and video editor of a VideoFloatLayerAssistPresenter from the objects a
 * source object holds under "editor_activity_view_model" and "video_editor". A null lookup leaves
 * the field untouched, and a value of another type throws ClassCastException. unbind sets both
 * fields to null so the presenter no longer refers to them.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoFloatLayerAssistPresenter;

import java.util.HashSet;
import java.util.Set;

public final class VideoFloatLayerAssistPresenterInjector implements PresenterBinder<VideoFloatLayerAssistPresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public VideoFloatLayerAssistPresenterInjector() {
    keys.add("editor_activity_view_model");
    keys.add("video_editor");
  }

  @Override
  public final void bind(VideoFloatLayerAssistPresenter target, Object source) {
    Object obj0 = FinderProvider.find(source, "editor_activity_view_model");
    if (obj0 != null) {
      target.editorViewModel = (EditorActivityViewModel) obj0;
    }
    Object obj1 = FinderProvider.find(source, "video_editor");
    if (obj1 != null) {
      target.videoEditor = (VideoEditor) obj1;
    }
  }

  @Override
  public final void unbind(VideoFloatLayerAssistPresenter target) {
    target.editorViewModel = null;
    target.videoEditor = null;
  }
}
