/*
 * Injects five dependencies of CustomSoundEffectViewPresenter by string key: the activity view as
 * hint listener, the view model, the sound-effect listener list, the video editor and the video
 * player. Each key found in the source through FinderProvider is cast and assigned. A null result
 * leaves that field unchanged, so a source holding only some keys updates only those fields.
 * unbind clears all five.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomSoundEffectViewPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class CustomSoundEffectViewBinder implements PresenterBinder<CustomSoundEffectViewPresenter> {
  private final Set<String> bindKeys = new HashSet<>();

  private final Set<Class> bindTypes = new HashSet<>();

  public CustomSoundEffectViewBinder() {
    bindKeys.add("IEditorActivityView");
    bindKeys.add("editor_activity_view_model");
    bindKeys.add("sound_effect_listeners");
    bindKeys.add("video_editor");
    bindKeys.add("video_player");
  }

  @Override
  public final void bind(CustomSoundEffectViewPresenter target, Object source) {
    Object object;
    object = FinderProvider.find(source, "IEditorActivityView");
    if (object != null) {
      target.hintListener = (EditorActivityView)object;
    }
    object = FinderProvider.find(source, "editor_activity_view_model");
    if (object != null) {
      target.editorViewModel = (EditorActivityViewModel)object;
    }
    object = FinderProvider.find(source, "sound_effect_listeners");
    if (object != null) {
      // The listener list is cast as a raw ArrayList, so the types of its elements are not checked
      // at bind time.
      target.presenterList = (ArrayList)object;
    }
    object = FinderProvider.find(source, "video_editor");
    if (object != null) {
      target.videoEditor = (VideoEditor)object;
    }
    object = FinderProvider.find(source, "video_player");
    if (object != null) {
      target.videoPlayer = (VideoPlayer)object;
    }
  }

  @Override
  public final void unbind(CustomSoundEffectViewPresenter target) {
    target.hintListener = null;
    target.editorViewModel = null;
    target.presenterList = null;
    target.videoEditor = null;
    target.videoPlayer = null;
  }
}
