package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.videoeditor.mvpModel.entity.TimeRange;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.support.greenDao.cache.MusicCacheUtility;

/**
 * Volume popup for the background music (type 4). Tapping the title asks the listener to pick
 * another music for the shown asset; the music picked comes back through showUsedMusic.
 */
public class MusicPopupView extends EditorVoiceVolumePopView {

    public interface MusicPopupListener {
        void onMusicUsed(MusicUsedEntity usedEntity);
    }

    private final MusicPresenter musicPresenter;
    private final MusicPopupListener listener;
    private final MusicCacheUtility musicCache = new MusicCacheUtility();
    /**
     * The music asset being changed, set when the title is tapped and used by the next
     * showUsedMusic.
     */
    private VideoAudioAsset replacedAsset;

    public MusicPopupView(Context context, MusicPresenter presenter, MusicPopupListener listener) {
        super(context, presenter);
        this.musicPresenter = presenter;
        this.listener = listener;
        titleText.setOnClickListener(v -> {
            if (audioAsset == null) {
                return;
            }
            replacedAsset = audioAsset;
            MusicUsedEntity usedEntity = toUsedEntity(audioAsset);
            reset();
            this.listener.onMusicUsed(usedEntity);
        });
    }

    /**
     * Puts the picked music on the timeline as a type 4 asset (in place of the asset being
     * changed, if any), remembers it in the used-music list and shows its volume.
     */
    public void showUsedMusic(MusicUsedEntity usedEntity) {
        MusicEntity music = usedEntity.getMusicEntity();
        VideoAudioAsset asset = VideoAudioAsset.newInstance();
        asset.setType(4);
        asset.setPath(music.getPath());
        asset.setName(music.getName());
        // Music duration is in seconds.
        asset.setClipRange(new TimeRange(0.0, music.getDuration()));
        asset.setVolume(1.0);
        asset.setMusicId(String.valueOf(music.getId()));
        asset.setChannelId(usedEntity.getChannelId());
        asset.setChannelName(usedEntity.getChannelName());

        if (replacedAsset != null) {
            asset.setId(replacedAsset.getId());
            musicPresenter.updateAudioAsset(asset);
            replacedAsset = null;
        } else {
            musicPresenter.addAudioAsset(asset);
        }
        musicCache.saveMyData(usedEntity);
        showAudioAsset(asset);
    }

    private static MusicUsedEntity toUsedEntity(VideoAudioAsset asset) {
        long musicId = 0;
        if (!TextUtils.isEmpty(asset.getMusicId())) {
            try {
                musicId = Long.parseLong(asset.getMusicId());
            } catch (NumberFormatException ignored) {
            }
        }
        MusicEntity music = new MusicEntity();
        music.setId(musicId);
        music.setName(asset.getName());
        music.setPath(asset.getPath());
        music.setDuration((long) asset.getClipRange().getDuration());
        return new MusicUsedEntity(musicId, music, asset.getChannelId(), asset.getChannelName());
    }

    public void release() {
        replacedAsset = null;
        reset();
    }
}
