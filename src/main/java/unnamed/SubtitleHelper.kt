/*
 * Prepares subtitles for the video editor. It picks a default style and vertical position, draws
 * the text into an off-screen StrokeTextView inside a ScaleViewGroup, saves that view as a PNG and
 * opens it as an editor SDK asset. renderSubtitle runs these steps in order: copy the style onto
 * the asset, apply it to the view, measure and lay out, save, attach, then clamp percentY using
 * the saved image's height. The preview helpers take sizes from the preview view and fall back to
 * 100 by 100 when it is absent.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.EntityFontColor
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.widget.customView.customeditorview.ScaleViewGroup
import com.kwai.videoeditor.widget.customView.customeditorview.StrokeTextView
import com.tencent.bugly.crashreport.CrashReport
import java.io.IOException

object SubtitleHelper {
    /**
     * Returns the first index whose colour matches target, and 0 when none matches, including for
     * an empty list.
     */
    fun findColorIndex(colors: List<EntityFontColor>, target: Int): Int {
        return colors.indices
            .firstOrNull { colors[it].fontColor == target }
            ?: 0
    }

    /**
     * The style of a new subtitle: the project's subtitle style (modelTransform), copied.
     */
    fun buildDefaultTextStyle(project: VideoProject?): AudioEffects.StyleParam {
        val modelTransform = project?.modelTransform
        val textStyle = AudioEffects.StyleParam()
        // With no project transform, defaults come from the editor helper: its first font, default
        // size and first colour. The !! asserts throw if either list is null, and index 0 throws
        // if a list is empty.
        if (modelTransform == null) {
            val singleInstanceManager = VideoEditorApplication.getInstance().appComponent
            val fontResourceManager = singleInstanceManager.editorHelper
            textStyle.enabled = true
            textStyle.fontId = fontResourceManager.fontResourceBeans!![0].id
            textStyle.styleIndex = 0
            textStyle.fontSize = fontResourceManager.defaultFontSize
            textStyle.fontColor = (fontResourceManager.fontColors!![0] as EntityFontColor).fontColor
        } else {
            textStyle.enabled = modelTransform.enabled
            textStyle.fontId = modelTransform.fontId
            textStyle.styleIndex = modelTransform.styleIndex
            textStyle.fontSize = modelTransform.fontSize
            textStyle.fontColor = modelTransform.fontColor
        }
        return textStyle
    }

    fun createSubtitleAsset(
        editor: VideoEditor?,
        text: String,
        duration: Double,
        isDistinguish: Boolean,
        defaultPercentY: Double
    ): VideoSubtitleAsset {
        val subtitle = VideoSubtitleAsset.newInstance()
        subtitle.setHideInPreview(true)
        // The clip starts at 0 and lasts duration; the vertical position follows the first
        // existing subtitle, so new ones line up with it.
        subtitle.clipRange = TimeRange(0.0, duration)
        subtitle.percentY = getSubtitlePercentY(editor, defaultPercentY)
        subtitle.content = text
        subtitle.setDisinguish(isDistinguish)
        return subtitle
    }

    fun getSubtitlePercentY(editor: VideoEditor?, defaultY: Double): Double {
        // No editor gives 90.0, a project without subtitles gives defaultY, and otherwise the
        // first subtitle's percentY is used.
        if (editor == null) {
            return 90.0
        }
        val assets: ArrayList<VideoSubtitleAsset>? = editor.videoProject.getSubtitleAssets()
        if (assets == null || assets.isEmpty()) {
            return defaultY
        }
        return assets[0].percentY
    }

    @Throws(EditorSdk2InternalErrorException::class, IOException::class)
    fun renderSubtitle(
        scaleGroup: ScaleViewGroup,
        textView: StrokeTextView,
        subAsset: VideoSubtitleAsset,
        paramInfo: AudioEffects.StyleParam?,
        maxSize: Float,
        videoHeight: Int
    ) {
        // A null paramInfo keeps the asset's current style and only re-renders it.
        if (paramInfo != null) {
            subAsset.fontName = paramInfo.fontId
            subAsset.textSize = paramInfo.fontSize
            subAsset.textColor = paramInfo.fontColor
            subAsset.textOutlook = paramInfo.styleIndex
        }

        applySubtitleStyle(textView, subAsset)

        // Measuring with UNSPECIFIED lets the text view take its natural size, bounded only by its
        // own maxWidth, before the group is sized from it.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)

        scaleGroup.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The group is laid out at the text size times maxSize, e.g. a 200 by 50 px text with
        // maxSize 1.5 gives a 300 by 75 px group, which is the view that gets saved.
        scaleGroup.layout(
            0,
            0,
            (textView.measuredWidth * maxSize).toInt(),
            (textView.measuredHeight * maxSize).toInt()
        )

        // The file name is the current time in milliseconds, so each render writes a new file in
        // the temp directory.
        val path = StoragePaths.getTempDir() + "/" + System.currentTimeMillis() + ".png"
        // A failed save is reported and rethrown, so the steps below never run with this path.
        try {
            ViewImageSaver.saveViewAsImage(scaleGroup, 1.0f, path)
        } catch (e: IOException) {
            CrashReport.postCatchedException(e)
            throw e
        }

        subAsset.setSdkSubtitleAsset(EditorSdk2Utils.openSubAsset(path))
        // The path must be set before fixSubtitlePosition, which reads the saved image's height
        // from it.
        subAsset.path = path
        subAsset.setTransformFlag(1)
        fixSubtitlePosition(videoHeight, subAsset)
    }

    fun getPreviewScale(ptv: PreviewTextureView?, project: VideoProject): Float {
        // Without a preview view, its size is taken as 100 by 100 px.
        val width = ptv?.width ?: 100
        val height = ptv?.height ?: 100

        val videoWidth = project.videoWidth
        val videoHeight = project.videoHeight
        // A zero video dimension skips the fit and returns a scale of 1; otherwise the scale is
        // the video width divided by the value SizeUtils.calcFitWidth returns.
        if (videoWidth != 0 && videoHeight != 0) {
            val imageHeight = SizeUtils.calcFitWidth(height, width, videoHeight, videoWidth)
            return videoWidth.toFloat() / imageHeight.toFloat()
        }
        return 1.0f
    }

    fun getFittedHeight(ptv: PreviewTextureView?, project: VideoProject): Int {
        val width = ptv?.width ?: 100
        val height = ptv?.height ?: 100

        val videoWidth = project.videoWidth
        val videoHeight = project.videoHeight
        // Takes the same inputs as getPreviewScale but returns the calcFitWidth value as is, and
        // 100 when a video dimension is 0.
        if (videoWidth != 0 && videoHeight != 0) {
            return SizeUtils.calcFitWidth(height, width, videoHeight, videoWidth)
        }
        return 100
    }

    fun applySubtitleStyle(textView: StrokeTextView?, subtitle: VideoSubtitleAsset) {
        if (textView == null) {
            return
        }
        // Each property is written only when it differs from the view's current value.
        if (subtitle.content != textView.text) {
            textView.text = subtitle.content
        }

        val manager = VideoEditorApplication.getInstance().appComponent.getEditorHelper()
        val font = manager.findFontResourceBean(subtitle.fontName)
        // A font with no file path yields an empty path.
        val path = manager.getFontFilePath(font) ?: ""
        if (path != textView.fontPath) {
            textView.fontPath = path
        }

        if (subtitle.textColor != textView.innerColor) {
            // The outline is black for text matching the font_color_ffffff resource and white for
            // any other colour; it is recalculated only when the inner colour changes.
            textView.innerColor = subtitle.textColor
            if (subtitle.textColor == textView.context.resources.getColor(R.color.font_color_ffffff)) {
                textView.setOuterColor(Color.BLACK)
            } else {
                textView.setOuterColor(Color.WHITE)
            }
        }

        if (subtitle.textSize != textView.textSize) {
            // The asset's textSize is applied as pixels, not sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitle.textSize)
        }

        if (subtitle.textOutlook != textView.outlook) {
            textView.outlook = subtitle.textOutlook
        }
    }

    /**
     * Builds the wrap-content text view that renderSubtitle draws. Its horizontal padding comes
     * from subtitle_padding, and maxWidth caps how wide it measures.
     */
    fun createStrokeTextView(context: Context, maxWidth: Int): StrokeTextView {
        val textView = StrokeTextView(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = layoutParams
        val padding: Int = context.resources.getDimensionPixelSize(R.dimen.subtitle_padding)
        textView.setPadding(padding, 0, padding, 0)
        textView.gravity = Gravity.CENTER
        textView.maxWidth = maxWidth
        return textView
    }

    /**
     * Moves the subtitle vertically so that its rendered image stays inside the video height.
     */
    fun fixSubtitlePosition(videoHeight: Int, subtitle: VideoSubtitleAsset) {
        // A subtitle whose image file is missing keeps its position.
        if (!FileUtil.fileExists(subtitle.path)) {
            return
        }
        // Decoding with inJustDecodeBounds reads only the image size, without allocating the
        // bitmap.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(subtitle.path, options)

        val subtitleHeight = options.outHeight
        // Example: video height 1000, percentY 98 and image height 100 give centre 980 and bottom
        // 1030, so percentY becomes (1000 - 50) / 1000 * 100 = 95. The halving in the check is
        // integer division.
        val location = videoHeight * subtitle.percentY / 100
        val top = location - subtitleHeight / 2
        val down = location + subtitleHeight / 2
        if (top < 0) {
            subtitle.percentY = subtitleHeight.toDouble() / 2 / videoHeight * 100
        } else if (down > videoHeight) {
            subtitle.percentY = (videoHeight - subtitleHeight.toDouble() / 2) / videoHeight * 100
        }
    }

    /**
     * Returns true as soon as any subtitle's file is missing; a null or empty list gives false.
     */
    fun hasInvalidPath(subtitles: List<VideoSubtitleAsset>?): Boolean {
        if (subtitles == null) {
            return false
        }
        for (item in subtitles) {
            if (!FileUtil.fileExists(item.path)) {
                return true
            }
        }
        return false
    }

    /**
     * Creates a wrap-content group whose scale is fixed at creation.
     */
    fun createScaleGroup(context: Context, scale: Float): ScaleViewGroup {
        val scaleGroup = ScaleViewGroup(context)
        scaleGroup.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        scaleGroup.setScale(scale)
        return scaleGroup
    }
}
