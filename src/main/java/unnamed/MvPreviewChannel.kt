/*
 * Serves the MV page's calls from Flutter and drives one VideoPlayer that renders into a Flutter
 * surface texture. createPreview stores the assets, start offset and watermark, then builds a
 * VideoProject off the main thread through buildProject. Once the build succeeds, it swaps in a
 * new texture and applies the project to the player. setMvData and setWatermark rebuild through
 * rebuildPreview and keep the existing texture. The fields assets, offsetStart, watermarkPath,
 * project and textureEntry carry state between calls, and export needs a project from an earlier
 * successful build. initChannels must run before Flutter can reach the three services, and dispose
 * tears down the subscriptions, both sub-channels, the texture and the player.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.kwai.flutter.channel.proto.LaunchMode
import com.kwai.video.editorsdk2.ThumbnailGenerator
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import io.flutter.view.FlutterView
import io.flutter.view.TextureRegistry
import io.grpc.stub.StreamObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Native side of the MV page ("mv.MvPreviewChannel"): hands the page its launch data, parses
 * templates, builds the MV project from the filled template and plays it into a Flutter texture,
 * and starts the export. Calls arrive and are answered on the main thread.
 *
 * openFrom: 0 the template list, 1 an MV project edited again (assets), 2 one template (template).
 */
class MvPreviewChannel(private val flutterView: FlutterView,
                       private var assets: MvAssetModel?,
                       private val template: TemplateResourceItem?,
                       private val openFrom: Int,
                       private val from: String?) : MvPreviewChannelGrpc.MvPreviewChannelImplBase() {

    /**
     * The player is constructed with this holder, so it is created first. Each new Flutter surface
     * is attached to this same holder rather than to a new one.
     */
    private val previewTexture = PreviewTextureHolder()
    private val player = VideoPlayer.createPlayer(previewTexture, true)
    /**
     * Holds every pending parse and build subscription so dispose can cancel them; a cancelled
     * call gets neither a reply nor an error.
     */
    private val disposables = CompositeDisposable()
    /**
     * Null means no preview exists: rebuildPreview then only replies, releasePreview does nothing,
     * and release matches no id.
     */
    private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null
    /**
     * Set on the main thread only after a build succeeds; export reads it, so export fails until a
     * preview has been built.
     */
    private var project: VideoProject? = null
    /**
     * Set only by createPreview; later rebuilds from setMvData or setWatermark reuse the same
     * offset.
     */
    private var offsetStart = 0.0
    /**
     * Null means no watermark; an empty path from the page is turned into null before it gets
     * here.
     */
    private var watermarkPath: String? = null
    private val resourceChannel = MvResourceChannel()
    private val photoPickChannel = MvPhotoPickChannel()

    /**
     * Flutter calls reach these services only once they are registered under these names.
     */
    fun initChannels() {
        FlutterGrpcPlugin.registerService(MvPreviewChannelGrpc.SERVICE_NAME, this)
        FlutterGrpcPlugin.registerService("mv.ResourceChannel", resourceChannel)
        FlutterGrpcPlugin.registerService("mv.PhotoPickChannel", photoPickChannel)
    }

    /**
     * Subscriptions are cancelled first so no build can finish and apply a project after the
     * texture is gone. The player is released last because releasePreview still pauses it.
     */
    fun dispose() {
        disposables.dispose()
        resourceChannel.dispose()
        photoPickChannel.dispose()
        releasePreview()
        player.release()
    }

    /**
     * Answers at once on the calling thread. openFrom 1 maps to PREVIEW, 2 to TEMPLATE_DETAIL, and
     * any other value, 0 included, to DEFAULT.
     */
    override fun getLaunchData(request: PageRequest, responseObserver: StreamObserver<LaunchDataResponse>) {
        val response = LaunchDataResponse.newBuilder()
                .setLaunchMode(when (openFrom) {
                    1 -> LaunchMode.PREVIEW
                    2 -> LaunchMode.TEMPLATE_DETAIL
                    else -> LaunchMode.DEFAULT
                })
                .setFrom(from ?: "")
        // Protobuf builder setters reject null, so template and assets are set only when present;
        // a null from is sent as "".
        template?.let { response.setTemplate(it) }
        assets?.let { response.setAssets(it) }
        reply(responseObserver, response.build())
    }

    /**
     * The replaceable slots of the template in the directory; ratio is its last visible time.
     */
    override fun parseMvData(request: StringValueMessage, responseObserver: StreamObserver<PhotoCollectionMessage>) {
        val resDir = request.value
        // The parse runs on the io thread from a ConfigLoader of the same directory. The reply
        // comes on the main thread, and a failure goes to onError.
        disposables.add(Observable.fromCallable { MvProjectBuilder.parseMvData(resDir, ConfigLoader(resDir)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // total is the number of parsed items; for example, a template with 5 slots
                    // gives total 5.
                    reply(responseObserver, PhotoCollectionMessage.newBuilder()
                            .addAllItems(it.itemsList)
                            .setTotal(it.itemsList.size)
                            .setRatio(it.ratio)
                            .build())
                }, { responseObserver.onError(it) }))
    }

    /**
     * Builds the project from the filled template and plays it looping into a new Flutter texture
     * of the project size.
     */
    override fun createPreview(request: CreatePreviewRequest, responseObserver: StreamObserver<CreatePreviewResponse>) {
        // These fields are stored before building because buildProject reads them, and later
        // rebuilds reuse offsetStart and watermarkPath.
        assets = request.assets
        offsetStart = request.offsetStart
        watermarkPath = request.watermarkPath.takeIf { it.isNotEmpty() }
        disposables.add(buildProject()
                .subscribe({ built ->
                    releasePreview()
                    val entry = flutterView.createSurfaceTexture()
                    // The buffer gets the project's own video size (for example 720 x 1280), which
                    // is also sent to the page.
                    entry.surfaceTexture().setDefaultBufferSize(built.videoWidth, built.videoHeight)
                    previewTexture.attachSurface(entry.surfaceTexture(), built.videoWidth, built.videoHeight)
                    // The player is pointed at the holder again after the holder is attached to
                    // the new surface.
                    player.setPreviewTexture(previewTexture)
                    textureEntry = entry
                    project = built
                    player.applyProject(built, true, false)
                    player.play()
                    // The page shows this texture id and later passes it to release.
                    reply(responseObserver, CreatePreviewResponse.newBuilder()
                            .setTextureId(entry.id())
                            .setWidth(built.videoWidth)
                            .setHeight(built.videoHeight)
                            .setDuration(built.duration)
                            .build())
                }, { responseObserver.onError(it) }))
    }

    /** value is the position as a fraction (0..1) of the duration. */
    override fun seekTo(request: RatioValue, responseObserver: StreamObserver<PageRequest>) {
        // The fraction is scaled by the player's duration; for example, 0.25 of a 20.0 duration
        // seeks to 5.0.
        player.seekTo(request.value * player.duration, VideoPlayer.PlayerAction.SEEKTO)
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    override fun play(request: PageRequest, responseObserver: StreamObserver<PageRequest>) {
        player.play()
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    override fun pause(request: PageRequest, responseObserver: StreamObserver<PageRequest>) {
        player.pause()
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    override fun release(request: ReleaseRequest, responseObserver: StreamObserver<PageRequest>) {
        // A release for an older texture, one already freed when createPreview replaced it, leaves
        // the current preview untouched; the call succeeds either way.
        if (textureEntry?.id() == request.textureId) {
            releasePreview()
        }
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    /** New media in the slots: the project is rebuilt and the preview shows it. */
    override fun setMvData(request: SetMvDataRequest, responseObserver: StreamObserver<PageRequest>) {
        // Stored even when no preview exists, in which case rebuildPreview only replies; export
        // still reads these assets for resDir.
        assets = request.assets
        rebuildPreview(responseObserver)
    }

    /** The watermark is the picture laid over the bottom right corner for the whole MV. */
    override fun setWatermark(request: SetWatermarkRequest, responseObserver: StreamObserver<PageRequest>) {
        // A disabled watermark or an empty path clears it, and the MV is rebuilt without one.
        watermarkPath = if (request.enable && request.path.isNotEmpty()) request.path else null
        rebuildPreview(responseObserver)
    }

    /**
     * Takes the cover frame (the template's cover time), tags the project with the template and
     * opens the export screen in place of this page.
     */
    override fun export(request: ExportRequest, responseObserver: StreamObserver<PageRequest>) {
        val built = project
        val activity = flutterView.context as? Activity
        // Fails unless a project has been built and the view's context is an Activity, since the
        // export screen is launched from that Activity.
        if (built == null || activity == null) {
            responseObserver.onError(IllegalStateException("no MV preview to export"))
            return
        }
        // Reuses the project's StyleParam or creates one. resDir is taken from the assets' dir
        // when assets are set, and otherwise keeps its current value.
        built.modelExtra = (built.modelExtra ?: AudioEffects.StyleParam()).apply {
            templateId = request.templateId
            type = request.templateType
            resDir = assets?.dir ?: resDir
        }
        player.pause()
        // Falls back to the first frame (0.0) when there is no template or it has no cover time.
        val coverTime = template?.templateBean?.timeOfCover ?: 0.0
        val thumbnailHelper = ThumbnailHelper(activity, player.project)
        // The frame is taken at the project's video size. Saving the cover and switching screens
        // happen later, in this listener.
        thumbnailHelper.requestThumbnail(coverTime, built.videoWidth, built.videoHeight, object : ThumbnailGenerator.OnFinishListener {
            override fun onFinish(generator: ThumbnailGenerator?, bitmap: Bitmap) {
                // The cover file is named by the current time in milliseconds, so each export
                // writes a new file.
                val coverPath = FileUtil.joinPath(StoragePaths.getCoverDir(), "${System.currentTimeMillis()}.jpg")
                BitmapFileUtils.saveBitmap(bitmap, coverPath)
                built.coverUrl = coverPath
                MvProjectBuilder.addCoverAsset(built, coverPath)
                thumbnailHelper.release()
                // The export screen gets the project with its cover, and this activity is finished
                // so the page is replaced.
                ExportActivity.launch(activity, built)
                activity.finish()
            }
        })
        // The page gets its reply right away, before the cover frame is ready.
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    private fun rebuildPreview(responseObserver: StreamObserver<PageRequest>) {
        // Nothing can be rebuilt without a texture or assets, so the call still succeeds and
        // changes nothing.
        if (textureEntry == null || assets == null) {
            reply(responseObserver, PageRequest.getDefaultInstance())
            return
        }
        // Keeps the texture and buffer size from createPreview; only the project and playback are
        // replaced.
        disposables.add(buildProject()
                .subscribe({ built ->
                    project = built
                    player.applyProject(built, true, false)
                    player.play()
                    reply(responseObserver, PageRequest.getDefaultInstance())
                }, { responseObserver.onError(it) }))
    }

    /** Opens the template's media on io; the result arrives on the main thread. */
    private fun buildProject(): Observable<VideoProject> {
        // The fields are read into locals on the calling thread, so the io work uses the values as
        // they were when the call came in.
        val model = assets ?: return Observable.error(IllegalStateException("no MV assets"))
        val offset = offsetStart
        val watermark = watermarkPath
        return Observable.fromCallable {
            // An empty dir means no ConfigLoader; createMvProject then gets null.
            val config = if (TextUtils.isEmpty(model.dir)) null else ConfigLoader(model.dir)
            MvProjectBuilder.createMvProject(model, offset, watermark, config)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun releasePreview() {
        // Does nothing when no texture is held. Setting textureEntry to null also stops later
        // rebuilds until createPreview runs again.
        val entry = textureEntry ?: return
        player.pause()
        previewTexture.detachSurface()
        entry.release()
        textureEntry = null
    }

    /**
     * Each call is unary: one onNext followed by onCompleted.
     */
    private fun <T> reply(responseObserver: StreamObserver<T>, response: T) {
        responseObserver.onNext(response)
        responseObserver.onCompleted()
    }
}
