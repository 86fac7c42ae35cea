/*
 * Fills BinderRegistry with one PresenterBinder per presenter class, for the camera,
 * camera-complete, editor, export and photo presenters in the imported packages.
 * BinderRegistry.init calls it, and it has to run before any of these presenters binds arguments.
 * BasePresenter caches the binder it finds on its first argument bind, including the no-op
 * fallback, so a later registration does not reach a presenter that has already bound. Lookup is
 * by exact class, so a subclass of a listed presenter gets the no-op binder.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraFilterPresenter;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraPresenter;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.FocusingPresenter;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.TopControllerPresenter;
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.CompleteOperatePresenter;
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.PreviewPresenter;
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.SaveProgressPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomMenuViewPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomScaleViewPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomSoundEffectViewPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorBackgroundPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorPictureBackgroundViewPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitleDistinguishPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitlePopViewPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitleViewPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorTimeLinePresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorVideoTrackPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.ExportQualityPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.PicturePresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoFloatLayerAssistPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoPlayerPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.ExportFragmentPresenter;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoAlbumPresenter;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoPickChoosePresenter;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoPickedPresenter;

public final class PresenterBinderRegistry {
    /**
     * All 27 classes below are distinct, so no entry overrides another here and their order has no
     * effect. Calling this again creates new binder instances and replaces the earlier entries,
     * which only affects presenters that have not bound yet.
     */
    public static final void registerPresenterBinders() {
        // Presenters from the cameraPresenter package, each paired with its own binder instance.
        BinderRegistry.register(CameraFilterPresenter.class, new CameraFilterStateRestorer());
        BinderRegistry.register(CameraPresenter.class, new CameraPresenterStateRestorer());
        BinderRegistry.register(FocusingPresenter.class, new FocusingPresenterInjector());
        BinderRegistry.register(TopControllerPresenter.class, new TopControllerPresenterInjector());
        // Presenters from the cameracompletepresenter package.
        BinderRegistry.register(CompleteOperatePresenter.class, new CompleteOperatePresenterInjector());
        BinderRegistry.register(PreviewPresenter.class, new PreviewPresenterInjector());
        BinderRegistry.register(SaveProgressPresenter.class, new SaveProgressPresenterInjector());
        // Presenters from the editorpresenter package; each binder is matched only to its exact
        // presenter class.
        BinderRegistry.register(CustomMenuViewPresenter.class, new CustomMenuViewPresenterInjector());
        BinderRegistry.register(CustomScaleViewPresenter.class, new CustomScaleViewBinder());
        BinderRegistry.register(CustomSoundEffectViewPresenter.class, new CustomSoundEffectViewBinder());
        BinderRegistry.register(EditorBackgroundPresenter.class, new EditorBackgroundBinder());
        BinderRegistry.register(EditorPictureBackgroundViewPresenter.class, new EditorPictureBackgroundViewPresenterBinder());
        BinderRegistry.register(EditorSubtitleDistinguishPresenter.class, new EditorSubtitleDistinguishPresenterBinder());
        BinderRegistry.register(EditorSubtitlePopViewPresenter.class, new EditorSubtitlePopPresenterInjector());
        BinderRegistry.register(EditorSubtitleViewPresenter.class, new EditorSubtitleViewPresenterInjector());
        BinderRegistry.register(EditorTimeLinePresenter.class, new EditorTimeLinePresenterInjector());
        BinderRegistry.register(EditorVideoTrackPresenter.class, new EditorVideoTrackPresenterInjector());
        BinderRegistry.register(ExportQualityPresenter.class, new ExportQualityPresenterInjector());
        BinderRegistry.register(PicturePresenter.class, new PicturePresenterInjector());
        BinderRegistry.register(VideoFloatLayerAssistPresenter.class, new VideoFloatLayerAssistPresenterInjector());
        BinderRegistry.register(VideoPlayerPresenter.class, new VideoPlayerPresenterInjector());
        // Presenters from the export package, plus ExportServicePresenter, which has no import and
        // so comes from this package.
        BinderRegistry.register(ExportFragmentPresenter.class, new ExportFragmentPresenterInjector());
        BinderRegistry.register(ExportServicePresenter.class, new ExportPresenterInjector());
        BinderRegistry.register(SharePresenter.class, new SharePresenterInjector());
        // Presenters from the photoPresenter package.
        BinderRegistry.register(PhotoAlbumPresenter.class, new PhotoAlbumPresenterBinder());
        BinderRegistry.register(PhotoPickChoosePresenter.class, new PhotoPickChoosePresenterBinder());
        BinderRegistry.register(PhotoPickedPresenter.class, new PhotoPickedPresenterBinder());
    }
}
