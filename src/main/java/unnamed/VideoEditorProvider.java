/*
 * Dagger factory that supplies a VideoEditor from an EditorActivity. get() calls provide(), which
 * asks the activity through provideVideoEditor() on every call. Preconditions.checkNotNull throws
 * NullPointerException with the given message on a null result, so get() never returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;

public final class VideoEditorProvider implements Factory<VideoEditor> {
    private static final boolean assertionsDisabled = true;

    private final EditorActivity activity;
    @Override
    public VideoEditor get()
    {
        return provide();
    }
    public VideoEditorProvider(EditorActivity activity) {

        if (!assertionsDisabled && activity == null){throw new AssertionError();}
        this.activity = activity;
    }

    public VideoEditor provide() {
        return Preconditions.checkNotNull(activity.provideVideoEditor(), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Static entry point that builds a factory bound to one activity.
     */
    public static Factory<VideoEditor> create(EditorActivity activity) {
        return new VideoEditorProvider(activity);
    }
}
