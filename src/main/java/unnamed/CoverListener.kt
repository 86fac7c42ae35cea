/*
 * Callback contract through which a cover receives the selected VideoCover.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.VideoCover

interface CoverListener {
    fun onCoverSelected(videoCover: VideoCover)
}
