/*
 * Converts between a VideoProject's text-video configuration and the Flutter-side models used to
 * edit it. toFlutterModel returns null when the project has no modelConfig or no text lines;
 * otherwise it maps each line, derives a music id from audio bound to the background track, adds
 * the trailer title and subtitle, and assembles one TextVideoFlutterModel. toProjectTextLine maps
 * a single edited line back to the project's line type.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.textvideo.flutter.TextLineFlutterModel
import com.kwai.videoeditor.textvideo.flutter.TextVideoFlutterModel

object TextVideoModelMapper {

    fun toFlutterModel(videoProject: VideoProject): TextVideoFlutterModel? {

        val lines = arrayListOf<TextLineFlutterModel>()
        var textVideoFlutterModel: TextVideoFlutterModel? = null
        videoProject.modelConfig?.let { textVideoModel ->
            textVideoModel.textLines?.let { textLines ->
                textLines.forEach { textLine ->
                    val textLineFlutterModel = toFlutterTextLine(textLine)
                    lines.add(textLineFlutterModel)
                }
                // The double-bang throws if no track asset matches trackId, so a config with text
                // lines must reference an existing track.
                val bgTrackAsset = videoProject.getTrackAssetById(textVideoModel.trackId)!!
                // Stays 0 when no bound audio asset has a filter; when several match, the last one
                // in audioAssets wins because the loop never stops early.
                var musicId = 0
                videoProject.audioAssets.forEach { audioAsset ->
                    if (audioAsset.bindTrackId == bgTrackAsset.id) {
                        audioAsset.audioFilter?.let {
                            musicId = audioAsset.audioFilter.type
                        }
                    }
                }
                val tailTitle = TrailerUtils.getTrailedInfo("trailed_title").title
                val tailSubtitle = TrailerUtils.getTrailedInfo("trailed_subtitle").title
                // The duration argument is end minus start of the model's time range, e.g. 2000 to
                // 9000 gives 7000.
                textVideoFlutterModel = TextVideoFlutterModel(
                    textVideoModel.effectType,
                    lines,
                    textVideoModel.fontName,
                    textVideoModel.colorId,
                    videoProject.getFirstMainTrackPath(),
                    musicId,
                    videoProject.modelIndex,
                    textVideoModel.coverText,
                    videoProject.modelConfig.coverTextPath,
                    textVideoModel.coverFont,
                    textVideoModel.coverSize,
                    textVideoModel.coverCompose,
                    textVideoModel.coverFontColor,
                    1.0,
                    tailTitle,
                    tailSubtitle,
                    2.0,
                    textVideoModel.timeRange.let { timeRange ->
                        timeRange.endTime - timeRange.startTime
                    },
                    videoImageBgStyleType = videoProject.modelConfig.videoImageBgStyleType
                )
            }
        }
        return textVideoFlutterModel
    }

    private fun toFlutterTextLine(textLine: AudioEffects.TextLineAsset): TextLineFlutterModel {
        return TextLineFlutterModel(
            textLine.text,
            textLine.startTime,
            textLine.duration
        )
    }

    /**
     * Only text, startTime and duration are copied; other fields keep the defaults of a new
     * TextLineAsset.
     */
    fun toProjectTextLine(textLineFlutterModel: TextLineFlutterModel): AudioEffects.TextLineAsset {
        val textLine = AudioEffects.TextLineAsset()
        textLine.also {
            textLine.duration = textLineFlutterModel.duration
            textLine.startTime = textLineFlutterModel.startTime
            textLine.text = textLineFlutterModel.text
        }
        return textLine
    }
}
