/*
 * Applies user edits to the project held by a VideoEditorImpl: audio filters, text font, colour
 * and lines, replacing the source video, the cover and the trailer titles. Each method reads
 * videoEditor.videoProject and changes its assets or its modelConfig in place. Only after every
 * change does it hand the result back, either through an editor setter (setAudioAssets,
 * setTextVideoAssetModel) or through notifyActionWithFlags with OperationAction.OTHER. Methods
 * that use modelConfig expect the project to already have one.
 */
package unnamed

import android.text.TextUtils
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.manager.VideoEditor

class ProjectEditor(private val videoEditor: VideoEditorImpl) {


    /***
     * 批量为音频设定滤镜
     */
    fun applyAudioFilter(audioFilterId: Int) {
        // The same list is changed element by element and then passed back whole to
        // setAudioAssets.
        val audios = videoEditor.videoProject.audioAssets
        audios.forEach {
            // A new config object for each asset, so the assets never share one filter instance.
            val filterConfig = AudioEffects.AudioFilterConfig()
            filterConfig.enabled = false
            filterConfig.strength = 0
            filterConfig.type = audioFilterId
            it.audioFilter = filterConfig
        }
        videoEditor.setAudioAssets(audios)
    }

    fun setTextFont(fontName: String) {
        val videoProject = videoEditor.videoProject
        val text = videoProject.modelConfig
        text.fontName = fontName
        videoEditor.setTextVideoAssetModel(text)
    }

    fun setTextColor(colorId: String) {
        val videoProject = videoEditor.videoProject
        val text = videoProject.modelConfig
        text.colorId = colorId
        // pickRandomColor is called once per line, so lines with the same colorId may end up with
        // different colours.
        text.textLines.forEach {
            it.color = TextStyleColors.pickRandomColor(colorId)
        }
        videoEditor.setTextVideoAssetModel(text)
    }

    fun replaceVideoSource(filePath: String, coverPath: String?) {
        val videoProject = videoEditor.videoProject
        val trackAssets = videoProject.trackAssets
        // Only tracks whose track type is 0 get the new file. Each one is reopened right after
        // setPath so that its SDK asset matches the new path. A null coverPath leaves
        // backgroundPath as it was.
        for (trackAsset in trackAssets) {
            if (trackAsset.getTrackType() == 0) {
                trackAsset.setPath(filePath)
                trackAsset.setSdkTrackAsset(SdkProjectBuilder.openTrackAsset(trackAsset))
                if (coverPath != null) {
                    videoProject.modelConfig.backgroundPath = coverPath
                }
            }
        }
        videoEditor.notifyActionWithFlags(VideoEditor.OperationAction.OTHER, true, false)
    }

    /**
     * An empty coverPath removes the cover. Any other value creates or updates the cover track,
     * which is bound to a single new subtitle asset. In both cases all six cover fields are
     * written to modelConfig.
     */
    fun updateCover(
            coverText: String,
            coverPath: String,
            coverFont: String,
            coverSize: String,
            coverCompose: String,
            coverFontColor: String,
            coverBackground: String,
    ) {
        val videoProject = videoEditor.videoProject
        var oldCover: VideoTrackAsset? = null
        // Only the first track flagged isCover is used; any later ones are left as they are.
        for (trackAsset in videoProject.trackAssets) {
            if (trackAsset.isCover) {
                oldCover = trackAsset
                break
            }
        }
        if (TextUtils.isEmpty(coverPath)) {
            videoProject.coverUrl = null
            //删除cover
            if (oldCover != null) {
                videoProject.removeTrackAsset(oldCover)
            }
        } else {
            val coverAsset = VideoSubtitleAsset.newInstance()
            coverAsset.id = EditorSdk2Utils.getRandomID()
            // With no existing cover, a new cover track with a 0 to 1 clip range is inserted at
            // index 0, ahead of every other track.
            if (oldCover == null) {
                val trackAsset = VideoTrackAsset.newInstance()
                trackAsset.id = EditorSdk2Utils.getRandomID()
                trackAsset.type = 1
                trackAsset.positioningMethod = 2
                trackAsset.speed = 1.0
                trackAsset.volume = 1.0
                val outRange = TimeRange(0.0, 1.0)
                trackAsset.isCover = true
                trackAsset.clipRange = outRange
                trackAsset.path = coverBackground
                trackAsset.setSdkTrackAsset(SdkProjectBuilder.openTrackAsset(trackAsset))
                videoProject.insertTrackAsset(0, trackAsset)
                coverAsset.bindTrackId = trackAsset.id
            } else {
                // Reopened after the path change so that its SDK asset points at the new
                // background.
                oldCover.path = coverBackground
                oldCover.setSdkTrackAsset(SdkProjectBuilder.openTrackAsset(oldCover))
                coverAsset.bindTrackId = oldCover.id
            }
            coverAsset.clipRange = TimeRange(0.0, 1.0)
            coverAsset.path = coverPath
            coverAsset.percentX = 50.0
            coverAsset.percentY = 50.0
            coverAsset.setSdkSubtitleAsset(SdkProjectBuilder.openSubAsset(coverAsset))
            // Clearing first leaves the cover as the project's only subtitle asset.
            videoProject.subtitleAssets.clear()
            videoProject.subtitleAssets.add(coverAsset)
        }
        videoProject.modelConfig.coverText = coverText
        videoProject.modelConfig.coverFont = coverFont
        videoProject.modelConfig.coverSize = coverSize
        videoProject.modelConfig.coverCompose = coverCompose
        videoProject.modelConfig.coverFontColor = coverFontColor
        videoProject.modelConfig.coverPath = coverPath
        videoEditor.notifyActionWithFlags(VideoEditor.OperationAction.OTHER, true, false)
    }

    /**
     * Saves the titles under the same keys that ProjectBuilder.build and
     * TrailerProjectFactory.createProject read. Those builds therefore pick up the new text, and
     * so does this project's animated text track, rebuilt here with true as the third argument.
     */
    fun updateTrailer(title: String, subtitle: String) {
        TrailerUtils.setTrailedValue("trailed_title", title)
        TrailerUtils.setTrailedValue("trailed_subtitle", subtitle)
        videoEditor.videoProject.addAnimatedTextTrack(title, subtitle, true)
        videoEditor.notifyActionWithFlags(VideoEditor.OperationAction.OTHER, true, false)
    }


    /**
     * Does nothing except pass the position to selectTrack.
     */
    fun setAudioEffect(position: Int) {
        videoEditor.selectTrack(position)
    }

    fun setTextLines(textLines: ArrayList<AudioEffects.TextLineAsset>) {
        val videoProject = videoEditor.videoProject
        val text = videoProject.modelConfig
        // Copies the list into a new array, so later changes to the caller's list do not reach the
        // text block.
        val lines = textLines.toTypedArray()
        text.textLines = lines
        videoEditor.setTextVideoAssetModel(text)
    }

    companion object {

    }
}
