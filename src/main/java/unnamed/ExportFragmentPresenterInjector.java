/*
 * Supplies an ExportFragmentPresenter with a dialog listener list, the export progress view model
 * and the video project, each looked up by string key from a source object. unbind clears all
 * three. A null lookup leaves the field unchanged.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.export.ExportProgressViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.ExportFragmentPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ExportFragmentPresenterInjector implements PresenterBinder<ExportFragmentPresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public ExportFragmentPresenterInjector() {
    keys.add("dialog_confirm_interface");
    keys.add("video_export_progress");
    keys.add("video_project");
  }

  @Override
  public final void bind(ExportFragmentPresenter target, Object source) {
    Object obj1 = FinderProvider.find(source, "dialog_confirm_interface");
    if (obj1 != null) {
      // The value becomes dialogListeners through an unchecked raw ArrayList cast.
      target.dialogListeners = (ArrayList) obj1;
    }
    Object obj2 = FinderProvider.find(source, "video_export_progress");
    if (obj2 != null) {
      target.progressModel = (ExportProgressViewModel) obj2;
    }
    Object obj3 = FinderProvider.find(source, "video_project");
    if (obj3 != null) {
      target.project = (VideoProject) obj3;
    }
  }

  @Override
  public final void unbind(ExportFragmentPresenter target) {
    target.dialogListeners = null;
    target.progressModel = null;
    target.project = null;
  }
}
