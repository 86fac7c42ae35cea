/*
 * Gives an ExportQualityPresenter the video editor and player found under "video_editor" and
 * "video_player" in a source object. A null lookup leaves the field as it was, and a wrong type
 * throws at the cast. unbind nulls both fields, releasing the references.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.ExportQualityPresenter;

import java.util.HashSet;
import java.util.Set;

public final class ExportQualityPresenterInjector implements PresenterBinder<ExportQualityPresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public ExportQualityPresenterInjector() {
    keys.add("video_editor");
    keys.add("video_player");
  }

  @Override
  public final void bind(ExportQualityPresenter target, Object source) {
    Object obj1 = FinderProvider.find(source, "video_editor");
    if (obj1 != null) {
      target.editor = (VideoEditor) obj1;
    }
    Object obj2 = FinderProvider.find(source, "video_player");
    if (obj2 != null) {
      target.player = (VideoPlayer) obj2;
    }
  }

  @Override
  public final void unbind(ExportQualityPresenter target) {
    target.editor = null;
    target.player = null;
  }
}
