/*
 * Gives a VideoPlayerPresenter the view model and video player stored under
 * "editor_activity_view_model" and "video_player" in a source object, assigning each only when the
 * lookup returns non-null. A later bind with a source that lacks a key keeps the earlier value for
 * that field. unbind clears both fields.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoPlayerPresenter;

import java.util.HashSet;
import java.util.Set;

public final class VideoPlayerPresenterInjector implements PresenterBinder<VideoPlayerPresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public VideoPlayerPresenterInjector() {
    keys.add("editor_activity_view_model");
    keys.add("video_player");
  }

  @Override
  public final void bind(VideoPlayerPresenter target, Object source) {
    Object obj0 = FinderProvider.find(source, "editor_activity_view_model");
    if (obj0 != null) {
      target.editorViewModel = (EditorActivityViewModel) obj0;
    }
    Object obj1 = FinderProvider.find(source, "video_player");
    if (obj1 != null) {
      target.player = (VideoPlayer) obj1;
    }
  }

  @Override
  public final void unbind(VideoPlayerPresenter target) {
    target.editorViewModel = null;
    target.player = null;
  }
}
