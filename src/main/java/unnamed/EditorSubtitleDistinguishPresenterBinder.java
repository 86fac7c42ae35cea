/*
 * Injects the shared editor objects that an EditorSubtitleDistinguishPresenter needs, finding each
 * by string key in a state object through FinderProvider, and releases them in unbind. bind must
 * run before the presenter uses them, and a key absent from the state leaves its field unchanged.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitleDistinguishPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class EditorSubtitleDistinguishPresenterBinder implements PresenterBinder<EditorSubtitleDistinguishPresenter> {

    /**
     * Holds the five keys bind reads, so keep both in step. classes is never filled here.
     */
    private final Set<String> stateKeys = new HashSet<>();
    private final Set<Class> classes = new HashSet<>();

    /**
     * Registers the same five keys that bind reads.
     */
    public EditorSubtitleDistinguishPresenterBinder() {
        this.stateKeys.add("back_press_listeners");
        this.stateKeys.add("dialog_confirm_interface");
        this.stateKeys.add("editor_activity_view_model");
        this.stateKeys.add("video_editor");
        this.stateKeys.add("video_player");
    }

    /**
     * Each lookup and cast is independent: a null result skips that field, while a value of the
     * wrong type throws ClassCastException after the earlier fields are set.
     */
    @Override
    public final void bind(EditorSubtitleDistinguishPresenter target, Object state) {
        Object state1 = FinderProvider.find(state, "back_press_listeners");
        if (state1 != null) {
            // The back_press_listeners key fills presenterListeners here, as a raw ArrayList whose
            // elements are not checked.
            target.presenterListeners = (ArrayList) state1;
        }
        Object state2 = FinderProvider.find(state, "dialog_confirm_interface");
        if (state2 != null) {
            // dialog_confirm_interface lands in dialogListeners, also an unchecked raw ArrayList.
            target.dialogListeners = (ArrayList) state2;
        }
        Object state3 = FinderProvider.find(state, "editor_activity_view_model");
        if (state3 != null) {
            target.viewModel = (EditorActivityViewModel) state3;
        }
        Object state4 = FinderProvider.find(state, "video_editor");
        if (state4 != null) {
            target.editor = (VideoEditor) state4;
        }
        Object state5 = FinderProvider.find(state, "video_player");
        if (state5 != null) {
            target.player = (VideoPlayer) state5;
        }
    }

    /**
     * Nulls every field bind can set, dropping the presenter's references to editor,
     * player and listeners.
     */
    @Override
    public final void unbind(EditorSubtitleDistinguishPresenter target) {
        target.presenterListeners = null;
        target.dialogListeners = null;
        target.viewModel = null;
        target.editor = null;
        target.player = null;
    }

}
