/*
 * Supplies a FocusingPresenter with the camera session and camera view model found under two keys
 * in the source. Null lookups leave the fields as they were, and unbind clears both.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.FocusingPresenter;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FocusingPresenterInjector implements PresenterBinder<FocusingPresenter> {
  private final Set<String> keys = new HashSet<String>();
  private final Set<Class> types = new HashSet<Class>();

  public FocusingPresenterInjector() {
    keys.add("photo_pick_camera_session");
    keys.add("photo_pick_camera_view_model");
  }

  @Override
  public final void bind(FocusingPresenter target, Object source) {
    Object object = FinderProvider.find(source, "photo_pick_camera_session");
    if (object != null) {
      // TopControllerPresenterInjector uses the same session key to fill its cameraProvider.
      target.cameraProvider = (CameraEngine) object;
    }

    Object object1 = FinderProvider.find(source, "photo_pick_camera_view_model");
    if (object1 != null) {
      target.viewModel = (CameraViewModel) object1;
    }
  }

  @Override
  public final void unbind(FocusingPresenter target) {
    target.cameraProvider = null;
    target.viewModel = null;
  }
}
