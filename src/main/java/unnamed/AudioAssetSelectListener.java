/*
 * Callback run when an audio asset is chosen, carrying its type and a seek flag.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;

public interface AudioAssetSelectListener {
    void onAudioAssetSelected(int type, boolean shouldSeek, VideoAudioAsset videoAudioAsset);
}
