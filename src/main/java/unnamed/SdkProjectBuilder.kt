/*
 * Converts the app's editing model (a VideoProject with track, audio, subtitle and animated
 * sub-asset lists) into the editor SDK's VideoEditorProject and hands the result to a
 * PreviewPlayer. loadSdkAssets first opens an SDK asset from each model asset's path and stores it
 * on that model asset. buildSdkProject then indexes the SDK project's current assets by id, reuses
 * or falls back to the stored asset, fills each one from the model, replaces the four SDK arrays
 * in model order, sizes the output and loads or updates the player. Assets bound to a track are
 * placed on the project timeline by adding that track's display start minus its clip start. Other
 * helpers build millisecond timeline data for the UI, trailer assets, and subtitle timing limits.
 */
package unnamed

import android.graphics.Point
import android.support.annotation.WorkerThread
import android.util.LongSparseArray
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoAnimatedSubAsset
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.tencent.bugly.crashreport.CrashReport
import java.io.IOException

/**
 * BuildSdkProject
 */
object SdkProjectBuilder {
    /** The object itself, for callers that reach it as SdkProjectBuilder.instance. */
    @JvmField val instance = this

    /**
     * Maps each SDK track asset by assetId so buildSdkProject can reuse the existing SDK object
     * for a model id; with duplicate ids, put keeps the later asset.
     */
    private fun indexTrackAssets(assets: Array<EditorSdk2.TrackAsset>): LongSparseArray<EditorSdk2.TrackAsset> {
        val result = LongSparseArray<EditorSdk2.TrackAsset>(assets.size)
        for (asset in assets) {
            result.put(asset.assetId, asset)
        }
        return result
    }

    /**
     * Same id index as indexTrackAssets, for audio assets.
     */
    private fun indexAudioAssets(assets: Array<EditorSdk2.AudioAsset>): LongSparseArray<EditorSdk2.AudioAsset> {
        val result = LongSparseArray<EditorSdk2.AudioAsset>(assets.size)
        for (asset in assets) {
            result.put(asset.assetId, asset)
        }
        return result
    }

    /**
     * Same id index as indexTrackAssets, for subtitle sub-assets.
     */
    private fun indexSubAssets(assets: Array<EditorSdk2.SubAsset>): LongSparseArray<EditorSdk2.SubAsset> {
        val result = LongSparseArray<EditorSdk2.SubAsset>(assets.size)
        for (asset in assets) {
            result.put(asset.assetId, asset)
        }
        return result
    }

    /**
     * Same id index as indexTrackAssets, for animated sub-assets.
     */
    private fun indexAnimatedSubAssets(assets: Array<EditorSdk2.AnimatedSubAsset>): LongSparseArray<EditorSdk2.AnimatedSubAsset> {
        val result = LongSparseArray<EditorSdk2.AnimatedSubAsset>(assets.size)
        for (asset in assets) {
            result.put(asset.assetId, asset)
        }
        return result
    }

    /**
     * Writes every editable property of the model track onto the SDK asset, assigning null or a
     * fresh object where the model has none, so an SDK asset reused from an earlier build keeps no
     * stale filter, transition or padding settings.
     */
    private fun fillTrackAsset(videoTrackAsset: VideoTrackAsset, trackAsset: EditorSdk2.TrackAsset) {
        trackAsset.assetPath = videoTrackAsset.path
        trackAsset.assetId = videoTrackAsset.id
        trackAsset.clippedRange = EditorSdk2Utils.createTimeRange(
            videoTrackAsset.clipRange.startTime,
            videoTrackAsset.clipRange.duration
        )
        trackAsset.assetSpeed = videoTrackAsset.speed
        trackAsset.rotationDeg = videoTrackAsset.rotation
        trackAsset.volume = videoTrackAsset.volume
        trackAsset.alphaInfo = videoTrackAsset.alphaInfo
        val audioFilter = videoTrackAsset.audioFilter
        if (audioFilter != null) {
            trackAsset.audioFilterParam = EditorSdk2Utils.createAudioFilterParam(
                audioFilter.type,
                audioFilter.strength,
                audioFilter.extra
            )
        } else {
            trackAsset.audioFilterParam = null
        }
        // Reversal is honoured only for model type 2, the type createTrackAsset gives media of
        // type 1; every other type writes false even if isReverse is set.
        trackAsset.isReversed =
            if ((videoTrackAsset.type == 2)) videoTrackAsset.isReverse else false

        // The colour filter name is resolved in two steps, first through AssetsFilterConfig's map
        // and then through the filter manager's typeName, and each step writes the result back
        // into the model filter so later builds start from the resolved name; a name neither step
        // knows passes through unchanged.
        val filter = videoTrackAsset.filter
        if (filter != null) {
            var name: String? = filter.name
            //managed filter
            if (AssetsFilterConfig.getFilterMap().containsKey(name)) {
                name = AssetsFilterConfig.getFilterMap()[name]
                filter.name = name
            }

            val application =
                VideoEditorApplication.getInstance()
            val entityUIFilter =
                application.appComponent
                    .filterManager.findFilter(name)

            if (entityUIFilter != null) {
                name = entityUIFilter.typeName
                filter.name = name
            }

            // The SDK call takes an array of names; here it always holds one entry, which may be
            // null if the model filter had no name.
            val strings = arrayOf(name)


            trackAsset.colorFilter = EditorSdk2Utils.createColorFilterParam(filter.type, filter.value, strings)
        } else {
            trackAsset.colorFilter = null
        }
        //fill transition param
        val transitionParam = videoTrackAsset.getTransitionParam()
        // Only the type and duration of the model transition are carried over; a missing
        // transition clears any earlier SDK transition.
        if (transitionParam != null) {
            val sdkTransitionParam = EditorSdk2.TransitionParam()
            sdkTransitionParam.type = transitionParam.type
            sdkTransitionParam.duration = transitionParam.duration
            trackAsset.transitionParam = sdkTransitionParam
        } else {
            trackAsset.transitionParam = null
        }
        //set PositioningMethod
        trackAsset.positioningMethod = videoTrackAsset.positioningMethod

        // set assetTransform
        trackAsset.assetTransform = EditorSdk2.AssetTransform()
        // A fresh AssetTransform is assigned on every build; without a model transform it gets the
        // same centred values as createDefaultTransform (position 50/50, scale 100, rotation 0,
        // opacity 100).
        val assetTransform = videoTrackAsset.assetTransform
        if (assetTransform != null) {
            trackAsset.assetTransform.positionX = assetTransform.positionX
            trackAsset.assetTransform.positionY = assetTransform.positionY
            trackAsset.assetTransform.scaleX = assetTransform.scaleX
            trackAsset.assetTransform.scaleY = assetTransform.scaleY
            trackAsset.assetTransform.rotate = assetTransform.rotate
            trackAsset.assetTransform.opacity = assetTransform.opacity
        } else {
            trackAsset.assetTransform.positionX = 50.0
            trackAsset.assetTransform.positionY = 50.0
            trackAsset.assetTransform.scaleX = 100.0
            trackAsset.assetTransform.scaleY = 100.0
            trackAsset.assetTransform.rotate = 0.0
            trackAsset.assetTransform.opacity = 100.0
        }
        // backType picks the padding background: 0 blurs the current frame, 1 and 2 use an image
        // (user picture or pattern), 3 a plain colour; any other value leaves the new
        // PaddingAreaOptions at its own defaults.
        val options = EditorSdk2.PaddingAreaOptions()
        val paddingAreaOptions = videoTrackAsset.paddingAreaOptions
        if (paddingAreaOptions != null) {
            when (paddingAreaOptions.backType) {
                // current frame
                0 -> {
                    options.useCurrentFrame = true
                    options.currentFrameBlurOptions = toBlurOptions(paddingAreaOptions.blurSettings)
                }
                // user image
                1 -> {
                    options.useCurrentFrame = false
                    options.image = toPaddingImageOptions(paddingAreaOptions.imageSettings)
                }
                // pattern
                2 -> {
                    options.useCurrentFrame = false
                    options.image = toPaddingImageOptions(paddingAreaOptions.patternSettings)
                }
                // color
                3 -> {
                    options.useCurrentFrame = false
                    options.image = null
                    options.color = toColor(paddingAreaOptions.colorSettings)
                }
            }
        } else {
            // not set, use default blur background
            options.useCurrentFrame = true
            // With no padding settings in the model, the area is filled with a blurred copy of the
            // current frame using the fixed default blur.
            options.currentFrameBlurOptions = createDefaultBlurOptions()
        }
        trackAsset.paddingAreaOptions = options
    }

    /**
     * Fixed blur used when a track has no padding settings: type 1 with radius 0.025; blackAlpha
     * is assigned twice, so the later 0.5 is the value the SDK receives.
     */
    private fun createDefaultBlurOptions(): EditorSdk2.BlurOptions {
        val options = EditorSdk2.BlurOptions()
        options.type = 1
        options.gaussianBlurRadius = 0.025
        options.blackAlpha = 0.025
        options.blackAlpha = 0.5
        return options
    }

    /**
     * Maps the model's blurFactor onto the SDK's gaussianBlurRadius and its alpha onto blackAlpha;
     * the type is copied as is.
     */
    private fun toBlurOptions(settings: AudioEffects.BlurSettings): EditorSdk2.BlurOptions {
        val options = EditorSdk2.BlurOptions()
        options.type = settings.type
        options.gaussianBlurRadius = settings.blurFactor
        options.blackAlpha = settings.alpha
        return options
    }

    /**
     * Builds image padding from the file name, the image's own blur settings and its tileModel,
     * which becomes the SDK positioningMethod.
     */
    private fun toPaddingImageOptions(bgImageSettings: AudioEffects.ImageSettings): EditorSdk2.PaddingAreaImageOptions {
        val options = EditorSdk2.PaddingAreaImageOptions()
        options.path = bgImageSettings.fileName
        options.blurOptions = toBlurOptions(bgImageSettings.blurSettings)
        options.positioningMethod = bgImageSettings.tileModel
        return options
    }

    /**
     * Copies the four colour channels one to one into an SDK Color.
     */
    private fun toColor(colorSettings: AudioEffects.ColorSettings): EditorSdk2.Color {
        val color = EditorSdk2.Color()
        color.red = colorSettings.red
        color.green = colorSettings.green
        color.blue = colorSettings.blue
        color.alpha = colorSettings.alpha
        return color
    }

    /**
     * Audio keeps its clipped range exactly as in the model, while its display range is moved onto
     * the project timeline by resolveAudioDisplayRange; a missing audio filter clears the SDK one.
     */
    private fun fillAudioAsset(
        videoAudioAsset: VideoAudioAsset,
        audioAsset: EditorSdk2.AudioAsset,
        videoProject: VideoProject
    ) {
        audioAsset.assetPath = videoAudioAsset.path
        audioAsset.assetId = videoAudioAsset.id
        val audioFilter = videoAudioAsset.audioFilter
        if (audioFilter != null) {
            audioAsset.audioFilterParam = EditorSdk2Utils.createAudioFilterParam(
                audioFilter.type,
                audioFilter.strength,
                audioFilter.extra
            )
        } else {
            audioAsset.audioFilterParam = null
        }
        val range = resolveAudioDisplayRange(videoAudioAsset, videoProject)
        val clipRange = videoAudioAsset.clipRange
        audioAsset.clippedRange = EditorSdk2Utils.createTimeRange(
            clipRange.startTime,
            clipRange.duration
        )
        audioAsset.displayRange = EditorSdk2Utils.createTimeRange(range.startTime, range.duration)
        audioAsset.volume = videoAudioAsset.volume
    }

    private fun fillSubtitleAsset(
        videoSubtitleAsset: VideoSubtitleAsset,
        subAsset: EditorSdk2.SubAsset,
        videoProject: VideoProject
    ) {
        subAsset.assetPath = videoSubtitleAsset.path
        subAsset.assetId = videoSubtitleAsset.id
        // Display timing is resolved against the bound track, so a subtitle follows its track when
        // that track moves on the timeline.
        val range = resolveSubtitleDisplayRange(videoSubtitleAsset,videoProject)
        val duration = range.duration
        val display = EditorSdk2Utils.createTimeRange(range.startTime, duration)
        subAsset.displayRange = display
        // Subtitles are always centred horizontally; only the vertical position comes from the
        // model, and this writes into the asset's existing assetTransform object instead of
        // replacing it.
        subAsset.assetTransform.positionX = 50.0
        subAsset.assetTransform.positionY = videoSubtitleAsset.percentY
        subAsset.hiddenInPreview = videoSubtitleAsset.isHideInPreview
        subAsset.assetTransformFlag = videoSubtitleAsset.transformFlag
    }



    /**
     * Fills an animated sub-asset from the model, including its key frames, external id, output
     * size, render type and alpha info; its display range is resolved against the bound track like
     * audio and subtitles.
     */
    private fun fillAnimatedSubAsset(
        videoAnimatedSubAsset: VideoAnimatedSubAsset,
        animatedSubAsset: EditorSdk2.AnimatedSubAsset,
        videoProject: VideoProject
    ) {
        animatedSubAsset.assetPath = videoAnimatedSubAsset.path
        animatedSubAsset.assetId = videoAnimatedSubAsset.id

        val range = resolveAnimatedDisplayRange(videoAnimatedSubAsset, videoProject)
        val display = EditorSdk2Utils.createTimeRange(range.startTime, range.duration)
        animatedSubAsset.displayRange = display
        animatedSubAsset.keyFrames = toKeyFrames(videoAnimatedSubAsset)
        animatedSubAsset.externalAssetId = videoAnimatedSubAsset.externalAssetId
        animatedSubAsset.outputWidth = videoAnimatedSubAsset.outputWidth
        animatedSubAsset.outputHeight = videoAnimatedSubAsset.outputHeight
        animatedSubAsset.renderType = videoAnimatedSubAsset.getRenderType()
        animatedSubAsset.alphaInfo = videoAnimatedSubAsset.getAlphaInfo()

        // Crop options and clipped range are set when present, and cleared otherwise so a reused
        // SDK asset does not keep its earlier values.
        val cropOptions: AudioEffects.CropSettings? = videoAnimatedSubAsset.getCropOption()
        if (cropOptions != null) {
            animatedSubAsset.cropOptions = toCropOptions(cropOptions)
        } else {
            animatedSubAsset.cropOptions = null
        }

        // The model's clippedRange is read twice with !!, which relies on nothing clearing it
        // between the null check and these reads.
        if (videoAnimatedSubAsset.clippedRange != null) {
            animatedSubAsset.clippedRange = EditorSdk2Utils.createTimeRange(
                videoAnimatedSubAsset.clippedRange!!.startTime,
                videoAnimatedSubAsset.clippedRange!!.duration
            )
         } else {
            animatedSubAsset.clippedRange = null
         }

    }

    /**
     * Starts from the SDK identity transform and copies only scale and position, so every other
     * transform field keeps its identity value.
     */
    private fun toCropOptions(cropSettings: AudioEffects.CropSettings): EditorSdk2.CropOptions {
        val src = cropSettings
        val dst = EditorSdk2.CropOptions()

        dst.width = src.width
        dst.height = src.height

        val transform = EditorSdk2Utils.createIdentityTransform()
        transform.scaleX = src.transform.scaleX
        transform.scaleY = src.transform.scaleY
        transform.positionX = src.transform.positionX
        transform.positionY = src.transform.positionY

        dst.transform = transform
        return dst
    }



    /**
     * Each model key frame becomes an SDK key frame with its duration, timing, and a transform
     * built from identity with position, scale and opacity copied; rotation is not carried over.
     * If the SDK throws EditorSdk2InternalErrorException the loop stops and only the frames
     * converted so far are returned, possibly an empty array.
     */
    private fun toKeyFrames(videoAnimatedSubAsset: VideoAnimatedSubAsset): Array<EditorSdk2.SubAssetAnimationKeyFrame> {
        val resultList: MutableList<EditorSdk2.SubAssetAnimationKeyFrame> = ArrayList()


        try {
            for (keyFrame in videoAnimatedSubAsset.keyFrames) {
                val animationKeyFrameOptions =
                    EditorSdk2.SubAssetAnimationKeyFrame()
                animationKeyFrameOptions.duration = keyFrame.duration
                animationKeyFrameOptions.timing = keyFrame.timing
                animationKeyFrameOptions.assetTransformation = EditorSdk2Utils.createIdentityTransform()
                animationKeyFrameOptions.assetTransformation.positionX = keyFrame.transform.positionX
                animationKeyFrameOptions.assetTransformation.positionY = keyFrame.transform.positionY
                animationKeyFrameOptions.assetTransformation.scaleX = keyFrame.transform.scaleX
                animationKeyFrameOptions.assetTransformation.scaleY = keyFrame.transform.scaleY
                animationKeyFrameOptions.assetTransformation.opacity = keyFrame.transform.opacity
                resultList.add(animationKeyFrameOptions)
            }
        } catch (e: EditorSdk2InternalErrorException) {
            e.printStackTrace()
        }

        return resultList.toTypedArray()
    }

    /**
     * Shifts the audio's display start by its bound track's offset; for example a track displayed
     * from 10 s with a clip start of 3 s gives an offset of 7, so an audio start of 2 becomes 9
     * and, with a duration of 5, the result is TimeRange(9, 14). A bindTrackId of 0 or an id not
     * in the project gives an offset of 0, and a null displayRange throws at the !!.
     */
    private fun resolveAudioDisplayRange(audioAsset: VideoAudioAsset,videoProject: VideoProject): TimeRange {
        var startTime = 0.0
        var displayRange = audioAsset.displayRange
        val duration = displayRange!!.duration
        if (audioAsset.bindTrackId != 0L) {
            val trackAsset = findTrackAssetById(audioAsset.bindTrackId,videoProject)
            if (trackAsset != null) {
                startTime = trackAsset.displayRange.startTime - trackAsset.clipRange.startTime
            }
        }

        startTime += displayRange.startTime
        displayRange = TimeRange(startTime, duration + startTime)
        return displayRange
    }

    /**
     * Same offset rule as resolveAudioDisplayRange, applied to a subtitle's display range.
     */
    private fun resolveSubtitleDisplayRange(subtitleAsset: VideoSubtitleAsset,videoProject: VideoProject): TimeRange {
        var startTime = 0.0
        var displayRange = subtitleAsset.displayRange
        val duration = displayRange!!.duration

        if (subtitleAsset.bindTrackId != 0L) {
            val trackAsset = findTrackAssetById(subtitleAsset.bindTrackId,videoProject)
            if (trackAsset != null) {
                startTime = trackAsset.displayRange.startTime - trackAsset.clipRange.startTime
            }
        }
        startTime += displayRange.startTime
        displayRange = TimeRange(startTime, duration + startTime)
        return displayRange
    }

    /**
     * Same offset rule as resolveAudioDisplayRange, applied to an animated sub-asset's display
     * range.
     */
    private fun resolveAnimatedDisplayRange(
        animatedAsset: VideoAnimatedSubAsset,
        videoProject: VideoProject
    ): TimeRange {
        var startTime = 0.0
        var displayRange = animatedAsset.displayRange
        val duration = displayRange!!.duration


        if (animatedAsset.bindTrackId != 0L) {
            val trackAsset = findTrackAssetById(animatedAsset.bindTrackId,videoProject)
            if (trackAsset != null) {
                startTime = trackAsset.displayRange.startTime - trackAsset.clipRange.startTime
            }
        }

        startTime += displayRange.startTime
        displayRange = TimeRange(startTime, duration + startTime)
        return displayRange
    }




    /**
     * Linear scan of the project's track list; returns the first track with a matching id, or null
     * when none matches.
     */
    fun findTrackAssetById(id: Long, mVideoProject: VideoProject): VideoTrackAsset? {
        for (e in mVideoProject.trackAssets) {
            if (e.id == id) {
                return e
            }
        }
        return null
    }



    /**
     * Rebuilds the SDK project in place from the model and returns the same object. The id indexes
     * are taken before any SDK array is replaced, so existing SDK objects keep their loaded state;
     * SDK assets whose ids no longer appear in the model are dropped because each array is rebuilt
     * only from the model lists. A model asset with neither an SDK match nor a stored SDK asset is
     * skipped, so new assets must be opened with loadSdkAssets first.
     */
    fun buildSdkProject(
       enableVideoDecodeAccel: Boolean,
       mSDKProject: EditorSdk2.VideoEditorProject,
        mVideoProject: VideoProject,
        player: PreviewPlayer?
    ): EditorSdk2.VideoEditorProject {
        // Index sdk assets
        val sdkTrackAssets = indexTrackAssets(mSDKProject.trackAssets)
        val sdkAudioAssets = indexAudioAssets(mSDKProject.audioAssets)
        val sdkSubAssets = indexSubAssets(mSDKProject.subAssets)
        val sdkAnimatedSubAssets = indexAnimatedSubAssets(mSDKProject.animatedSubAssets)

        // Insert or Update
        val videoTrackAssets = mVideoProject.trackAssets
        val videoAudioAssets = mVideoProject.audioAssets
        val videoSubtitleAssets = mVideoProject.subtitleAssets
       val videoAnimatedSubAssets = mVideoProject.animatedSubAssets

        val sdkTrackList: MutableList<EditorSdk2.TrackAsset> = ArrayList()
        for (vta in videoTrackAssets) {
            // Prefers the SDK asset already in the project with this id, then the one stored on
            // the model asset; if both are null the track is left out of the SDK project.
            var sta = sdkTrackAssets[vta.id]
            if (sta == null) {
                sta = vta.getSdkTrackAsset()
            }
            if (sta != null) {
                fillTrackAsset(vta, sta)
                sdkTrackList.add(sta)
            }
        }
        mSDKProject.trackAssets = sdkTrackList.toTypedArray()

        val sdkAudioList: MutableList<EditorSdk2.AudioAsset> = java.util.ArrayList()
        for (vaa in videoAudioAssets) {
            var saa = sdkAudioAssets[vaa.id]
            if (saa == null) {
                saa = vaa.getSdkAudioAsset()
            }
            if (saa != null) {
                fillAudioAsset(vaa, saa,mVideoProject)
                sdkAudioList.add(saa)
            }
        }
        mSDKProject.audioAssets = sdkAudioList.toTypedArray()

        val sdkSubList: MutableList<EditorSdk2.SubAsset> = java.util.ArrayList()
        for (vsa in videoSubtitleAssets) {
            var ssa = sdkSubAssets[vsa.id]
            if (ssa == null) {
                ssa = vsa.sdkSubtitleAsset
            }
            if (ssa != null) {
                fillSubtitleAsset(vsa, ssa,mVideoProject)
                sdkSubList.add(ssa)
            }
        }
        mSDKProject.subAssets = sdkSubList.toTypedArray()

       val sdkAnimatedSubAssetList: MutableList<EditorSdk2.AnimatedSubAsset> =
            java.util.ArrayList()
        for (vas in videoAnimatedSubAssets) {
            var animatedAssetSub = sdkAnimatedSubAssets[vas.id]
            if (animatedAssetSub == null) {
                animatedAssetSub = vas.getSdkAnimatedSubAsset()
            }
            if (animatedAssetSub != null) {
                fillAnimatedSubAsset(vas, animatedAssetSub,mVideoProject)
                sdkAnimatedSubAssetList.add(animatedAssetSub)
            }
        }
       // These two project fields are copied directly from the model on every build.
       mSDKProject.muteFlags=mVideoProject.modelHeight
        mSDKProject.pitchShifts=mVideoProject.isEnabled
        mSDKProject.animatedSubAssets = sdkAnimatedSubAssetList.toTypedArray()

        // Runs after the track array is replaced because the output size is computed from the new
        // tracks; videoType 1 selects the 720x1280 bound and every other type the 1080x1920 bound.
        updateOutputSize(mVideoProject.modelIndex,mSDKProject,mVideoProject.videoType==1)
        if (player != null) {
            player.mProject = mSDKProject
            try {
                // loadProject is used when decode acceleration is on, updateProject otherwise; IO
                // and SDK errors are only printed, so the model is still synced afterwards.
                if (enableVideoDecodeAccel) {
                    player.loadProject()
                } else {
                    player.updateProject()
                }
            } catch (e: IOException) {
               e.printStackTrace()
            } catch (e: EditorSdk2InternalErrorException) {
                e.printStackTrace()
            }


            // The model's video size is synced back only when a player is given.
            syncOutputSize(mSDKProject,mVideoProject)
        }
        return mSDKProject
    }


      /**
       * Asks ExportConfig for an output size from the tracks, the model size and a bound of
       * 720x1280 or 1080x1920. With no tracks it returns at once, and a null result or a zero
       * width or height leaves the previous output size untouched.
       */
      private fun updateOutputSize(modelSize: Int,sdkProject: EditorSdk2.VideoEditorProject, enableNewStickerMethod: kotlin.Boolean) {
          var ret: Point? = null
         if (sdkProject.trackAssets.size == 0) {
             return
         }
         if(enableNewStickerMethod) {
             ret = ExportConfig.calculateExportSize(
                 sdkProject.trackAssets,
                 modelSize,
                 720,
                 1280,
                 enableNewStickerMethod
             )
         }else{
             ret = ExportConfig.calculateExportSize(
                 sdkProject.trackAssets,
                 modelSize,
                 1080,
                 1920,
                 enableNewStickerMethod
             )
         }
          val pw = if (ret != null) ret.x else 0
          val ph = if (ret != null) ret.y else 0
          if (pw != 0 && ph != 0) {
            sdkProject.projectOutputWidth = pw
            sdkProject.projectOutputHeight = ph
          }

        }






    /**
     * Copies the SDK output size back into the model; when the SDK width is 0 it uses the first
     * track's display size instead, and with no tracks the model is left as it was.
     */
    private fun syncOutputSize(sdkProject: EditorSdk2.VideoEditorProject, mVideoProject: VideoProject) {

        if (sdkProject.projectOutputWidth != 0) {
            mVideoProject.videoWidth = sdkProject.projectOutputWidth
            mVideoProject.videoHeight = sdkProject.projectOutputHeight
        } else if (sdkProject.trackAssets.size != 0) {
            mVideoProject.videoWidth = getAssetDisplayWidth(sdkProject.trackAssets[0])
            mVideoProject.videoHeight = getAssetDisplayHeight(sdkProject.trackAssets[0])

        }
    }

    /**
     * Opens an SDK track asset from the model path with loadImageFlags set to 2; IO and SDK errors
     * are printed and give null.
     */
    fun openTrackAsset(videoAsset: VideoTrackAsset): EditorSdk2.TrackAsset? {
        var result: EditorSdk2.TrackAsset? = null
        try {
            val options = EditorSdk2.InputFileOptions()
            options.loadImageFlags = 2
            result = EditorSdk2Utils.openTrackAsset(videoAsset.path, null, options)

        } catch ( e: IOException) {
                e.printStackTrace()
        } catch (e: EditorSdk2InternalErrorException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Opens an SDK audio asset from the model path, giving null after printing an IO or SDK error.
     */
    fun openAudioAsset(audioAsset: VideoAudioAsset): EditorSdk2.AudioAsset? {

        var result: EditorSdk2.AudioAsset? = null
        try {
            result = EditorSdk2Utils.openAudioAsset(audioAsset.path)
        } catch (e: IOException) {
                e.printStackTrace()
        } catch (e: EditorSdk2InternalErrorException) {
              e.printStackTrace()
        }
        return result
    }

    /**
     * Opens an SDK subtitle asset from the model path, giving null after printing an SDK or IO
     * error.
     */
    fun openSubAsset(subAsset: VideoSubtitleAsset): EditorSdk2.SubAsset? {
        var result: EditorSdk2.SubAsset? = null
        try {
            result = EditorSdk2Utils.openSubAsset(subAsset.path)
        } catch (e: EditorSdk2InternalErrorException) {
            e.printStackTrace()
        } catch (e: IOException) {
               e.printStackTrace()
        }
        return result
    }

    /**
     * Opens an SDK animated sub-asset from the model path, giving null after printing an SDK or IO
     * error.
     */
    fun openAnimatedSubAsset(animatedSubAsset: VideoAnimatedSubAsset): EditorSdk2.AnimatedSubAsset? {
        var result: EditorSdk2.AnimatedSubAsset? = null
        try {
            result = EditorSdk2Utils.openAnimatedSubAsset(animatedSubAsset.path)
        } catch (e: EditorSdk2InternalErrorException) {
              e.printStackTrace()
        } catch (e: IOException) {
              e.printStackTrace()
        }
        return result
    }

    /**
     * Opens and stores a fresh SDK asset on every model asset, replacing any stored one; a failed
     * open stores null, and buildSdkProject then skips that asset unless the SDK project already
     * holds one with the same id.
     */
    fun loadSdkAssets(videoProject: VideoProject) {
        for (next in videoProject.trackAssets) {
            next.setSdkTrackAsset(openTrackAsset(next))
        }
        for (next in videoProject.audioAssets) {
            next.setSdkAudioAsset(openAudioAsset(next))
        }
        for (next in videoProject.subtitleAssets) {
            next.setSdkSubtitleAsset(openSubAsset(next))
        }
        for (next in videoProject.animatedSubAssets) {
            next.setSdkAnimatedSubAsset(openAnimatedSubAsset(next))
        }
    }


    /**
     * Switches the padding from blur to a solid margin colour built from the four float channels,
     * and also sets pitchShifts to true.
     */
    fun applyMarginColor(
        mSDKProject: EditorSdk2.VideoEditorProject,
        r: Float, g: Float, b: Float, a: Float
    ) {
        mSDKProject.blurPaddingArea = false
        mSDKProject.pitchShifts = true
        mSDKProject.marginColor = EditorSdk2Utils.createRGBAColor(r, g, b, a)

    }

    /**
     * Centred transform at full scale and full opacity, the same values fillTrackAsset applies
     * when a track has no transform.
     */
    fun createDefaultTransform(): AudioEffects.AssetTransform {
        val transform = AudioEffects.AssetTransform()
        transform.positionX = 50.0
        transform.positionY = 50.0
        transform.scaleX = 100.0
        transform.scaleY = 100.0
        transform.rotate = 0.0
        transform.opacity = 100.0
        return transform
    }

    /**
     * Opacity is left at AudioEffects.AssetTransform's own default.
     */
    fun createDefaultTransformNoOpacity(): AudioEffects.AssetTransform {
        // Same centred position, scale and rotation as createDefaultTransform.
        val transform = AudioEffects.AssetTransform()
        transform.positionX = 50.0
        transform.positionY = 50.0
        transform.scaleX = 100.0
        transform.scaleY = 100.0
        transform.rotate = 0.0
        return transform
    }


    /**
     * Builds the UI timeline with every time converted from seconds to milliseconds. A track whose
     * transition has an overlay duration pushes the next track's start and fixed start later by
     * that duration; for example a 0.5 s transition on one track turns the next track's clip start
     * of 2 s into 2500 ms. The filter name comes from the filter manager and stays null when there
     * is no filter or no match.
     */
    fun buildEditorTimeline(videoProject: VideoProject, playTime: Double): TimeLineData {
        val timelineModel = TimeLineData()
        var start: Double
        var end: Double
        var fixedStart: Double
        var fixedEnd: Double
        // overlap of the previous track's transition, added to the next track's start
        var transitionOverlap = 0.0

        val trackAssets = videoProject.trackAssets
        for (track in trackAssets) {
            var filterName: String? = null
            val filter = track.filter
            if (filter != null) {
                val application =
                    VideoEditorApplication.getInstance()
                val uiFilter = application.appComponent
                    .filterManager.findFilter(filter.name)
                if (uiFilter != null) {
                    filterName = uiFilter.filterName
                }
            }


            val clipRange = track.clipRange
            start = clipRange.startTime + transitionOverlap
            fixedStart = track.fixClipRange.startTime + transitionOverlap
            val transitionParam = track.transitionParam
            // Reset before reading this track's transition, so an overlap only ever affects the
            // track right after it.
            transitionOverlap = 0.0
            if (transitionParam != null) {
                val transitionType = transitionParam.type
                if (TransitionUtil.hasOverlayDuration(transitionType)) {
                    transitionOverlap = transitionParam.duration
                }
            }
            end = clipRange.endTime
            fixedEnd = track.fixClipRange.endTime
            val videoTrack = TimeLineData.VideoTrack(
                track.id,
                start * 1000,
                end * 1000,
                track.path,
                track.speed.toFloat(),
                filterName,
                track.isReverse,
                track.trackType,
                fixedStart * 1000,
                1000 * fixedEnd,
                0
            )
            // transition
            val transitionParam2 = track.transitionParam
            // A transition of type 0 leaves the VideoTrack's own default transitionType in place.
            if (transitionParam2 != null && transitionParam2.type != 0) {
                videoTrack.transitionType = transitionParam2.type
            }

            timelineModel.addVideoTrack(videoTrack)
        }
        timelineModel.cover = videoProject.cover

        timelineModel.playTime = playTime * 1000

        if (videoProject.audioAssets != null) {
            for (audio in videoProject.audioAssets) {
                val displayRange = audio.displayRange
                // Audio start is placed on the project timeline through its bound track; the end
                // passed to shiftTime is the fixed clip end minus the clip start, and a null
                // displayRange throws at the !!.
                start = resolveTrackOffset(videoProject, displayRange!!.startTime, audio.bindTrackId)
                end = audio.fixClipRange.endTime - audio.clipRange.startTime
                val audioTrack = TimeLineData.AudioTrack(
                    audio.id,
                    start * 1000,
                    (start + displayRange.duration) * 1000,
                    audio.type,
                    audio.name,
                    0.0,
                    videoProject.shiftTime(start, end) * 1000
                )
                timelineModel.addAudioTrack(audioTrack)
            }
        }

        // sub
        if (videoProject.subtitleAssets != null) {
            for (sub in videoProject.subtitleAssets) {
                val displayRange = sub.displayRange
                start = resolveTrackOffset(videoProject, displayRange!!.startTime, sub.bindTrackId)
                // Subtitle start is resolved through its bound track the same way, and the end is
                // that start plus the display duration.
                val subtitleTrack = TimeLineData.SubtitleTrack(sub.id,
                    start * 1000,
                    (start + displayRange.duration) * 1000, 0.0, Double.MAX_VALUE
                )
                timelineModel.addSubtitleTrack(subtitleTrack)
            }
        }


        // Runs once every video, audio and subtitle track has been added.
        timelineModel.clampTracksToDuration()
        return timelineModel
    }

    /**
     * Passes the total time and bound track id straight to the project's getRelativeTime2.
     */
    fun adjustTimeForTrack(
        videoProject: VideoProject,
        timeTotal: Double,
        bindTrackId: Long
    ): Double {
        return videoProject.getRelativeTime2(bindTrackId, timeTotal)
    }




    /**
     * Converts a start time relative to a track into project time: the track's display start plus
     * displayStart minus its clip start, so 2 s on a track displayed from 10 s and clipped from 3
     * s becomes 9 s. An id not in the project returns displayStart unchanged.
     */
    private fun resolveTrackOffset(videoProject: VideoProject, displayStart: Double, bindTrackId: Long): Double {
        var displayStart = displayStart
        val bindTrackAsset = videoProject.getTrackAssetById(bindTrackId)
        if (bindTrackAsset != null) {
            displayStart = bindTrackAsset.getDisplayRange()!!.getStartTime() + displayStart - bindTrackAsset.getClipRange()!!.getStartTime()
        }
        return displayStart
    }





    /**
     * get cover start time
     */
    fun getCoverStartTime(videoProject: VideoProject): Double {
        // Returns 0 when there is no cover, no display range or no track with the bound id;
        // otherwise the cover start is shifted by its bound track's offset.
        val cover: VideoCover? = videoProject.getCover()
        if (cover == null) return 0.0
        val displayRange: TimeRange? = cover.getDisplayRange()
        if (displayRange != null && videoProject.getTrackAssetById(cover.getBindTrackId()) != null) {
            return resolveTrackOffset(
                videoProject,
                displayRange.getStartTime(),
                cover.getBindTrackId()
            )
        }
        return 0.0
    }




    /**
     * True only for the OTHER operation action.
     */
    fun isOtherOperation(operationAction: VideoEditor.OperationAction): Boolean {
        return operationAction == VideoEditor.OperationAction.OTHER
    }

    /**
     * Get title animated asset
     */
    @WorkerThread
    fun createTitleAnimatedAsset(videoProject: VideoProject,title:String,subTitle:String,reGenerateImage:kotlin.Boolean,time:Double): VideoAnimatedSubAsset{
        // Builds a two-key-frame title asset: the first frame is opaque at vertical position 46
        // and the second fully transparent at 50, each 1 s long with timing 1, and both scaled by
        // getTrailerScale. The logo image is generated on the calling thread when asked, and
        // getTrailerLogoPath also generates it if the file is missing.
        val assetSub = VideoAnimatedSubAsset.newInstance()
        assetSub.setClipRange(TimeRange(0.0, time))
        if (reGenerateImage) {
            TrailerUtils.generateLogoImage(
                VideoEditorApplication.getInstance(),
                title,subTitle
            )
        }
        assetSub.setPath(getTrailerLogoPath(title,subTitle))

        // key frames
        val firstKeyFrame = AudioEffects.KeyFrame()
        firstKeyFrame.duration = 1.0
        firstKeyFrame.timing = 1
        var transform = AudioEffects.AssetTransform()
        transform.opacity = 100.0
        transform.positionX = 50.0
        transform.positionY = 46.0
        transform.scaleX = getTrailerScale(videoProject)
        transform.scaleY = getTrailerFallbackScale(videoProject)
        firstKeyFrame.transform = transform
        val secondKeyFrame = AudioEffects.KeyFrame()
        secondKeyFrame.duration = 1.0
        secondKeyFrame.timing = 1
        transform = AudioEffects.AssetTransform()
        transform.opacity = 0.0
        transform.positionX = 50.0
        transform.positionY = 50.0
        transform.scaleX = getTrailerScale(videoProject)
        transform.scaleY = getTrailerFallbackScale(videoProject)
        secondKeyFrame.transform = transform
        assetSub.setKeyFrames(arrayOf(firstKeyFrame, secondKeyFrame))
        return assetSub
    }

    /**
     * Scales the trailer so the video's shorter side is compared with the trailer_width dimension
     * in percent, then takes 60% of that; for example a 1080x1920 video with a 540 px dimension
     * gives 1080 / 540 * 100 = 200, and 200 * 0.60 = 120.
     */
    private fun getTrailerScale(videoProject: VideoProject): kotlin.Double {
        val d: kotlin.Double =
            Math.min(videoProject.getVideoWidth(), videoProject.getVideoHeight()) / VideoEditorApplication.getInstance()
                .getResources().getDimensionPixelSize(R.dimen.trailer_width)
                .toDouble() * 100
        return d * 0.60
    }



    /**
     * Returns the same value as getTrailerScale, so both axes end up scaled equally.
     */
    private fun getTrailerFallbackScale(videoProject: VideoProject): kotlin.Double {
        return getTrailerScale(videoProject)
    }

    /**
     * Generates the logo first when its file does not exist; the returned path is the same fixed
     * path either way.
     */
    private fun getTrailerLogoPath(title:String,subTitle:String): String {
        // check file exist. Not exist, will create it firstly.
        if (!FileUtil.fileExists(TrailerUtils.logoPath)) {
            val application = VideoEditorApplication.getInstance()
            TrailerUtils.generateLogoImage(application, title,subTitle)
        }
        return TrailerUtils.logoPath
    }


    /**
     * build the trailer track asset, or null if it can't be used
     */
    @WorkerThread
    fun buildTrailerTrackAsset(videoProject: VideoProject): VideoTrackAsset? {
        // The trailer is built only when the placeholder file exists and isTailTrackTypeTwo is
        // false; it uses a Media of type 0 with a duration of 2000 ms and track type 2. Otherwise
        // the cause is posted to the crash reporter and null is returned.
        val isTrailFileExist = FileUtil.fileExists(StoragePaths.getPlaceholderPath())
        if (isTrailFileExist && !videoProject.isTailTrackTypeTwo()) {
            return createTrackAsset(
                videoProject,
                Media(-1L, StoragePaths.getPlaceholderPath(), 2000L, 0L, 0),
                2
            )
        }
        CrashReport.postCatchedException(
            Exception(
                "error on VideoProjectUtil->buildTrailedTrackAsset(), isTrailFileExist:" + isTrailFileExist +
                    ", trailFilePath:" + StoragePaths.getPlaceholderPath()
            )
        )
        return null
    }



    /**
     * create track asset
     */
    @WorkerThread
    fun createTrackAsset(videoProject: VideoProject,mMedia: Media, trackType: Int): VideoTrackAsset {
        // Media type 0 becomes asset type 1, type 1 becomes asset type 2, and every other type
        // becomes 0. The audio filter is copied field by field from the track at index 0 of the
        // project, when one exists, so the new track starts with the same audio effect; speed and
        // volume start at 1.
        val trackAsset = VideoTrackAsset.newInstance()
        trackAsset.setPath(mMedia.path)
        val assetType: Int = if (mMedia.type == 0) {
            1
        } else if (mMedia.type == 1) {
            2
        } else {
            0
        }
        var filter: AudioEffects.AudioFilterConfig? = null
        val trackAssets = videoProject.getTrackAssets()
        if (trackAssets != null && trackAssets.size > 0) {
            val lastTrackAsset = trackAssets.get(0)
            val lastAudioFilter: AudioEffects.AudioFilterConfig? = lastTrackAsset.getAudioFilter()
            if (lastAudioFilter != null) {
                filter = AudioEffects.AudioFilterConfig()
                filter.type = lastAudioFilter.type
                filter.strength = lastAudioFilter.strength
                filter.extra = lastAudioFilter.extra
            }
        }
        trackAsset.setAudioFilter(filter)
        trackAsset.setType(assetType)
        trackAsset.setTrackType(trackType)
        trackAsset.setSpeed(1.0)
        trackAsset.setVolume(1.0)
        // The clip range runs from 0 to the media duration in seconds, so a 2000 ms media gives
        // TimeRange(0.0, 2.0).
        val fullDuration: Double = getMediaDurationMs(mMedia)
        val clipRange = TimeRange(
            0.0,
            fullDuration / 1000
        )
        trackAsset.setClipRange(clipRange)
        return trackAsset
    }




    /**
     * For video (type 1) the SDK's track duration in seconds is converted to milliseconds and used
     * when it is positive; every other case keeps the media's own duration, which is taken to be
     * in milliseconds.
     */
    fun getMediaDurationMs(media: Media): Double {
        var duration = media.duration.toDouble()
        if (media.type == 1) {
            val videoDuration: kotlin.Double =
                EditorSdk2Utils.getVideoTrackDuration(media.path) * 1000.0
            if (videoDuration > 0.0) {
                duration = videoDuration // not 0
            }
        }
        return duration
    }



    /**
     *  compute suitable subtitle duration
     */
    fun computeSubtitleGap(videoProject: VideoProject, startTime: Double): Double {
        // Gives a new subtitle at startTime at most 2 s, ending sooner if another subtitle starts
        // after it or the project ends; for example with startTime 5 and the next subtitle at 6
        // the result is 1, and with no later subtitle it is min(2, duration - 5).
        val basicDuration = 2.0
        var resultEnd: Double = videoProject.getDuration()
        val subtitleAssets = videoProject.subtitleAssets
        for (subtitleAsset in subtitleAssets) {
            val displayRange = subtitleAsset.displayRange
            val offsetStart = resolveTrackOffset(
                videoProject,
                displayRange.startTime,
                subtitleAsset.bindTrackId
            )
            if (offsetStart > startTime) {
                resultEnd = Math.min(resultEnd, offsetStart)
            }
        }
        return Math.min(basicDuration, resultEnd - startTime)
    }






    /**
     * Shortens each subtitle so that it ends before the next subtitle starts.
     */
    fun trimOverlappingSubtitles(videoProject: VideoProject) {
        // Compares every subtitle with every other one, so the cost grows with the square of the
        // count. A subtitle starting at 3 with a duration of 4, followed by one starting at 5, may
        // last only 2, so the excess of 2 is taken off both its display end and its clip end.
        for (subtitleAsset in videoProject.subtitleAssets) {
            var resultEnd: Double = videoProject.getDuration()
            val displayRange = subtitleAsset.displayRange
            val resultStart = resolveTrackOffset(
                videoProject,
                displayRange.startTime,
                subtitleAsset.bindTrackId
            )
            for (subAsset in videoProject.subtitleAssets) {
                // Skips the subtitle itself by equality, so only other subtitles can cut it short.
                if (subAsset == subtitleAsset) continue
                val displayRange1 = subAsset.displayRange
                val offsetStart = resolveTrackOffset(
                    videoProject,
                    displayRange1.startTime,
                    subAsset.bindTrackId
                )
                if (offsetStart > resultStart) {
                    resultEnd = Math.min(resultEnd, offsetStart)
                }
            }
            val diff: Double = subtitleAsset.displayRange.duration - (resultEnd - resultStart)
            if (diff > 0) {
                subtitleAsset.displayRange.endTime -= diff
                subtitleAsset.clipRange!!.endTime -= diff
            }
        }
    }

    /**
     * True when either display dimension exceeds 2500, measured after the alpha halving in
     * getAssetDisplayWidth and getAssetDisplayHeight.
     */
    fun isOversized(sdkTrackAsset: EditorSdk2.TrackAsset): Boolean {
            val LIMIT = 2500
            return getAssetDisplayWidth(sdkTrackAsset) > LIMIT || getAssetDisplayHeight(sdkTrackAsset) > LIMIT
    }


    fun getAssetDisplayWidth(asset: EditorSdk2.TrackAsset): Int {
        // check if support alpha video
        val alphaInfo: Int = asset.alphaInfo
        // For alphaInfo 1 the SDK width is halved; every other value returns the full width.
        if (alphaInfo == 1) {
            return EditorSdk2Utils.getTrackAssetWidth(asset) / 2
        } else {
            return EditorSdk2Utils.getTrackAssetWidth(asset)
        }
    }

    fun getAssetDisplayHeight(asset: EditorSdk2.TrackAsset): Int {
        // check if support alpha video
        val alphaInfo: Int = asset.alphaInfo
        // For alphaInfo 2 the SDK height is halved; every other value returns the full height.
        if (alphaInfo == 2) {
            return EditorSdk2Utils.getTrackAssetHeight(asset) / 2
        } else {
            return EditorSdk2Utils.getTrackAssetHeight(asset)
        }
    }






}
