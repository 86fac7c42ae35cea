/*
 * Receives an updated video track list and shows a track's thumbnail in a given ImageView.
 */
package unnamed

import android.widget.ImageView
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo

interface TrackInfoCallback {
    fun updateTrackList(tracks: ArrayList<VideoTrackInfo>)

    fun showTrackThumbnail(videoTrackInfo: VideoTrackInfo, videoImageView : ImageView)
}
