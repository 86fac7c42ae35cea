/*
 * Gives a PreviewPresenter the media path list, SDK project and video player stored under three
 * keys in the source. bind assigns only lookups that return non-null, and unbind nulls all three.
 * CompleteOperatePresenterInjector reads the same path and project keys, so both presenters can be
 * bound from one source.
 */
package unnamed;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.PreviewPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class PreviewPresenterInjector implements PresenterBinder<PreviewPresenter> {
  private final Set<String> keys = new HashSet<String>();
  private final Set<Class> types = new HashSet<Class>();

  public PreviewPresenterInjector() {
    keys.add("camera_complete_file_paths");
    keys.add("camera_complete_sdk_project");
    keys.add("camera_complete_video_player");
  }

  @Override
  public final void bind(PreviewPresenter target, Object source) {
    Object object = FinderProvider.find(source, "camera_complete_file_paths");
    if (object != null) {
      target.mediaPaths = (ArrayList) object;
    }

    Object object1 = FinderProvider.find(source, "camera_complete_sdk_project");
    if (object1 != null) {
      target.project = (EditorSdk2.VideoEditorProject) object1;
    }

    Object object2 = FinderProvider.find(source, "camera_complete_video_player");
    if (object2 != null) {
      // The stored object must be a VideoPlayer, or this cast throws.
      target.player = (VideoPlayer) object2;
    }
  }

  @Override
  public final void unbind(PreviewPresenter target) {
    target.mediaPaths = null;
    target.project = null;
    target.player = null;
  }
}
