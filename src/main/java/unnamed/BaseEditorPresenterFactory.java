package unnamed;

import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;

/**
 * Sets editor and player on a BaseEditorPresenter from two providers.
 */
public final class BaseEditorPresenterFactory implements dae<BaseEditorPresenter> {
  private static final boolean assertionsOff;
  private final dxl<VideoEditor> editorProvider;
  private final dxl<VideoPlayer> playerProvider;

  static {
    // Fixed to true, so the null checks in the constructor never throw. A null provider fails
    // later, when a() calls b() on it.
    assertionsOff = true;
  }

  public BaseEditorPresenterFactory(
      dxl<VideoEditor> editorProvider, dxl<VideoPlayer> playerProvider) {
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
  public void a(BaseEditorPresenter instance) {
    // A null instance fails here with an explicit message. Each call fetches fresh values from
    // both providers.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.editor = editorProvider.b();
    instance.player = playerProvider.b();
  }

  public static dae<BaseEditorPresenter> create(
      dxl<VideoEditor> editorProvider, dxl<VideoPlayer> playerProvider) {
    return new BaseEditorPresenterFactory(editorProvider, playerProvider);
  }
}
