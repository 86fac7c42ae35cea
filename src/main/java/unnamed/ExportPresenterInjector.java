/*
 * Copies the export progress view model and the video project from a source object into an
 * ExportServicePresenter by string key, skipping any key whose lookup returns null. unbind sets
 * both fields back to null. A value of the wrong type throws ClassCastException at its cast.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.export.ExportProgressViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.util.HashSet;
import java.util.Set;

public final class ExportPresenterInjector implements PresenterBinder<ExportServicePresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public ExportPresenterInjector() {
    keys.add("video_export_progress");
    keys.add("video_project");
  }

  @Override
  public final void bind(ExportServicePresenter target, Object source) {
    Object obj1 = FinderProvider.find(source, "video_export_progress");
    if (obj1 != null) {
      target.progressViewModel = (ExportProgressViewModel) obj1;
    }
    Object obj2 = FinderProvider.find(source, "video_project");
    if (obj2 != null) {
      target.videoProject = (VideoProject) obj2;
    }
  }

  @Override
  public final void unbind(ExportServicePresenter target) {
    target.progressViewModel = null;
    target.videoProject = null;
  }
}
