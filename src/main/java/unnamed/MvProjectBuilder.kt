/*
 * Builds an editable VideoProject from an MV template and provides helpers for parsing and caching
 * those templates. createMvProject lays down the template video as the only track, an optional
 * background audio shifted by offsetStart, and one animated sub asset per visible range of each
 * replaceable asset, plus an optional cover sticker. parseMvData produces the MvPreviewConfig list
 * that createMvProject later consumes: a worker thread reads the template export while the caller
 * blocks on a shared lock until it signals completion. Template-derived files live under the app's
 * mv directory, which getTransCodedPath writes into and cleanMvCache removes in the background.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.kwai.FaceMagic.nativePort.FMAEAssetsManager
import com.kwai.FaceMagic.nativePort.FMAEExport
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoAnimatedSubAsset
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.transcode.TransCodeInfo
import java.io.File
import kotlin.jvm.internal.Ref
import io.reactivex.schedulers.Schedulers

object MvProjectBuilder {

    /**
     * The returned project's canvas size comes from the template video, so every asset sized
     * afterwards depends on the track being opened first.
     */
    fun createMvProject(mvAssetModel: MvAssetModel, offsetStart: Double, coverPicPath: String?,
                        mvConfig: ConfigLoader?): VideoProject {
        val sdkProjectBuilder = SdkProjectBuilder.instance
        val hasConfig = mvConfig != null
        assert(hasConfig)

        val m = 0.0

        // A fixed file name in the template directory wins; the name from mvConfig is used only
        // when that file is missing and the name is non-empty, otherwise the path stays at the
        // missing file.
        val templateVideoFile = File(mvAssetModel.dir, "templateVideo.mp4")
        var videoAssetPath: File = templateVideoFile
        if (!templateVideoFile.exists()) {
            val videoName = mvConfig?.getBackgroundVideo()
            if (!TextUtils.isEmpty(videoName)) {
                videoAssetPath = File(mvAssetModel.dir, videoName)
            }
        }

        val templateAudioFile = File(mvAssetModel.dir, "backgroundAudio.mp3")
        var audioAssetPath: File = templateAudioFile
        if (!templateAudioFile.exists()) {
            val audioName = mvConfig?.getBackgroundAudio()
            if (!TextUtils.isEmpty(audioName)) {
                audioAssetPath = File(mvAssetModel.dir, audioName)
            }
        }

        val videoProject = VideoProject()
        // With offsetStart 1.5, n is 1.5 while the template video itself still starts at m, 0.
        val n = m + offsetStart
        //资源是m，overlay的生效时间是n
        videoProject.id = EditorSdk2Utils.getRandomID()
        videoProject.videoType = 2
        val duration = mvAssetModel.duration
        videoProject.duration = duration
        //trackAsset
        val clipRange = TimeRange(m, duration)
        val videoTrackAsset = VideoTrackAsset.newInstance()
        videoTrackAsset.id = EditorSdk2Utils.getRandomID()
        videoTrackAsset.type = 2
        videoTrackAsset.speed = 1.0
        // The template track is silent; any sound comes only from the background audio asset added
        // below.
        videoTrackAsset.volume = 0.0
        videoTrackAsset.isCover = false
        // One range serves as clip, display and fixed clip, so the whole template plays once from
        // 0: a duration of 10 gives 0 to 10.
        videoTrackAsset.clipRange = clipRange
        videoTrackAsset.displayRange = clipRange
        videoTrackAsset.fixClipRange = clipRange
        videoTrackAsset.path = videoAssetPath.absolutePath


        val trackAssetDefaultTransform = sdkProjectBuilder.createDefaultTransform()
        videoTrackAsset.positioningMethod = 2
        videoTrackAsset.assetTransform = trackAssetDefaultTransform
        videoTrackAsset.alphaInfo = 1

        // Opened only after path, ranges and transform are set; alphaInfo is then copied onto the
        // returned SDK asset explicitly.
        videoTrackAsset.sdkTrackAsset = sdkProjectBuilder.openTrackAsset(videoTrackAsset)
        videoTrackAsset.sdkTrackAsset.alphaInfo = videoTrackAsset.alphaInfo
        // The template video's display size becomes the project canvas that createAnimatedSubAsset
        // scales stickers against.
        videoProject.videoWidth = sdkProjectBuilder.getAssetDisplayWidth(videoTrackAsset.sdkTrackAsset)
        videoProject.videoHeight = sdkProjectBuilder.getAssetDisplayHeight(videoTrackAsset.sdkTrackAsset)

        videoProject.addTrackAsset(videoTrackAsset)

        //audioasset
        if (audioAssetPath.exists()) {
            // Duration 10 and offsetStart 1.5 give an audio range of 1.5 to 11.5, running past the
            // video's 0 to 10.
            val audioClipRange = TimeRange(n, duration + n)//音乐的真实生效时间是+n的
            val videoAudioAsset = VideoAudioAsset.newInstance()
            videoAudioAsset.id = EditorSdk2Utils.getRandomID()
            videoAudioAsset.clipRange = audioClipRange
            videoAudioAsset.displayRange = audioClipRange
            videoAudioAsset.fixClipRange = audioClipRange
            videoAudioAsset.path = audioAssetPath.absolutePath
            videoAudioAsset.type = 4
            videoAudioAsset.volume = 1.0
            // Ties the audio to the template track by its id.
            videoAudioAsset.bindTrackId = videoTrackAsset.id
            videoAudioAsset.sdkAudioAsset = sdkProjectBuilder.openAudioAsset(videoAudioAsset)
            videoProject.addAudioAsset(videoAudioAsset)
        }

        //keyframes,trackAsset里添加利用keyframe属性
        //analysis assets list and generate keyframe
        val assetsList = mvAssetModel.replaceableAssetsList
        addAnimatedAssets(videoProject, assetsList, offsetStart)

        if (coverPicPath != null) {
            appendAnimatedSubAsset(videoProject, offsetStart, coverPicPath)
        }
        // A serialized copy of the model is parsed back into the project's own message type.
        videoProject.mvAsset = AudioEffects.MvAsset.parseFrom(mvAssetModel.toByteArray())
        return videoProject
    }


    /**
     * Emits one animated sub asset for every visible range of every asset, so an asset with three
     * ranges yields three sub assets sharing its name.
     */
    private fun addAnimatedAssets(videoProject: VideoProject, assetsList: List<MvPreviewConfig>, offsetStart: Double) {
        for (i in assetsList.indices) {
            val assetDes = assetsList[i]
            val timeRanges = assetDes.itemsList
            for (ii in timeRanges.indices) {
                val assetId = assetDes.name
                // Matches by name within the same list, so the first entry with that name supplies
                // path, crop and clip data; an empty name finds nothing and the range is skipped.
                val previewConfig = findAssetById(assetId, assetsList)
                if (previewConfig == null) {
                    continue
                }
                val animatedSubAsset = VideoAnimatedSubAsset.newInstance()
                animatedSubAsset.id = EditorSdk2Utils.getRandomID()
                animatedSubAsset.setRenderType(1)
                // A range of 2.0 to 4.0 with offsetStart 1.5 is shown from 3.5 to 5.5.
                animatedSubAsset.setDisplayRange(TimeRange(timeRanges[ii].start + offsetStart, timeRanges[ii].end + offsetStart))
                animatedSubAsset.externalAssetId = assetDes.name
                animatedSubAsset.outputWidth = assetDes.width
                animatedSubAsset.outputHeight = assetDes.height
                // A present source supplies its mvId as the path; without it the title, which
                // parseMvData sets to the resource directory plus asset name, is used.
                val source = if (previewConfig.hasSource()) previewConfig.source else null
                if (source != null) {
                    animatedSubAsset.path = source.mvId
                } else {
                    animatedSubAsset.path = previewConfig.title
                }


                animatedSubAsset.sdkAnimatedSubAsset = SdkProjectBuilder.instance.openAnimatedSubAsset(animatedSubAsset)

                // 单个关键帧覆盖整个可见时长
                val keyFrame = AudioEffects.KeyFrame()
                val transform = SdkProjectBuilder.instance.createDefaultTransform()
                transform.scaleX = 100.0
                transform.scaleY = 100.0
                keyFrame.transform = transform
                // The keyframe lasts the unshifted range length, 2.0 in the example above, at
                // scale 100 in both axes.
                keyFrame.duration = timeRanges[ii].end - timeRanges[ii].start

                animatedSubAsset.keyFrames = arrayOf(keyFrame)

                // Crop is set only when the source carries meta; its position and scale are copied
                // onto a fresh default transform, and the crop size is the asset's own width and
                // height.
                if (source != null) {
                    val tempTransform = if (source.hasMeta()) source.meta else null
                    if (tempTransform != null) {
                        val cropSettings = AudioEffects.CropSettings()
                        cropSettings.width = assetDes.width
                        cropSettings.height = assetDes.height
                        val newTransform = SdkProjectBuilder.instance.createDefaultTransform()
                        newTransform.positionX = tempTransform.positionX
                        newTransform.positionY = tempTransform.positionY
                        newTransform.scaleX = tempTransform.scaleX
                        newTransform.scaleY = tempTransform.scaleY

                        cropSettings.transform = newTransform
                        animatedSubAsset.cropOption = cropSettings
                    }
                }
                if (source != null) {
                    // The clipped range comes unshifted from the source's extra data when present.
                    val tempClipRange = if (source.hasExtra()) source.extra else null
                    if (tempClipRange != null) {
                        animatedSubAsset.clippedRange = TimeRange(tempClipRange.start, tempClipRange.end)
                    }
                }

                videoProject.addAnimatedSubAsset(animatedSubAsset)
            }
        }
    }

    /**
     * 此处会默认加一个动画贴片
     */
    private fun appendAnimatedSubAsset(videoProject: VideoProject, offsetStart: Double, path: String?) {
        val start = 0.0
        // The sticker spans from 0 to the end of the shifted audio, for example 11.5 for duration
        // 10 and offsetStart 1.5.
        val end = videoProject.duration + offsetStart
        val animatedSubAsset = createAnimatedSubAsset(videoProject, path, false, 2, start, end)

        videoProject.addAnimatedSubAsset(animatedSubAsset)
    }

    /**
     * The only caller passes hasAlpha false and bindTo 2, so width is never halved and only the
     * first placement branch is reached; any bindTo other than 0, 1 or 2 keeps the default
     * transform position.
     */
    private fun createAnimatedSubAsset(videoProject: VideoProject, path: String?, hasAlpha: Boolean, bindTo: Int, start: Double, end: Double): VideoAnimatedSubAsset {
        val animatedSubAsset = VideoAnimatedSubAsset.newInstance()
        animatedSubAsset.id = EditorSdk2Utils.getRandomID()
        animatedSubAsset.path = path

        if (hasAlpha) {
            animatedSubAsset.alphaInfo = 1
        }
        animatedSubAsset.displayRange = TimeRange(start, end)
        animatedSubAsset.sdkAnimatedSubAsset = SdkProjectBuilder.instance.openAnimatedSubAsset(animatedSubAsset)

        var width = EditorSdk2Utils.getAnimatedSubAssetWidth(animatedSubAsset.sdkAnimatedSubAsset)
        if (hasAlpha) {
            width /= 2.0
        }
        val height = EditorSdk2Utils.getAnimatedSubAssetHeight(animatedSubAsset.sdkAnimatedSubAsset)

        val keyFrame = AudioEffects.KeyFrame()
        val transform = SdkProjectBuilder.instance.createDefaultTransform()
        // Scale is 100 times the smaller ratio of canvas to 1080 by 1920: a 1080 by 1080 canvas
        // gives min(1.0, 0.5625) times 100, which is 56.25.
        val scale = 100.0 * Math.min(videoProject.videoWidth / 1080.0, videoProject.videoHeight / 1920.0)
        transform.scaleY = scale
        transform.scaleX = scale
        if (bindTo == 2) {
            // On a 1080 by 1920 canvas at scale 100, an asset 216 wide and 384 high gets positionX
            // 100 - 216*100/1080/2 = 90 and positionY 100 - 384*100/1920/2 = 90.
            transform.positionX = 100.0 - width * scale / videoProject.videoWidth / 2.0
            transform.positionY = 100.0 - height * scale / videoProject.videoHeight / 2.0
        } else if (bindTo == 1) {
            transform.positionX = width * scale / videoProject.videoWidth / 2.0
            transform.positionY = height * scale / videoProject.videoHeight / 2.0
        } else if (bindTo == 0) {
            transform.positionX = 50.0
            transform.positionY = 50.0
        }
        keyFrame.transform = transform
        keyFrame.duration = end - start

        animatedSubAsset.keyFrames = arrayOf(keyFrame)
        return animatedSubAsset
    }


    private fun findAssetById(id: String, list: List<MvPreviewConfig>?): MvPreviewConfig? {

        // A null list or empty id returns null; otherwise the first entry with an equal name wins.
        if (list == null || TextUtils.isEmpty(id)) {
            return null
        }
        var item: MvPreviewConfig? = null
        for (entity in list) {
            if (TextUtils.equals(entity.name, id)) {
                item = entity
                break
            }
        }

        return item
    }

    /**
     * Blocks the calling thread until MvParseThread finishes; Ref holders carry ratio, size, items
     * and any failure back out of it.
     */
    fun parseMvData(resDir: String, mvConfig: ConfigLoader?): ParseMvDataResult {
        val configPath = File(resDir, "config.json").absolutePath
        // Without a config the key index is 0, the first DecryptKey constant; an index outside the
        // enum fails inside the thread and is rethrown here.
        val randomKey = mvConfig?.getDecryptKey() ?: 0
        val itemList = java.util.ArrayList<MvPreviewConfig>()
        val ratio = Ref.DoubleRef()
        ratio.element = 0.0
        val width = Ref.IntRef()
        width.element = 0
        val height = Ref.IntRef()
        height.element = 0
        val lock = java.lang.Object()
        val exception = Ref.ObjectRef<Throwable?>()
        exception.element = null
        val parseThread = MvParseThread(resDir, configPath, randomKey, ratio, width, height, itemList, lock, exception)
        parseThread.start()
        // finished is checked under the lock before each wait, so a thread that finishes before
        // this block is entered causes no wait, and a spurious wakeup loops back.
        synchronized(lock) {
            while (!parseThread.finished) {
                lock.wait()
            }
        }
        val ex = exception.element
        if (ex != null) {
            // Any Throwable from the worker, Errors included, is rethrown on the caller's thread,
            // so a partly filled itemList is never returned.
            throw ex
        }
        val listResult = ParseMvDataResult.newBuilder()
        listResult.addAllItems(itemList)
        return ParseMvDataResult.newBuilder()
                .addAllItems(itemList)
                .setRatio(ratio.element)
                .setWidth(width.element)
                .setHeight(height.element)
                .build()
    }

    /**
     * All results are written to the shared holders before finished is set under the lock, which
     * is what makes them visible to parseMvData afterwards.
     */
    private class MvParseThread(private val resDir: String, private val configPath: String, private val randomKey: Int, private val ratio: Ref.DoubleRef, private val width: Ref.IntRef, private val height: Ref.IntRef, private val itemList: java.util.ArrayList<MvPreviewConfig>, private val lock: java.lang.Object, private val exception: Ref.ObjectRef<Throwable?>) : Thread() {
        @Volatile
        var finished = false

        override fun run() {
            var decoder: Decoder? = null
            var frameDecoder: FrameDecoder? = null
            try {
                decoder = Decoder(null, 1)
                frameDecoder = FrameDecoder(decoder)
                // The decoder pair is prepared before the export is created and kept until after
                // the caller has been released.
                frameDecoder.setSize(64, 64)
                frameDecoder.prepare()
                val export = FMAEExport.create(resDir, configPath, FMAEExport.DecryptKey.values()[randomKey])
                if (export == null) {
                    throw IllegalStateException("mAeExport == null")
                }
                // The ratio is the export's visible end less 0.01, so an end of 10.0 gives 9.99.
                ratio.element = export.visibleTime[1] - 0.01
                width.element = export.width
                height.element = export.height
                val assetsManager = export.assetsManager
                // Only replaceable assets become preview configs; refId becomes the name that
                // findAssetById matches.
                val assets = filterVisibleAssets(assetsManager)
                for (replaceGroup in assets) {
                    val visibleTimes = ArrayList<VisibleTime>()
                    for (range in replaceGroup.visibleTimes) {
                        val visibleTime = VisibleTime.newBuilder()
                                .setStart(range[0].toDouble())
                                .setEnd(range[1].toDouble())
                                .build()
                        visibleTimes.add(visibleTime)
                    }
                    val previewConfig = MvPreviewConfig.newBuilder()
                            .setTitle(resDir + "/" + replaceGroup.name)
                            .setWidth(replaceGroup.width)
                            .setHeight(replaceGroup.height)
                            .setName(replaceGroup.refId)
                            .addAllItems(visibleTimes)
                            .build()
                    itemList.add(previewConfig)
                }
            } catch (e: Throwable) {
                exception.element = e
            }
            // Reached on success and failure alike, so the waiting caller always wakes; the
            // decoders are released only after that, while the caller may already be running.
            synchronized(lock) {
                finished = true
                lock.notify()
            }
            if (frameDecoder != null) {
                frameDecoder.release()
            }
            decoder?.release()
        }
    }

    /**
     * Keeps only replaceable assets; a null or empty asset list gives an empty result.
     */
    private fun filterVisibleAssets(aeAssetsManager: FMAEAssetsManager): List<FMAEAssetsManager.AssetInfo> {
        val allAssets = aeAssetsManager.assets
        val filtered = java.util.ArrayList<FMAEAssetsManager.AssetInfo>()

        if (allAssets == null || allAssets.isEmpty()) {
            return filtered
        }

        for (info in allAssets) {
            if (info.replaceable) {
                filtered.add(info)
            }
        }

        return filtered
    }

    fun addCoverAsset(videoProject: VideoProject, coverPicPath: String) {
        val cover = VideoCover.newInstance()
        // Expects at least one track asset, as createMvProject adds, and binds the cover to the
        // first.
        cover.bindTrackId = videoProject.trackAssets[0].getId()
        cover.path = coverPicPath
        videoProject.cover = cover
    }

    private class FileDeleteTask(private val file: File) : Runnable {
        override fun run() {
            try {
                // Deletion failures are swallowed because the task runs unobserved on a background
                // scheduler.
                FileUtil.deleteFile(file)
            } catch (ignore: Throwable) {
            }

        }
    }

    fun cleanMvCache(context: Context) {
        try {
            val dirPath = StoragePaths.getAppPath() + "/mv"
            val dir = File(dirPath)
            val temp = File(StoragePaths.getAppPath() + "/mv.temp")
            // Renaming first frees the mv path at once, while the slow delete runs on the io
            // scheduler; if the rename fails, for instance because mv.temp already exists, nothing
            // is deleted.
            if (dir.exists() && dir.renameTo(temp)) {
                val task = FileDeleteTask(temp)
                Schedulers.io().scheduleDirect(task)
            }
        } catch (ignore: Throwable) {
        }

    }

    fun getTransCodedPath(info: TransCodeInfo): String {
        var result: String
        // A path of clip.mov whose info has hashCode 12345 gives the name clip_12345, so different
        // infos for the same file get different outputs.
        val name = FileUtil.getFileNameWithoutExtension(info.path) + "_" + info.hashCode()
        // Videos go to mv/transCoded as .mp4 and everything else to mv/cropped as .jpg, both under
        // mv and so both removed by cleanMvCache.
        if (info.type === TransCodeInfo.MediaType.VIDEO) {
            val dirPath = StoragePaths.getAppPath() + "/mv/transCoded"
            val dir = File(dirPath)
            FileUtil.ensureDirectory(dir)
            result = FileUtil.joinPath(dir.path, "$name.mp4")
        } else {
            val dirPath = StoragePaths.getAppPath() + "/mv/cropped"
            val dir = File(dirPath)
            FileUtil.ensureDirectory(dir)
            result = FileUtil.joinPath(dir.path, "$name.jpg")
        }
        return result
    }
}
