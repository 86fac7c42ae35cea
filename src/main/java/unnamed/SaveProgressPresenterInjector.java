/*
 * Binds the back-press listener list and the save progress view model onto a SaveProgressPresenter
 * from two keys in the source. A missing key keeps the old field value, and unbind resets both to
 * null.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel;
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.SaveProgressPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SaveProgressPresenterInjector implements PresenterBinder<SaveProgressPresenter> {
  private final Set<String> keys = new HashSet<String>();
  private final Set<Class> types = new HashSet<Class>();

  public SaveProgressPresenterInjector() {
    keys.add("camera_complete_back_press_listeners");
    keys.add("camera_complete_save_progress");
  }

  @Override
  public final void bind(SaveProgressPresenter target, Object source) {
    Object object = FinderProvider.find(source, "camera_complete_back_press_listeners");
    if (object != null) {
      // Raw ArrayList cast. CompleteOperatePresenterInjector also reads both of this binder's
      // keys.
      target.listeners = (ArrayList) object;
    }

    Object object1 = FinderProvider.find(source, "camera_complete_save_progress");
    if (object1 != null) {
      target.viewModel = (SaveProgressViewModel) object1;
    }
  }

  @Override
  public final void unbind(SaveProgressPresenter target) {
    target.listeners = null;
    target.viewModel = null;
  }
}
