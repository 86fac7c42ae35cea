/*
 * A bottom popup that shows voice-change entries in a horizontal RecyclerView and keeps the
 * selected flags of the shared entity list in step with the user's choice. The constructor uses
 * listView right after super(context, true), so initWindow has to have run during that call. A tap
 * comes back through onSoundChanged, which updates the selection and then hands the entity to the
 * presenter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;
import com.kwai.videoeditor.ui.adapter.editorpopadapter.EditorSoundChangeAdapter;

import java.util.List;

/**
 * Bottom popup listing the voice changes in a horizontal row. Choosing one marks it selected and
 * applies it through MusicPresenter.applyVoiceChange.
 */
public class SoundChangePopupView extends BasePopup implements EditorSoundChangeAdapter.SoundChangeListener {

    /**
     * Must stay without an initializer: one would run after super() returns and overwrite the view
     * that initWindow set during it.
     */
    private RecyclerView listView;
    /**
     * The same list the adapter shows; selection flags are changed on these objects directly.
     */
    private final List<SoundChangeEntity> entities;
    private final MusicPresenter presenter;
    private EditorSoundChangeAdapter adapter;

    public SoundChangePopupView(Context context, List<SoundChangeEntity> entities, MusicPresenter presenter) {
        super(context, true);
        this.entities = entities;
        this.presenter = presenter;
        // The list arrives after BasePopup has built the window, so the adapter is set here.
        adapter = new EditorSoundChangeAdapter(entities);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initWindow() {
        super.initWindow();
        listView = new RecyclerView(context);
        // The popup window is built around this list, at full width and as tall as its content.
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        popupWindow = new PopupWindowBuilderHost(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * Marks the entity with this change type as selected and clears the others.
     */
    public void setSoundChangeType(int type) {
        for (SoundChangeEntity entity : entities) {
            // If each change type is unique, exactly one entity ends up selected; a type that
            // matches no entity clears them all.
            entity.setSelect(entity.getAudioChangeType() == type);
        }
        // Checked for null because the adapter is only assigned at the end of the constructor.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSoundChanged(SoundChangeEntity entity) {
        // The selection is updated before the change is applied, so the list already shows the
        // choice while the presenter works.
        setSoundChangeType(entity.getAudioChangeType());
        presenter.applyVoiceChange(entity);
    }

    @Override
    public void showAtLocation(View view) {
        super.showAtLocation(view);
        // The animation style is set before the popup is shown, because a PopupWindow takes it up
        // when it is shown.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void release() {
        // Detaching the listener first means a late tap cannot reach the presenter once the popup
        // is released.
        adapter.setListener(null);
        dismiss();
    }
}
