/*
 * Dagger-style component for the editor. The builder holds an EditorActivity, and initialize
 * derives a VideoEditor provider and a VideoPlayer provider from it. Member injectors are then
 * built on those providers. The attach methods hand a target to its injector, which fills that
 * target's injected members.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;

public final class EditorComponentImpl implements EditorComponent {
    private Provider<VideoEditor> videoEditorProvider;

    private MembersInjector<BaseEditorPresenter> presenterInjector;

    private MembersInjector<EditorFilterController> filterControllerInjector;

    private Provider<VideoPlayer> videoPlayerProvider;

    private EditorComponentImpl(Builder builder) {
        // The assert only runs when assertions are enabled; the private constructor is reached
        // only through Builder.build().
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The providers have to exist before the injectors that take them are created, so the order of
     * these assignments matters.
     */
    private void initialize(final Builder builder) {
        this.videoEditorProvider = VideoEditorProvider.create(builder.activity);

        this.videoPlayerProvider = VideoPlayerProvider.create(builder.activity);

        this.presenterInjector =
                BaseEditorPresenterFactory.create(videoEditorProvider, videoPlayerProvider);

        this.filterControllerInjector = FilterControllerMembersInjector.create(videoEditorProvider);
    }

    @Override
    public void attachPresenter(BaseEditorPresenter target) {
        presenterInjector.injectMembers(target);
    }

    @Override
    public void attachFilterController(EditorFilterController target) {
        filterControllerInjector.injectMembers(target);
    }

    public static final class Builder {
        private EditorActivity activity;

        private Builder() {}

        public EditorComponent build() {
            // If setActivity was never called, build() falls back to a newly constructed
            // EditorActivity instead of failing.
            if (activity == null) {
                this.activity = new EditorActivity();
            }
            return new EditorComponentImpl(this);
        }

        public Builder setActivity(EditorActivity activity) {
            // Rejects null right away through checkNotNull, which throws when given null.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }
    }
}
