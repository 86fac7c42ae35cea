/*
 * Hands a TopControllerPresenter the photo-pick back-press listener list and the camera session
 * found under two keys in the source. bind skips null lookups and unbind nulls both fields.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.cameraPresenter.TopControllerPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class TopControllerPresenterInjector implements PresenterBinder<TopControllerPresenter> {
  private final Set<String> keys = new HashSet<String>();
  private final Set<Class> types = new HashSet<Class>();

  public TopControllerPresenterInjector() {
    keys.add("photo_pick_back_press_listeners");
    keys.add("photo_pick_camera_session");
  }

  @Override
  public final void bind(TopControllerPresenter target, Object source) {
    Object object = FinderProvider.find(source, "photo_pick_back_press_listeners");
    if (object != null) {
      target.dismissListeners = (ArrayList) object;
    }

    Object object1 = FinderProvider.find(source, "photo_pick_camera_session");
    if (object1 != null) {
      // Same key and cast as FocusingPresenterInjector, so both presenters receive whatever object
      // the source returns for the session.
      target.cameraProvider = (CameraEngine) object1;
    }
  }

  @Override
  public final void unbind(TopControllerPresenter target) {
    target.dismissListeners = null;
    target.cameraProvider = null;
  }
}
