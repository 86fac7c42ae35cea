/*
 * Copies up to eight named values from an injection source into a PhotoPickedPresenter and resets
 * them on unbind. bind looks each name up with FinderProvider.find and sets the field only when a
 * value is found, so a missing name leaves the field as it was. unbind sets object fields to null,
 * int fields to 0 and the flag to false.
 */
package unnamed;

import com.kwai.videoeditor.activity.PhotoPickActivity;
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoPickedPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class PhotoPickedPresenterBinder implements PresenterBinder<PhotoPickedPresenter> {

    /**
     * Names this binder reads; bind looks them up by literal, so a name added here must also be
     * handled in bind.
     */
    private final Set<String> injectNames;
    private final Set<Class> injectTypes;

    public PhotoPickedPresenterBinder() {
        this.injectNames = new HashSet<>();
        this.injectTypes = new HashSet<>();
    
        injectNames.add("photo_pick_path_lists");
        injectNames.add("mIsAppendMode");
        injectNames.add("source");
        injectNames.add("view_model");
        injectNames.add("photo_pick_peak_mode");
        injectNames.add("photo_pick_peak_num");
        injectNames.add("photo_pick_mode");
        injectNames.add("photo_pick_edit_mode");

    
    }

    @Override
    public final void bind(PhotoPickedPresenter target, Object object) {
                Object photo_pick_path_listsObj = FinderProvider.find(object, "photo_pick_path_lists");
                if (photo_pick_path_listsObj != null) {
                    // Raw ArrayList cast: element types aren't checked here, so a wrong element
                    // fails only where it is read.
                    target.selectedPaths = (ArrayList) photo_pick_path_listsObj;
                }
                Object mIsAppendModeObj = FinderProvider.find(object, "mIsAppendMode");
                if (mIsAppendModeObj != null) {
                    // The "mIsAppendMode" value fills isResultMode; casting to boolean unboxes a
                    // Boolean and throws ClassCastException for any other type.
                    target.isResultMode = (boolean) mIsAppendModeObj;
                }
                Object sourceObj = FinderProvider.find(object, "source");
                if (sourceObj != null) {
                    target.source = (String) sourceObj;
                }
                Object view_modelObj = FinderProvider.find(object, "view_model");
                if (view_modelObj != null) {
                    target.viewModel = (PhotoPickViewModel) view_modelObj;
                }
                Object photo_pick_peak_modeObj = FinderProvider.find(object, "photo_pick_peak_mode");
                if (photo_pick_peak_modeObj != null) {
                    // "photo_pick_peak_mode" feeds selectMode, and the next lookup,
                    // "photo_pick_peak_num", feeds requiredCount.
                    target.selectMode = (int) photo_pick_peak_modeObj;
                }
                Object photo_pick_peak_numObj = FinderProvider.find(object, "photo_pick_peak_num");
                if (photo_pick_peak_numObj != null) {
                    target.requiredCount = (int) photo_pick_peak_numObj;
                }
                Object photo_pick_modeObj = FinderProvider.find(object, "photo_pick_mode");
                if (photo_pick_modeObj != null) {
                    target.pickMode = (PhotoPickActivity.PickMode) photo_pick_modeObj;
                }
                Object photo_pick_edit_modeObj = FinderProvider.find(object, "photo_pick_edit_mode");
                if (photo_pick_edit_modeObj != null) {
                    // "photo_pick_edit_mode" fills maxCount and must hold an Integer.
                    target.maxCount = (int) photo_pick_edit_modeObj;
                }
    
    }

    @Override
    public final void unbind(PhotoPickedPresenter target) {
        
        target.selectedPaths = null;
        // After unbind, false and 0 can't be told apart from injected false or 0.
        target.isResultMode = false;
        target.source = null;
        target.viewModel = null;
        target.selectMode = 0;
        target.requiredCount = 0;
        target.pickMode = null;
        target.maxCount = 0;
    

    }
}
