/*
 * Wires an EditorTimeLinePresenter to ten objects found by string key in a source object: views,
 * presenters, the editor, the player and a sort-listener list. Field names differ from keys; for
 * example, "editor_scroll_view_controller" lands in timeAxisView and "editor_subtitle_presenter"
 * in effectTrackPresenter, so a renamed key or field must change here too. A field changes only
 * when its lookup returns non-null, and unbind nulls all ten.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorTimeLinePresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class EditorTimeLinePresenterInjector implements PresenterBinder<EditorTimeLinePresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public EditorTimeLinePresenterInjector() {
    keys.add("IEditorActivityView");
    keys.add("editor_activity_view_model");
    keys.add("editor_music_presenter");
    keys.add("editor_scroll_view_controller");
    keys.add("editor_activity_presenter");
    keys.add("editor_subtitle_presenter");
    keys.add("video_editor");
    keys.add("video_player");
    // The key is added twice, but the HashSet keeps a single entry.
    keys.add("video_player");
    keys.add("dialog_fragment_video_sort");
  }

  @Override
  public final void bind(EditorTimeLinePresenter target, Object source) {
    Object obj0 = FinderProvider.find(source, "IEditorActivityView");
    if (obj0 != null) {
      target.tipView = (EditorActivityView) obj0;
    }
    Object obj1 = FinderProvider.find(source, "editor_activity_view_model");
    if (obj1 != null) {
      target.activityViewModel = (EditorActivityViewModel) obj1;
    }
    Object obj2 = FinderProvider.find(source, "editor_music_presenter");
    if (obj2 != null) {
      target.audioTrackPresenter = (MusicPresenter) obj2;
    }
    Object obj3 = FinderProvider.find(source, "editor_scroll_view_controller");
    if (obj3 != null) {
      target.timeAxisView = (TimeLineController) obj3;
    }
    Object obj4 = FinderProvider.find(source, "editor_activity_presenter");
    if (obj4 != null) {
      target.videoTrackPresenter = (EditorPresenter) obj4;
    }
    Object obj5 = FinderProvider.find(source, "editor_subtitle_presenter");
    if (obj5 != null) {
      target.effectTrackPresenter = (EditorSubtitlePresenter) obj5;
    }
    Object obj6 = FinderProvider.find(source, "video_editor");
    if (obj6 != null) {
      target.videoEditor = (VideoEditor) obj6;
    }
    // timelinePlayer and projectPlayer are both looked up with the same "video_player" key.
    Object obj7 = FinderProvider.find(source, "video_player");
    if (obj7 != null) {
      target.timelinePlayer = (VideoPlayer) obj7;
    }
    Object obj8 = FinderProvider.find(source, "video_player");
    if (obj8 != null) {
      target.projectPlayer = (VideoPlayer) obj8;
    }
    // The value is cast to a raw ArrayList and stored as sortListeners without its elements being
    // checked.
    Object obj10 = FinderProvider.find(source, "dialog_fragment_video_sort");
    if (obj10 != null) {
      target.sortListeners = (ArrayList) obj10;
    }
  }

  @Override
  public final void unbind(EditorTimeLinePresenter target) {
    target.tipView = null;
    target.activityViewModel = null;
    target.audioTrackPresenter = null;
    target.timeAxisView = null;
    target.videoTrackPresenter = null;
    target.effectTrackPresenter = null;
    target.videoEditor = null;
    target.timelinePlayer = null;
    target.projectPlayer = null;
    target.sortListeners = null;
  }
}
