package unnamed;

import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoAlbumPresenter;

import java.util.HashSet;
import java.util.Set;

/**
 * Copies the values stored under "view_model" and "source" into a PhotoAlbumPresenter, and clears
 * them again in unbind.
 */
public final class PhotoAlbumPresenterBinder implements PresenterBinder<PhotoAlbumPresenter> {

    private final Set<String> injectNames;
    private final Set<Class> injectTypes;

    public PhotoAlbumPresenterBinder() {
        this.injectNames = new HashSet<>();
        this.injectTypes = new HashSet<>();
    
        injectNames.add("view_model");
        injectNames.add("source");

    
    }

    @Override
    public final void bind(PhotoAlbumPresenter target, Object object) {
                Object view_modelObj = FinderProvider.find(object, "view_model");
                // A missing or null value leaves the field as it was, so injecting twice never
                // clears a field. Only unbind does that.
                if (view_modelObj != null) {
                    target.viewModel = (PhotoPickViewModel) view_modelObj;
                }
                Object sourceObj = FinderProvider.find(object, "source");
                if (sourceObj != null) {
                    target.source = (String) sourceObj;
                }
    
    }

    @Override
    public final void unbind(PhotoAlbumPresenter target) {
        
        target.viewModel = null;
        target.source = null;
    

    }
}
