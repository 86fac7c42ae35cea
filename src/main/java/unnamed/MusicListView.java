package unnamed;

import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;

/**
 * View for showing music list.
 */
public interface MusicListView extends LoadingErrorView {
    /**
     * Delivers the loaded list; loading and error come from LoadingErrorView.
     */
    void showMusics(MusicsEntity musicsEntity);
}
