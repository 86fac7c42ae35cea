/*
 * Binds shared objects onto a CompleteOperatePresenter. bind looks up seven string keys in the
 * source through FinderProvider.find and casts each non-null result into one presenter field.
 * unbind resets those fields to null, false or 0. A key that finds nothing leaves its field's
 * current value untouched, so a second bind only overwrites what the second source supplies.
 */
package unnamed;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel;
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.CompleteOperatePresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class CompleteOperatePresenterInjector implements PresenterBinder<CompleteOperatePresenter> {
  /**
   * Holds the seven keys that bind looks up; filled once in the constructor.
   */
  private final Set<String> keys = new HashSet<String>();
  private final Set<Class> types = new HashSet<Class>();

  public CompleteOperatePresenterInjector() {
    keys.add("camera_complete_back_press_listeners");
    keys.add("camera_complete_dialog_interface");
    keys.add("camera_complete_file_paths");
    keys.add("mIsAppendMode");
    keys.add("camera_complete_save_progress");
    keys.add("camera_complete_sdk_project");
    keys.add("photo_pick_edit_mode");
  }

  @Override
  public final void bind(CompleteOperatePresenter target, Object source) {
    Object object = FinderProvider.find(source, "camera_complete_back_press_listeners");
    if (object != null) {
      // Raw ArrayList cast, so element types are not checked here. SaveProgressPresenterInjector
      // reads the same source key.
      target.backPressListeners = (ArrayList) object;
    }

    Object object1 = FinderProvider.find(source, "camera_complete_dialog_interface");
    if (object1 != null) {
      target.dialogListeners = (ArrayList) object1;
    }

    Object object2 = FinderProvider.find(source, "camera_complete_file_paths");
    if (object2 != null) {
      target.mediaPaths = (ArrayList) object2;
    }

    Object object3 = FinderProvider.find(source, "mIsAppendMode");
    if (object3 != null) {
      // Unboxing cast: the stored object must be a Boolean, otherwise ClassCastException is
      // thrown.
      target.editorLaunched = (boolean) object3;
    }

    Object object4 = FinderProvider.find(source, "camera_complete_save_progress");
    if (object4 != null) {
      target.progressViewModel = (SaveProgressViewModel) object4;
    }

    Object object5 = FinderProvider.find(source, "camera_complete_sdk_project");
    if (object5 != null) {
      target.project = (EditorSdk2.VideoEditorProject) object5;
    }

    Object object6 = FinderProvider.find(source, "photo_pick_edit_mode");
    if (object6 != null) {
      // Unboxing cast: the stored object must be an Integer.
      target.maxSelectCount = (int) object6;
    }
  }

  @Override
  public final void unbind(CompleteOperatePresenter target) {
    target.backPressListeners = null;
    target.dialogListeners = null;
    target.mediaPaths = null;
    target.editorLaunched = false;
    target.progressViewModel = null;
    target.project = null;
    target.maxSelectCount = 0;
  }
}
