/*
 * Assembles a VideoProject from values collected through chained setters, each of which stores its
 * argument and returns the same builder so calls can be strung together. Video tracks and audio
 * assets build up in order of addition, while the id, the text block, source and ratio keep only
 * the last value set. Either build or buildPlain then turns the collected state into a project.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.manager.VideoProject

/**
 * 视频模版快速剪辑工程构建器
 *
 */
class ProjectBuilder {
    private var projectId: Long = 0
    private val videoTracks = ArrayList<VideoTrackAsset>()
    private val audioTracks = ArrayList<VideoAudioAsset>()
    private var textVideoAsset: AudioEffects.TextBlock? = null
    private var source: String? = null
    private var ratio: Int = 0

    fun addVideoTrack(videoTrackAsset: VideoTrackAsset): ProjectBuilder {
        videoTracks.add(videoTrackAsset)
        return this
    }

    fun addAudioTrack(audioAsset: VideoAudioAsset): ProjectBuilder {
        audioTracks.add(audioAsset)
        return this
    }

    fun setTextVideoAsset(textVideoAssetModel: AudioEffects.TextBlock): ProjectBuilder {
        this.textVideoAsset = textVideoAssetModel
        return this
    }

    fun setProjectId(projectId: Long): ProjectBuilder {
        this.projectId = projectId
        return this
    }

    fun setSource(from: String): ProjectBuilder {
        this.source = from
        return this
    }

    fun setRatio(ratio: Int): ProjectBuilder {
        this.ratio = ratio
        return this
    }

    /**
     * Makes a 720x1280 project with the text block as its modelConfig, then adds an animated text
     * track whose two titles come from the values stored under "trailed_title" and
     * "trailed_subtitle", with false as the third argument.
     */
    fun build(): VideoProject {
        val p = VideoProject()
        p.id = projectId
        p.videoType = 1
        p.videoWidth = 720
        p.videoHeight = 1280
        p.trackAssets = videoTracks
        p.audioAssets = audioTracks
        p.modelConfig = textVideoAsset
        // Runs only after the track and audio lists are assigned to the project.
        p.syncTrackModels()
        p.addAnimatedTextTrack(
                TrailerUtils.getTrailedInfo("trailed_title").title
                , TrailerUtils.getTrailedInfo("trailed_subtitle").title, false
        )
        return p
    }

    /**
     * Unlike build, sets no video size and no modelConfig, and adds no animated text track.
     */
    fun buildPlain(): VideoProject {
        val p = VideoProject()
        p.id = projectId
        p.videoType = 0
        p.trackAssets = videoTracks
        p.audioAssets = audioTracks
        p.syncTrackModels()
        return p
    }
}
