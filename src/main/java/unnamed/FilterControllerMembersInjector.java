/*
 * Dagger members injector that assigns EditorFilterController's public videoEditor field from a
 * Provider whenever injectMembers runs.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.kwai.videoeditor.mvpModel.manager.VideoEditor;

public final class FilterControllerMembersInjector
    implements MembersInjector<EditorFilterController> {
  private final Provider<VideoEditor> videoEditorProvider;

  public FilterControllerMembersInjector(
      Provider<VideoEditor> videoEditorProvider) {
    // The assert only runs when assertions are enabled.
    assert videoEditorProvider != null;
    this.videoEditorProvider = videoEditorProvider;
  }

  public static MembersInjector<EditorFilterController> create(
      Provider<VideoEditor> videoEditorProvider) {
    return new FilterControllerMembersInjector(videoEditorProvider);
  }

  @Override
  public void injectMembers(EditorFilterController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so the provider decides whether instances are shared.
    instance.videoEditor = videoEditorProvider.get();
  }

}
