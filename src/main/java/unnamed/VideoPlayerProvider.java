/*
 * Dagger factory that supplies a VideoPlayer from an EditorActivity. get() calls provide(), which
 * asks the activity through provideVideoPlayer() on every call. Preconditions.checkNotNull throws
 * NullPointerException with the given message on a null result, so get() never returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;

public final class VideoPlayerProvider implements Factory<VideoPlayer> {
    private static final boolean assertionsDisabled = true;

    private final EditorActivity activity;
    @Override
    public VideoPlayer get()
    {
        return provide();
    }
    public VideoPlayerProvider(EditorActivity activity) {

        if (!assertionsDisabled && activity == null){throw new AssertionError();}
        this.activity = activity;
    }

    public VideoPlayer provide() {
        return Preconditions.checkNotNull(activity.provideVideoPlayer(), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Static entry point that builds a factory bound to one activity.
     */
    public static Factory<VideoPlayer> create(EditorActivity activity) {
        return new VideoPlayerProvider(activity);
    }
}
