package unnamed;

import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;

/**
 * View for showing music channels, music list, show music play/select/download
 */
public interface MusicView extends LoadingErrorView {
    void showChannels(MusicChannelsEntity channels);
    void showMusicList(MusicsEntity musics);

    /**
     * Selection, play and download each receive the whole musics entity, not a single item.
     */
    void onMusicSelected(MusicsEntity musics);
    void onMusicPlay(MusicsEntity musics);
    void onMusicDownload(MusicsEntity musics);
}
