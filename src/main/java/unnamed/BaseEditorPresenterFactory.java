/*
 * Dagger MembersInjector for BaseEditorPresenter that keeps one provider for the VideoEditor and
 * one for the VideoPlayer. On each injectMembers call it fetches from both providers and writes
 * the results into the presenter's public editor and player fields.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;

public final class BaseEditorPresenterFactory implements MembersInjector<BaseEditorPresenter> {
  /**
   * Set to true in the static block, so the constructor's null checks never throw. A null provider
   * only fails later, when injectMembers calls get on it.
   */
  private static final boolean assertionsOff;
  private final Provider<VideoEditor> editorProvider;
  private final Provider<VideoPlayer> playerProvider;

  static {
    assertionsOff = true;
  }

  public BaseEditorPresenterFactory(
      Provider<VideoEditor> editorProvider, Provider<VideoPlayer> playerProvider) {
    if (!assertionsOff && editorProvider == null) {
      throw new AssertionError();
    }
    this.editorProvider = editorProvider;
    if (!assertionsOff && playerProvider == null) {
      throw new AssertionError();
    }
    this.playerProvider = playerProvider;
  }

  @Override
  public void injectMembers(BaseEditorPresenter instance) {
    // A null target is rejected with NullPointerException before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches anew from both providers, assigning the editor before the player.
    instance.editor = editorProvider.get();
    instance.player = playerProvider.get();
  }

  /**
   * Static entry point equivalent to calling the constructor.
   */
  public static MembersInjector<BaseEditorPresenter> create(
      Provider<VideoEditor> editorProvider, Provider<VideoPlayer> playerProvider) {
    return new BaseEditorPresenterFactory(editorProvider, playerProvider);
  }
}
