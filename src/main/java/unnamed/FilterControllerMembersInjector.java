package unnamed;

import com.kwai.videoeditor.mvpModel.manager.VideoEditor;

/**
 * Sets EditorFilterController's public videoEditor from the provider. A null instance throws
 * NullPointerException; the assert runs only with assertions enabled.
 */
public final class FilterControllerMembersInjector
    implements dae<EditorFilterController> {
  private final dxl<VideoEditor> videoEditorProvider;

  public FilterControllerMembersInjector(
      dxl<VideoEditor> videoEditorProvider) {
    assert videoEditorProvider != null;
    this.videoEditorProvider = videoEditorProvider;
  }

  public static dae<EditorFilterController> create(
      dxl<VideoEditor> videoEditorProvider) {
    return new FilterControllerMembersInjector(videoEditorProvider);
  }

  @Override
  public void a(EditorFilterController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.videoEditor = videoEditorProvider.b();
  }

}
