/*
 * Marks tracks in a fetched music list that already exist in the local music folder. For each file
 * ending in .m4a, the name without its extension is compared with every track id, and a match gets
 * status 3 and the file's path. The entity is changed in place and the same object is passed
 * downstream, on whatever thread the map stage runs.
 */
package unnamed;

import android.text.TextUtils;

import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;

import java.io.File;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class LocalMusicMatcher implements ObservableTransformer<MusicsEntity, MusicsEntity> {

    @Override
    public ObservableSource<MusicsEntity> apply(Observable<MusicsEntity> upstream) {
        return upstream.map(new Function<MusicsEntity, MusicsEntity>() {
            @Override
            public MusicsEntity apply(MusicsEntity musicsEntity) throws Exception {
                File musicDirectory = new File(StoragePaths.getMusicDir());
                // listFiles returns null when the folder is missing or can't be read, and then the
                // list passes through unchanged.
                File[] audioFiles = musicDirectory.listFiles();
                if (audioFiles != null && audioFiles.length > 0) {
                    for (File audioFile : audioFiles) {
                        if (audioFile != null && !TextUtils.isEmpty(audioFile.getName())) {
                            // Downloaded tracks are stored as "<music id>.m4a"
                            if (audioFile.getName().endsWith(".m4a")) {
                                // Cuts at the last dot, so 12345.m4a gives 12345, which is
                                // compared with the id's decimal string.
                                String idName = audioFile.getName().substring(0, audioFile.getName().lastIndexOf("."));
                                // Every track is checked, so tracks sharing an id all get the same
                                // path.
                                for (MusicEntity music : musicsEntity.getMusic()) {
                                    if (idName.equals(String.valueOf(music.getId()))) {
                                        music.setStatus(3);
                                        music.setPath(audioFile.getPath());
                                    }
                                }
                            }
                        }
                    }
                }

                return musicsEntity;
            }
        });

    }

}
