package unnamed;

import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;

/**
 * Nothing is cached: each b() calls activity.provideVideoEditor() again.
 */
public final class VideoEditorProvider implements daf<VideoEditor> {
    private static final boolean assertionsDisabled = true;

    private final EditorActivity activity;
    @Override
    public VideoEditor b()
    {
        return provide();
    }
    public VideoEditorProvider(EditorActivity activity) {

        // assertionsDisabled is always true, so a null activity is not rejected here. It only
        // surfaces when provide() runs.
        if (!assertionsDisabled && activity == null){throw new AssertionError();}
        this.activity = activity;
    }

    public VideoEditor provide() {
        return dag.a(activity.provideVideoEditor(), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static daf<VideoEditor> create(EditorActivity activity) {
        return new VideoEditorProvider(activity);
    }
}
