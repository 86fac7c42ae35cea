/*
 * Builds a new VideoProject from gallery media, turning each Media into a track through
 * createTrackAsset. The video size comes from the ExportConfig side limits, and the project type
 * is stored in modelWidth. For types 0 and 6 it also appends a trailer track plus an animated
 * title asset bound to it, using the stored trailer title and subtitle. Every trailer path first
 * checks the "trailer_switch_state" preference, which counts as on when it has never been set.
 */
package unnamed

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.manager.VideoProject

object TrailerProjectFactory {

    /**
     * 根据原始片段列表创建基础工程
     */
    fun createProject(mediaList: List<Media>, projectType: Int): VideoProject {
        val videoProject = VideoProject()
        videoProject.id = EditorSdk2Utils.getRandomID()
        videoProject.state = VideoProjectState.STATE_CREATE
        videoProject.modelWidth = projectType
        videoProject.videoWidth = ExportConfig.getShortSideLimit()
        videoProject.videoHeight = ExportConfig.getLongSideLimit()
        videoProject.isModelReady = true
        val trackAssetList = ArrayList<VideoTrackAsset>()
        mediaList.forEach {
            trackAssetList.add(createTrackAsset(it, 0))
        }
        videoProject.trackAssets = trackAssetList

        if (needsTrailer(projectType)) {
            addTrailer(
                    videoProject,
                    TrailerUtils.getTrailedInfo("trailed_title").title,
                    TrailerUtils.getTrailedInfo("trailed_subtitle").title
            )
        }

        return videoProject
    }

    /**
     * Maps media type 0 to asset type 1, 1 to 2, and any other value to 0. Clip, display and fix
     * ranges all start at 0 and end at the duration in seconds; for example, a 1500 ms media gives
     * a range of 0.0 to 1.5.
     */
    private fun createTrackAsset(media: Media, trackType: Int): VideoTrackAsset {
        val asset = VideoTrackAsset.newInstance()
        asset.id = EditorSdk2Utils.getRandomID()
        asset.path = media.path
        asset.type = when (media.type) {
            0 -> {
                1
            }
            1 -> {
                2
            }
            else -> {
                0
            }
        }
        asset.trackType = trackType
        asset.speed = 1.0
        asset.volume = 1.0
        val outRange = TimeRange(
                0.0,
                SdkProjectBuilder.getMediaDurationMs(media) / 1000.0
        )
        asset.clipRange = outRange
        asset.displayRange = outRange
        asset.fixClipRange = outRange
        return asset
    }

    /**
     * Returns null if the switch is off, if the placeholder file is missing, or if
     * isTailTrackTypeTwo is true for the project. Otherwise it builds a track of track type 2 from
     * a Media wrapping the placeholder path.
     */
    fun createTrailerAsset(videoProject: VideoProject): VideoTrackAsset? {
        if (!PreferenceStore(VideoEditorApplication.getInstance()).getBoolean("trailer_switch_state", true)) {
            return null
        }
        return if (FileUtil.fileExists(StoragePaths.getPlaceholderPath()) && !videoProject.isTailTrackTypeTwo()) {
            createTrackAsset(
                    Media(-1, StoragePaths.getPlaceholderPath(), 2 * 1000, 0, 0), 2
            )
        } else {
            null
        }
    }

    /**
     * Overwrites the same modelWidth field that createProject uses to store the type.
     */
    fun setProjectType(videoProject: VideoProject, type: Int) {
        videoProject.modelWidth = type
    }

    /**
     * Stops early if the switch is off or if buildTrailerTrackAsset returns null.
     */
    private fun addTrailer(videoProject: VideoProject, title: String, subtitle: String) {
        if (!PreferenceStore(VideoEditorApplication.getInstance()).getBoolean("trailer_switch_state", true)) {
            return
        }
        val trackAsset =
                SdkProjectBuilder.buildTrailerTrackAsset(videoProject) ?: return
        trackAsset.setSdkTrackAsset(SdkProjectBuilder.openTrackAsset(trackAsset))
        // The fresh id is assigned after the SDK asset is opened, and before the subtitle is bound
        // to it below.
        trackAsset.id = EditorSdk2Utils.getRandomID()

        // A new TimeRange with the clip range's bounds, not the same object.
        trackAsset.fixClipRange = TimeRange(trackAsset.clipRange.startTime, trackAsset.clipRange.endTime)


        /**
         * TrailerText加入AnimatedSubAssetTrack
         */
        val animatedSubAsset =
                SdkProjectBuilder.createTitleAnimatedAsset(videoProject, title, subtitle, true, 2.01)
        animatedSubAsset.setSdkAnimatedSubAsset(SdkProjectBuilder.openAnimatedSubAsset(animatedSubAsset))
        animatedSubAsset.id = EditorSdk2Utils.getRandomID()
        animatedSubAsset.bindTrackId = trackAsset.id
        // Shows the animated asset over its whole clip range.
        animatedSubAsset.displayRange = animatedSubAsset.clipRange
        if (videoProject.trackAssets.size >= 1) {
            val lastTrackAsset = videoProject.trackAssets[videoProject.trackAssets.size - 1] as VideoTrackAsset
            run searchLastTrailerTrackAsset@ {
                if (lastTrackAsset.trackType == 2) {
                    videoProject.removeTrackAsset(trackAsset)
                    videoProject.animatedSubAssets.forEach {
                        if (it.bindTrackId == lastTrackAsset.id) {
                            videoProject.removeAnimatedSubAsset(animatedSubAsset)
                            return@searchLastTrailerTrackAsset
                        }
                    }
                }
            }
        }
        // The trailer track and its animated title are appended after all existing tracks.
        videoProject.addTrackAsset(trackAsset)
        videoProject.addAnimatedSubAsset(animatedSubAsset)
    }

    /**
     * Only project types 0 and 6 get a trailer in createProject.
     */
    private fun needsTrailer(type: Int) = type == 0 ||
            type == 6
}
