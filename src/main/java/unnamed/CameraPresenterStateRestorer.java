/*
 * Fills ten fields of a CameraPresenter from a source object, each looked up by string key through
 * FinderProvider.find and cast to the field's type, and resets them on unbind. A lookup that
 * returns null keeps the presenter's existing value. The three listener lists are assigned by
 * reference, so they are shared with the source. Two flags and one count arrive boxed and are cast
 * to Boolean or Integer.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.photopick.CameraModel;
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraPresenter;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraViewController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * IoC
 */
public final class CameraPresenterStateRestorer implements PresenterBinder<CameraPresenter> {

  private final Set<String> keys = new HashSet<>();
  private final Set<Class> types = new HashSet<>();

  /**
   * These strings must match the lookups in bind. Some keys do not match their field
   * names: "mIsAppendMode" fills finishAfterCapture and "photo_pick_edit_mode" fills
   * maxVideoSegments.
   */
  public CameraPresenterStateRestorer() {
    keys.add("photo_pick_back_press_listeners");
    keys.add("photo_pick_camera_complete_dialog_confirm_interface");
    keys.add("photo_pick_camera_model");
    keys.add("photo_pick_camera_session");
    keys.add("photo_pick_camera_view_controller");
    keys.add("photo_pick_camera_view_model");
    keys.add("photo_pick_camera_request");
    keys.add("photo_pick_camera_dialog_confirm_interface");
    keys.add("mIsAppendMode");
    keys.add("photo_pick_edit_mode");
  }

  @Override
  public final void bind(CameraPresenter target, Object source) {

    Object backPressListeners = FinderProvider.find(source, "photo_pick_back_press_listeners");
    if (backPressListeners != null) {
      target.backPressListeners = (ArrayList) backPressListeners;
    }

    Object cameraCompleteListeners = FinderProvider.find(source, "photo_pick_camera_complete_dialog_confirm_interface");
    if (cameraCompleteListeners != null) {
      target.cameraCompleteListeners = (ArrayList) cameraCompleteListeners;
    }

    Object cameraModel = FinderProvider.find(source, "photo_pick_camera_model");
    if (cameraModel != null) {
      target.cameraModel = (CameraModel) cameraModel;
    }

    Object cameraSession = FinderProvider.find(source, "photo_pick_camera_session");
    if (cameraSession != null) {
      target.cameraSession = (CameraEngine) cameraSession;
    }

    Object cameraViewController = FinderProvider.find(source, "photo_pick_camera_view_controller");
    if (cameraViewController != null) {
      target.cameraViewController = (CameraViewController) cameraViewController;
    }

    Object cameraViewModel = FinderProvider.find(source, "photo_pick_camera_view_model");
    if (cameraViewModel != null) {
      target.cameraViewModel = (CameraViewModel) cameraViewModel;
    }

    Object fromPhotoPick = FinderProvider.find(source, "photo_pick_camera_request");
    if (fromPhotoPick != null) {
      // A value that is not a Boolean throws ClassCastException here; a null lookup leaves the
      // flag unchanged.
      target.fromPhotoPick = (Boolean) fromPhotoPick;
    }

    Object confirmDialogListeners = FinderProvider.find(source, "photo_pick_camera_dialog_confirm_interface");
    if (confirmDialogListeners != null) {
      target.confirmDialogListeners = (ArrayList) confirmDialogListeners;
    }

    Object finishAfterCapture = FinderProvider.find(source, "mIsAppendMode");
    if (finishAfterCapture != null) {
      target.finishAfterCapture = (Boolean) finishAfterCapture;
    }

    Object maxVideoSegments = FinderProvider.find(source, "photo_pick_edit_mode");
    if (maxVideoSegments != null) {
      // A value stored as another numeric type, such as Long, fails this cast rather than being
      // converted.
      target.maxVideoSegments = (Integer) maxVideoSegments;
    }
  }

  /**
   * The two flags and the count are reset to false and 0 rather than null, so a later bind whose
   * source lacks those keys leaves them at these defaults.
   */
  @Override
  public final void unbind(CameraPresenter target) {
    target.backPressListeners = null;
    target.cameraCompleteListeners = null;
    target.cameraModel = null;
    target.cameraSession = null;
    target.cameraViewController = null;
    target.cameraViewModel = null;
    target.fromPhotoPick = false;
    target.confirmDialogListeners = null;
    target.finishAfterCapture = false;
    target.maxVideoSegments = 0;

  }
}
