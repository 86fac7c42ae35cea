/*
 * Copies shared editor objects into the fields of an EditorPictureBackgroundViewPresenter, and
 * clears them again. bind looks each one up by string key in a state object through
 * FinderProvider. bind must run before the presenter uses its listeners, view model, report,
 * editor or player, and unbind nulls the same seven fields afterwards. Each key is read on its
 * own, so a key the state lacks leaves only that field as it was rather than failing the whole
 * bind.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorPictureBackgroundViewPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class EditorPictureBackgroundViewPresenterBinder implements PresenterBinder<EditorPictureBackgroundViewPresenter> {

    /**
     * Lists the same seven keys that bind looks up, so keep both in step when adding a
     * key. classes is never filled here.
     */
    private final Set<String> stateKeys = new HashSet<>();
    private final Set<Class> classes = new HashSet<>();

    /**
     * Fills stateKeys once per binder instance; a set keeps no duplicates, so it holds exactly
     * seven keys.
     */
    public EditorPictureBackgroundViewPresenterBinder() {
        this.stateKeys.add("back_press_listeners");
        this.stateKeys.add("camera_complete_dialog_interface");
        this.stateKeys.add("IEditorActivityView");
        this.stateKeys.add("editor_activity_view_model");
        this.stateKeys.add("video_background_report");
        this.stateKeys.add("video_editor");
        this.stateKeys.add("video_player");
    }

    /**
     * A null lookup skips that assignment, so binding with a partial state keeps the earlier
     * values. A value of the wrong type throws ClassCastException at its cast, after the fields
     * before it are already set.
     */
    @Override
    public final void bind(EditorPictureBackgroundViewPresenter target, Object state) {
        Object state1 = FinderProvider.find(state, "back_press_listeners");
        if (state1 != null) {
            // Raw ArrayList cast: element types are not checked here, only when the presenter
            // later reads the elements.
            target.backPressListeners = (ArrayList) state1;
        }
        Object state2 = FinderProvider.find(state, "camera_complete_dialog_interface");
        if (state2 != null) {
            target.dialogListeners = (ArrayList) state2;
        }
        Object state3 = FinderProvider.find(state, "IEditorActivityView");
        if (state3 != null) {
            // The IEditorActivityView key fills the field named tipsListener.
            target.tipsListener = (EditorActivityView) state3;
        }
        Object state4 = FinderProvider.find(state, "editor_activity_view_model");
        if (state4 != null) {
            target.viewModel = (EditorActivityViewModel) state4;
        }
        Object state5 = FinderProvider.find(state, "video_background_report");
        if (state5 != null) {
            target.report = (EntityVideoBackgroundReport) state5;
        }
        Object state6 = FinderProvider.find(state, "video_editor");
        if (state6 != null) {
            target.editor = (VideoEditor) state6;
        }
        Object state7 = FinderProvider.find(state, "video_player");
        if (state7 != null) {
            target.player = (VideoPlayer) state7;
        }
    }

    /**
     * Nulls every field bind can set, so the presenter holds no editor, player or listener
     * references after unbinding.
     */
    @Override
    public final void unbind(EditorPictureBackgroundViewPresenter target) {
        target.backPressListeners = null;
        target.dialogListeners = null;
        target.tipsListener = null;
        target.viewModel = null;
        target.report = null;
        target.editor = null;
        target.player = null;
    }

}
