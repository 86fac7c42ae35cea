/*
 * Copies up to eight named values from an injection source into a PhotoPickChoosePresenter and
 * resets them on unbind. bind looks each name up with FinderProvider.find and casts the result to
 * the field's type, and unbind sets object fields to null and int fields to 0. Several names
 * differ from the fields they fill, so the mapping is kept in bind.
 */
package unnamed;

import android.graphics.Point;

import com.kwai.videoeditor.activity.PhotoPickActivity;
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoPickChoosePresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class PhotoPickChoosePresenterBinder implements PresenterBinder<PhotoPickChoosePresenter> {

    /**
     * Names this binder reads; bind looks them up by literal, so a name added here must also be
     * handled in bind.
     */
    private final Set<String> injectNames;
    private final Set<Class> injectTypes;

    public PhotoPickChoosePresenterBinder() {
        this.injectNames = new HashSet<>();
        this.injectTypes = new HashSet<>();
    
        injectNames.add("photo_pick_expect_size");
        injectNames.add("photo_pick_path_lists");
        injectNames.add("media_type");
        injectNames.add("source");
        injectNames.add("view_model");
        injectNames.add("photo_pick_peak_mode");
        injectNames.add("photo_pick_peak_num");
        injectNames.add("photo_pick_mode");

    
    }

    @Override
    public final void bind(PhotoPickChoosePresenter target, Object object) {
                Object photo_pick_expect_sizeObj = FinderProvider.find(object, "photo_pick_expect_size");
                if (photo_pick_expect_sizeObj != null) {
                    // A missing or null value leaves the field as it was. Only unbind clears
                    // fields.
                    target.cropSize = (Point) photo_pick_expect_sizeObj;
                }
                Object photo_pick_path_listsObj = FinderProvider.find(object, "photo_pick_path_lists");
                if (photo_pick_path_listsObj != null) {
                    // Raw ArrayList cast: element types aren't checked here, so a wrong element
                    // fails only where it is read.
                    target.pendingPeakPaths = (ArrayList) photo_pick_path_listsObj;
                }
                Object media_typeObj = FinderProvider.find(object, "media_type");
                if (media_typeObj != null) {
                    // Casting an Object to int unboxes an Integer; any other type throws
                    // ClassCastException.
                    target.mediaType = (int) media_typeObj;
                }
                Object sourceObj = FinderProvider.find(object, "source");
                if (sourceObj != null) {
                    // The "source" value feeds pickFrom.
                    target.pickFrom = (String) sourceObj;
                }
                Object view_modelObj = FinderProvider.find(object, "view_model");
                if (view_modelObj != null) {
                    target.viewModel = (PhotoPickViewModel) view_modelObj;
                }
                Object photo_pick_peak_modeObj = FinderProvider.find(object, "photo_pick_peak_mode");
                if (photo_pick_peak_modeObj != null) {
                    // "photo_pick_peak_mode" feeds pickType, and the next lookup,
                    // "photo_pick_peak_num", feeds maxSelectCount.
                    target.pickType = (int) photo_pick_peak_modeObj;
                }
                Object photo_pick_peak_numObj = FinderProvider.find(object, "photo_pick_peak_num");
                if (photo_pick_peak_numObj != null) {
                    target.maxSelectCount = (int) photo_pick_peak_numObj;
                }
                Object photo_pick_modeObj = FinderProvider.find(object, "photo_pick_mode");
                if (photo_pick_modeObj != null) {
                    target.pickMode = (PhotoPickActivity.PickMode) photo_pick_modeObj;
                }
    
    }

    @Override
    public final void unbind(PhotoPickChoosePresenter target) {
        
        target.cropSize = null;
        target.pendingPeakPaths = null;
        // Zero is the reset value for int fields, so after unbind it can't be told apart from an
        // injected 0.
        target.mediaType = 0;
        target.pickFrom = null;
        target.viewModel = null;
        target.pickType = 0;
        target.maxSelectCount = 0;
        target.pickMode = null;
    

    }
}
