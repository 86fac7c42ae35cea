/*
 * Bridges a Flutter text-video editing screen to a native preview player and project editor over a
 * method channel, an event channel and a Flutter texture. Flutter calls arrive in onMethodCall,
 * are unpacked from argument maps and routed to methods that either return a value or change the
 * project through the editor. Editing methods pause playback, apply the change and seek back so
 * the preview resumes at the same frame. Player events and keyboard height flow back to Flutter
 * through the channels. registerHandlers must run before Flutter calls can reach this handler.
 */
package unnamed

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.video.editorsdk2.PreviewEventListener
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.ThumbnailGenerator
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.activity.TextVideoActivity
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.textvideo.flutter.TextLineFlutterModel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.TextureRegistry
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.abs
import io.reactivex.schedulers.Schedulers

/**
 * Shared by the Flutter side as method-call target, event-stream source for keyboard height, and
 * global layout listener on the activity's root view.
 */
class TextVideoFlutterHandler(private val pluginRegistry: PluginRegistry, private val videoProject: VideoProject) : ViewTreeObserver.OnGlobalLayoutListener, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    /**
     * The method channel name and TAG share one string, while keyboard events travel on a separate
     * event channel.
     */
    companion object {
        private const val TAG = "TextVideoFlutterChannel"
        private const val METHOD_CHANNEL_NAME = "TextVideoFlutterChannel"
        private const val EVENT_CHANNEL_NAME = "KeyboardVisibleFlutterChannel"

        // setCover 参数 key
        private const val COVER_TEXT = "coverText"
        private const val COVER_PATH = "coverPath"
        private const val COVER_FONT = "coverFont"
        private const val COVER_SIZE = "coverSize"
        private const val COVER_COMPOSE = "coverCompose"
        private const val COVER_FONT_COLOR = "coverFontColor"
        private const val COVER_BACKGROUND_PATH = "coverBackgroundPath"

    }

    /**
     * Holder shared with videoPlayer: createTexture attaches the Flutter surface to it and
     * disposeTexture detaches it, so the player renders into whatever surface is attached at the
     * time.
     */
    private val previewSurfaceTexture = PreviewTextureHolder()
    /**
     * Created once per handler and used by every playback and seek call below, as well as by the
     * thumbnail export.
     */
    private val videoPlayer = VideoPlayer.createPlayer(previewSurfaceTexture, true)
    private val videoEditor = VideoEditorImpl(videoProject)
    private val textVideoManager = ProjectEditor(videoEditor)
    /**
     * Resolved lazily on first use, so the plugin registry is not touched until a channel, texture
     * or activity is first needed.
     */
    private val flutterRegistrar by lazy {
        pluginRegistry.registrarFor("com.kwai.videoeditor")
    }

    /**
     * First child of the activity's content view. It is null when the registrar has no activity,
     * which turns layout-listener registration and keyboard checks into no-ops.
     */
    private val rootView by lazy {
        val contentView = flutterRegistrar.activity()?.findViewById(android.R.id.content) as ViewGroup?
        contentView?.getChildAt(0)
    }

    /**
     * Lazy, so the first player event or registerHandlers call creates the channel on the
     * registrar's messenger.
     */
    private val methodChannel by lazy {
        MethodChannel(flutterRegistrar.messenger(), METHOD_CHANNEL_NAME)
    }

    /**
     * Registered in init and removed only when the registrar's activity is destroyed.
     */
    private val lifecycleCallbacks =  LifecycleCallbacks()

    /**
     * The single live Flutter texture. createTexture releases any previous entry before replacing
     * it.
     */
    private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null

    private var eventSink: EventChannel.EventSink? = null
    /**
     * Null until the first layout pass, so the first comparison in onGlobalLayout always counts as
     * a change and emits once.
     */
    private var keyboardVisible: Boolean? = null
    /**
     * Holds the time from the latest seekTo call. No other method updates it.
     */
    private var lastSeekTime = 0.0

    /**
     * Setup order: lifecycle hooks, looping playback, event forwarding, editor-to-player binding,
     * then asset loading off the main thread.
     */
    init {
        VideoEditorApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // With looping on, playback restarts after reaching the end instead of staying stopped.
        videoPlayer.setLooping(true)

        // 处理 flutter 侧的播放状态: 1 播放, 2 暂停, 3 结束
        videoPlayer.setEventListener(object : PreviewEventListener {
            // Forwards the current playback position in seconds to Flutter on every time update.
            override fun onTimeUpdate(portPlayer: PreviewPlayer?, timeSec: Double) {
                methodChannel.invokeMethod("onPlayTimeUpdate", timeSec)
            }

            override fun onPause(portPlayer: PreviewPlayer?) {
                methodChannel.invokeMethod("onPlayStatusChanged", 2)
            }

            override fun onPlay(portPlayer: PreviewPlayer?) {
                methodChannel.invokeMethod("onPlayStatusChanged", 1)
            }

            override fun onEnd(portPlayer: PreviewPlayer?) {
                methodChannel.invokeMethod("onPlayStatusChanged", 3)
            }

            // The remaining player events are not forwarded to Flutter.
            override fun onWaiting(portPlayer: PreviewPlayer?) {
            }

            override fun onFrameRender(portPlayer: PreviewPlayer?, timeSec: Double, frameTimes: LongArray) {
            }

            override fun onError(portPlayer: PreviewPlayer?) {
            }

            override fun onLoadedData(portPlayer: PreviewPlayer?) {
            }

            override fun onPlaying(portPlayer: PreviewPlayer?) {
            }

            override fun onSeeked(portPlayer: PreviewPlayer?) {
            }

            override fun onSeeking(portPlayer: PreviewPlayer?) {
            }

            override fun onSlideShowReady(portPlayer: PreviewPlayer?) {
            }
        })

        // Lets the editor push project changes to this player after edits.
        videoEditor.setPlayerListener(videoPlayer)

        // 手动重新加载资源 assets
        Observable.fromCallable {
            // Runs on the IO scheduler. When it succeeds, the editor is notified on the main
            // thread so the player reloads the project with the loaded assets; failures are only
            // printed.
            SdkProjectBuilder.loadSdkAssets(videoProject)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            videoEditor.notifyActionWithFlags(VideoEditor.OperationAction.OTHER, true, true)
        }, { throwable ->
            throwable.printStackTrace()
        })
    }

    /**
     * Must be called once the registrar is usable. The layout listener is attached only if
     * rootView exists, and a new EventChannel is created on each call.
     */
    fun registerHandlers() {
        methodChannel.setMethodCallHandler(this)
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        EventChannel(flutterRegistrar.messenger(), EVENT_CHANNEL_NAME)
                .setStreamHandler(this)
    }

    /**
     * Releases the preview player created at construction.
     */
    fun release() {
        videoPlayer.release()
        Logger.d(TAG, "release")
    }

    /**
     * Each branch casts call.arguments to a map without checking it. Branches that read a required
     * key throw IllegalArgumentException when the key is absent, while setter branches never call
     * result.
     */
    override fun onMethodCall(call: MethodCall?, result: MethodChannel.Result?) {
        Logger.i(TAG, "${call?.method} ${call?.arguments}")
        when(call?.method) {
            "getExternalStorageDirectory" -> result?.success(getExternalStoragePath())
            "createTexture" -> {
                // Flutter numbers may arrive as Integer, Long or Double, so they are read as
                // Number and converted.
                val argMap = call.arguments as Map<String, Number>
                val width = argMap["width"]?.toInt()
                val height = argMap["height"]?.toInt()
                if(width == null || height == null) {
                    throw IllegalArgumentException("width == null || height == null")
                } else {
                    result?.success(createTexture(width, height))
                }
            }
            "disposeTexture" -> {
                // The id is only logged; the release acts on the stored textureEntry, whatever id
                // is passed.
                val textureId = (call.arguments as Map<String, Number>)["textureId"]?.toLong() ?: throw java.lang.IllegalArgumentException("textureId == null")
                disposeTexture(textureId)
            }
            "getTextVideoModel" -> result?.success(getTextVideoModel())
            "setFontName" -> {
                val fontName = (call.arguments as Map<String, String>)["fontName"] ?: throw java.lang.IllegalArgumentException("fontName == null")
                setFontName(fontName)
            }
            "setAudioChangeType" -> {
                val audioChangeType = (call.arguments as Map<String, Number>)["audioChangeType"]?.toInt() ?: throw java.lang.IllegalArgumentException("audioChangeType == null")
                setAudioChangeType(audioChangeType)
            }
            "seekTo" -> {
                val time = (call.arguments as Map<String, Number>)["time"]?.toDouble() ?: throw java.lang.IllegalArgumentException("time == null")
                seekTo(time)
            }
            "getDensity" -> result?.success(TextVideoActivity.getDisplayDensity())
            "setTextColor" -> {
                val colorId = (call.arguments as Map<String, String>)["colorId"] ?: throw java.lang.IllegalArgumentException("colors == null")
                setTextColor(colorId)
            }
            "getDefaultBackgroundPath" -> result?.success(getDefaultBackgroundPath())
            "setBackground" -> {
                // imageBgStyleType may be absent and is passed on as null, while background is
                // required.
                val argMap = call.arguments as Map<String, String>
                val background = argMap["background"]
                val imageBgStyleType = argMap["imageBgStyleType"]
                if (background == null) {
                    throw java.lang.IllegalArgumentException("background == null")
                }
                setBackground(background, imageBgStyleType)
            }
            "setTextLines" -> {
                val textLines = (call.arguments as Map<String, String>)["textLines"] ?: throw java.lang.IllegalArgumentException("textLines == null")
                setTextLines(textLines)
            }
            "getScreenWidth" -> result?.success(getScreenWidth())
            "getScreenHeight" -> result?.success(getScreenHeight())
            "setTail" -> {
                val argMap = call.arguments as Map<String, String>
                val title = argMap["title"]
                val subtitle = argMap["subtitle"]
                if(title == null || subtitle == null) {
                    throw IllegalArgumentException("title == null || subtitle == null")
                } else {
                    setTail(title,subtitle)
                }
            }
            "getCoverDirectory" -> result?.success(getCoverDirectory())
            "getBackgroundDirectory" -> result?.success(getBackgroundDirectory())
            "setCover" -> {
                // All seven cover keys must be present; if any is missing, none of the cover
                // settings are applied.
                val argMap = call.arguments as Map<String, String>
                val coverText = argMap[COVER_TEXT]
                val coverPath = argMap[COVER_PATH]
                val coverFont = argMap[COVER_FONT]
                val coverSize = argMap[COVER_SIZE]
                val coverCompose = argMap[COVER_COMPOSE]
                val coverFontColor = argMap[COVER_FONT_COLOR]
                val coverBackgroundPath = argMap[COVER_BACKGROUND_PATH]
                if (coverText == null || coverPath == null || coverFont == null || coverSize == null || coverCompose == null || coverFontColor == null || coverBackgroundPath == null) {
                    throw IllegalArgumentException("coverText|coverPath|coverFont|coverSize|coverCompose|coverFontColor == null")
                } else {
                    setCover(coverText, coverPath, coverFont, coverSize, coverCompose, coverFontColor, coverBackgroundPath)
                }
            }
            "getFontDirectory" -> result?.success(getFontDirectory())
            "report" -> {
                // When map is absent, reportEvent sends the event without parameters.
                val argMap = call?.arguments as Map<String, String>
                val event = argMap["event"]
                val mapJson = argMap["map"]
                if (event == null) {
                    throw java.lang.IllegalArgumentException("event == null")
                }
                reportEvent(event, mapJson)
            }
            "setResolutionType" -> {
                val resolutionType = (call?.arguments as Map<String, Number>)["resolutionType"]?.toInt() ?: throw java.lang.IllegalArgumentException("resolutionType == null")
                setResolutionType(resolutionType)
            }
            "play" -> play()
            "pause" -> pause()
            "getPreviewScaledWidth" -> result?.success(getPreviewScaledWidth())
            "showToast" -> {
                // A missing message is shown as an empty toast instead of throwing.
                val message = (call?.arguments as Map<String, String>)["message"]
                showToast(message ?: "")
            }
            "export" -> export()
                else -> {
            }
        }
    }

    /**
     * 创建 flutter 侧可操作的 surface
     */
    @TargetApi(15)
    fun createTexture(width: Int, height: Int): Long {
        // Returns the texture id that Flutter uses to display the preview. Flutter is expected to
        // pass the on-screen size it wants rendered.
        val textureEntry = flutterRegistrar.textures().createSurfaceTexture()
        val surfaceTexture = textureEntry.surfaceTexture()
        // Sizes the surface buffers to the requested width and height. The same size is passed to
        // the holder on the next line.
        surfaceTexture.setDefaultBufferSize(width, height)

        previewSurfaceTexture.attachSurface(surfaceTexture, width, height)
        videoPlayer.setPreviewTexture(previewSurfaceTexture)
        // Reloads the whole project into the player and starts playback, so each new texture
        // begins playing immediately.
        videoPlayer.applyProject(videoEditor.videoProject, true, true)
        videoPlayer.play()

        // 保存 entry. dispose 的时候需要释放
        this.textureEntry?.release()
        // The stored entry is what disposeTexture later releases.
        this.textureEntry = textureEntry

        Logger.d(TAG, "createTexture ${textureEntry.id()}")
        return textureEntry.id()
    }

    fun disposeTexture(textureId: Long) {
        // Playback is paused before the surface is detached, so the player is no longer rendering
        // when the surface goes away.
        videoPlayer.pause()

        // 释放 SurfaceTexture
        previewSurfaceTexture.detachSurface()
        // Releases the stored entry. The field keeps its reference afterwards.
        textureEntry?.release()

        Logger.d(TAG, "disposeTexture $textureId")
    }

    fun getExternalStoragePath(): String = Environment.getExternalStorageDirectory().path

    fun seekTo(time: Double) {
        // Compares the player's duration with the previous seek target. For example, with a
        // duration of 30.0 and a previous seek to 29.0, the difference is 1.0 < 2, so the seek is
        // issued twice: once here and once below.
        if (abs(videoPlayer.duration - lastSeekTime) < 2) {
            videoPlayer.seekTo(time, VideoPlayer.PlayerAction.SEEKTO)
            Logger.d(TAG, "seekTo time = $time projectDur = ${videoPlayer.duration} lastSeekToTime = $lastSeekTime")
        }
        // Always issued, and the target becomes lastSeekTime for the next call.
        videoPlayer.seekTo(time, VideoPlayer.PlayerAction.SEEKTO)
        lastSeekTime = time
    }

    fun setAudioChangeType(type: Int) {
        textVideoManager.applyAudioFilter(type)
    }

    fun setFontName(fontName: String) {
        textVideoManager.setTextFont(fontName)
    }

    fun setTextColor(colorId: String) {
        textVideoManager.setTextColor(colorId)
    }

    fun setBackground(background: String, imageBgStyleType: String?) {
        // Remembers whether the preview was playing so it can be restored once the source is
        // replaced.
        val playing = videoPlayer.isPlaying
        if(playing) {
            videoPlayer.pause()
        }
        // The rendered position is captured before the edit. For example, if playback is at 4.2 s,
        // the player is sought back to 4.2 s after the replacement and then resumes playing.
        val playTime = videoPlayer.renderPositionSec2
        textVideoManager.replaceVideoSource(background, imageBgStyleType)
        videoPlayer.seekTo(playTime, VideoPlayer.PlayerAction.SEEKTO)
        if(playing) {
            videoPlayer.play()
        }
    }

    fun setCover(coverText: String, coverPath: String, coverFont: String, coverSize: String, coverCompose: String, coverFontColor: String, coverBackgroundPath: String) {
        // Same pause, edit, seek-back and resume sequence as setBackground, applied to the cover
        // update.
        val playing = videoPlayer.isPlaying
        if(playing) {
            videoPlayer.pause()
        }
        val playTime = videoPlayer.renderPositionSec2
        textVideoManager.updateCover(coverText, coverPath, coverFont, coverSize, coverCompose, coverFontColor, coverBackgroundPath)
        videoPlayer.seekTo(playTime, VideoPlayer.PlayerAction.SEEKTO)
        if(playing) {
            videoPlayer.play()
        }
    }

    fun setTail(title: String, subtitle: String) {
        // Same pause, edit, seek-back and resume sequence, applied to the trailer title and
        // subtitle.
        val playing = videoPlayer.isPlaying
        if(playing) {
            videoPlayer.pause()
        }
        val playTime = videoPlayer.renderPositionSec2
        textVideoManager.updateTrailer(title, subtitle)
        videoPlayer.seekTo(playTime, VideoPlayer.PlayerAction.SEEKTO)
        if(playing) {
            videoPlayer.play()
        }
    }

    fun setTextLines(textLinesJson: String) {
        // Expects a JSON array of text-line objects. An empty array produces an empty list, which
        // is still handed to the project editor.
        val outList = ArrayList<AudioEffects.TextLineAsset>()
        val textLineModels: ArrayList<TextLineFlutterModel> = Gson().fromJson(textLinesJson, object : TypeToken<java.util.ArrayList<TextLineFlutterModel>>() {}.type)
        textLineModels.forEach { textLineModel ->
            val textLine = TextVideoModelMapper.toProjectTextLine(textLineModel)
            // Each line gets a color picked from the project's configured colorId, replacing any
            // color produced by the mapper.
            textLine.color = TextStyleColors.pickRandomColor(videoProject.modelConfig.colorId)
            outList.add(textLine)
        }
        textVideoManager.setTextLines(outList)
    }

    /**
     * The resolution value is handed to the project editor's setAudioEffect.
     */
    fun setResolutionType(resolutionType: Int) {
        textVideoManager.setAudioEffect(resolutionType)
    }

    fun play() {
        videoPlayer.play()
    }

    fun pause() {
        videoPlayer.pause()
    }

    fun getTextVideoModel(): String {
        // Serialises the editor's current project into the Flutter model as a JSON string, for the
        // Flutter side to decode.
        val result = Gson().toJson(TextVideoModelMapper.toFlutterModel(videoEditor.videoProject))
        return result
    }

    fun export() {
        // The thumbnail helper is built on the player's project, while the time choice below reads
        // the project fields directly.
        val thumbnailHelper = ThumbnailHelper(flutterRegistrar.context(), videoPlayer.project).apply {
            // Three cases. If the first track is a cover, the time is 0.0. If there are more than
            // two text lines, it is the start of the third line, textLines[2]. Otherwise it is 0.1
            // s before the tail, clamped at zero: a tail at 12.0 gives 11.9, and a tail at 0.05
            // gives 0.0.
            val thumbnailTime = if(videoEditor.videoProject.isFirstTrackCover()) {
                // 封面为片头静帧
                0.0
            } else if(videoProject.modelConfig.textLines.size > 2) {
                // 封面为第三行字幕的开始点.
                videoProject.modelConfig.textLines[2].startTime
            } else {
                // 片尾开始前 0.1 秒
                Math.max(0.0, videoProject.modelConfig.tail.startTime - 0.1)
            }

            // Configured at the player's video size so the text effects are drawn into the
            // thumbnail at the same size as the preview.
            val externalFilterRenderer = TextEffectFilter().apply {
                configure(videoEditor.videoProject, videoPlayer.videoWidth, videoPlayer.videoHeight)
            }
            setExternalFilterListener(externalFilterRenderer)
            // Requests a single frame at the chosen time. Everything that completes the export
            // happens in onFinish.
            requestThumbnail(thumbnailTime, videoPlayer.videoWidth, videoPlayer.videoHeight, object : ThumbnailGenerator.OnFinishListener {

                override fun onFinish(generator: ThumbnailGenerator?, bitmap: Bitmap) {
                    // The file name comes from the current time in milliseconds, so repeated
                    // exports write separate JPEG files into the cover directory.
                    val coverFilePath = FileUtil.joinPath(StoragePaths.getCoverDir(), "${System.currentTimeMillis()}.jpg")
                    BitmapFileUtils.saveBitmap(bitmap, coverFilePath)
                    videoProject.coverUrl = coverFilePath
                    val cover = VideoCover.newInstance().apply {
                        // A track id of 0L marks the opening still frame. Otherwise the cover
                        // binds to trackAssets[0], which requires the project to have at least one
                        // track.
                        this@apply.bindTrackId = if(videoProject.isFirstTrackCover()) {
                            // 封面为片头静帧
                            0L
                        } else {
                            // 绑定主要素材
                            videoProject.trackAssets[0].id
                        }
                        this@apply.path = coverFilePath
                    }
                    // The cover is stored on the project before the export screen opens, and the
                    // export screen receives that same project.
                    videoEditor.setCover(cover)
                    startExportActivity()
                    // Releases the thumbnail helper once the cover has been saved and the export
                    // screen started.
                    this@apply.release()
                }
            })
        }
        // Runs right after requestThumbnail returns, without waiting for onFinish.
        EditExportReporter.reportExportFinished("ttv_edit_export", videoEditor.videoProject)
    }

    private fun startExportActivity() {
        // Opens the export screen with the current project and then finishes the Flutter activity.
        // The activity's destruction then unregisters the lifecycle callbacks.
        ExportActivity.launch(flutterRegistrar.activity(), videoEditor.videoProject)
        flutterRegistrar.activity().finish()
    }

    fun getCoverDirectory(): String = StoragePaths.getCoverDir()

    fun getBackgroundDirectory(): String = VideoEditorApplication.textVideoBgDir.absolutePath

    fun getFontDirectory(): String = VideoEditorApplication.fontsDir.absolutePath

    fun getScreenWidth() = AppUtils.getScreenWidth(VideoEditorApplication.getInstance())

    fun getScreenHeight() = AppUtils.getScreenHeight(VideoEditorApplication.getInstance())

    /**
     * Runs on every layout pass of the root view. It sends a value only when the keyboard state
     * flips, which keeps repeated layouts from flooding the event stream.
     */
    override fun onGlobalLayout() {
        rootView?.let { mainView ->
            val r = Rect()
            mainView.getWindowVisibleDisplayFrame(r)
            // 可见区域不足根视图高度的 85% 时视为键盘弹出
            val visible = r.height().toDouble() / mainView.rootView.height < 0.85
            // For example, with a root height of 2000 and a visible frame of 1500, the ratio is
            // 0.75, so the keyboard counts as shown and 500.0 is sent. When it hides, 0.0 is sent.
            if (visible != keyboardVisible) {
                keyboardVisible = visible
                eventSink?.success(if (keyboardVisible ?: false) {
                    mainView.rootView.height.toDouble() - r.height()
                } else {
                    0.0
                })
            }
        }
    }

    /**
     * Without this, a listener that subscribes while the keyboard is already open would get
     * nothing until the next state change.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // 开始监听时键盘已弹出, 则立即发送当前键盘高度
        eventSink = events
        // Measures the frame afresh because the keyboard height may have changed since the last
        // layout event.
        if (keyboardVisible ?: false) {
            rootView?.let { mainView ->
                val r = Rect()
                mainView.getWindowVisibleDisplayFrame(r)
                eventSink?.success(mainView.rootView.height.toDouble() - r.height())
            }
        }
    }

    /**
     * After cancel, layout changes still update keyboardVisible but nothing is sent.
     */
    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * mapJson must be a JSON object whose values are strings; it is parsed into the parameters
     * sent with the event.
     */
    fun reportEvent(event: String, mapJson: String?) {
        mapJson?.also { mapJsonStr ->
            KanasReporter.reportEventWithParams(event, Gson().fromJson<HashMap<String, String>>(mapJsonStr, object : TypeToken<HashMap<String, String>>() {}.type))
        } ?: run {
            // Reached only when mapJson is null.
            KanasReporter.reportEvent(event)
        }
    }

    /**
     * Uses the application context, so a toast can be shown without the activity.
     */
    fun showToast(message: String) {
        ToastUtils.showToast(VideoEditorApplication.getInstance(), message)
    }

    fun getDefaultBackgroundPath(): String = StoragePaths.blankVideoPath()

    /**
     * Returns the player's video width as reported by the preview player.
     */
    fun getPreviewScaledWidth(): Int = videoPlayer.videoWidth

    /**
     * Pauses the preview when the text video page goes to the background and unregisters itself
     * when the page is destroyed.
     */
    inner class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Only the activity hosting this Flutter screen pauses the preview; other activities'
         * pauses are ignored.
         */
        override fun onActivityPaused(activity: Activity) {
            if (activity == flutterRegistrar.activity()) {
                videoPlayer.pause()
            }
        }

        /**
         * Unregisters itself once the host activity is destroyed, so this handler stops receiving
         * lifecycle events.
         */
        override fun onActivityDestroyed(activity: Activity) {
            if (activity == flutterRegistrar.activity()) {
                VideoEditorApplication.getInstance().unregisterActivityLifecycleCallbacks(this)
            }
        }

        /**
         * The interface requires these methods. They take no action.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
