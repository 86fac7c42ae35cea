/*
 * Fills five fields of a CameraFilterPresenter from a source object, looking each one up by string
 * key through FinderProvider.find, and clears the same fields on unbind. A key whose lookup
 * returns null leaves the presenter's current value in place, so bind overwrites only what the
 * source supplies. Each value is cast to its field's type, so a wrong type in the source throws
 * ClassCastException during bind.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.photopick.CameraModel;
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraFilterPresenter;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraViewController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * IoC
 */
public final class CameraFilterStateRestorer implements PresenterBinder<CameraFilterPresenter> {

  /**
   * These strings must match the lookups in bind; renaming a key means changing both
   * places.
   */
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> types = new HashSet<>();

  public CameraFilterStateRestorer() {
    keys.add("photo_pick_back_press_listeners");
    keys.add("photo_pick_camera_model");
    keys.add("photo_pick_camera_session");
    keys.add("photo_pick_camera_view_controller");
    keys.add("photo_pick_camera_view_model");
  }

  @Override
  public final void bind(CameraFilterPresenter target, Object source) {
    Object backPressHandlers = FinderProvider.find(source, "photo_pick_back_press_listeners");
    if (backPressHandlers != null) {
      // The list reference itself is assigned, so the presenter and the source share one list.
      target.backPressHandlers = (ArrayList) backPressHandlers;
    }

    Object cameraModel = FinderProvider.find(source, "photo_pick_camera_model");
    if (cameraModel != null) {
      target.cameraModel = (CameraModel) cameraModel;
    }

    Object cameraSession = FinderProvider.find(source, "photo_pick_camera_session");
    if (cameraSession != null) {
      // The session key fills the field named cameraHost.
      target.cameraHost = (CameraEngine) cameraSession;
    }

    Object cameraViewController = FinderProvider.find(source, "photo_pick_camera_view_controller");
    if (cameraViewController != null) {
      target.cameraViewController = (CameraViewController) cameraViewController;
    }

    Object cameraViewModel = FinderProvider.find(source, "photo_pick_camera_view_model");
    if (cameraViewModel != null) {
      target.cameraViewModel = (CameraViewModel) cameraViewModel;
    }
  }

  /**
   * Clears every field that bind can set, including any a restore left untouched.
   */
  @Override
  public final void unbind(CameraFilterPresenter target) {
    target.backPressHandlers = null;
    target.cameraModel = null;
    target.cameraHost = null;
    target.cameraViewController = null;
    target.cameraViewModel = null;
  }
}
