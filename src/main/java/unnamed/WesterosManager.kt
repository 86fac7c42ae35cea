/*
 * Creates Westeros effect engines wired to a face detector and, optionally, a preview view. The
 * short overload shares one lazily built default CameraConfig across all callers and delegates to
 * the full overload. The full overload builds the Westeros instance, sets three features, attaches
 * the face detector to both Westeros and its Daenerys, and returns at once. Model loading,
 * resource path setup and effect activation then run on an IO thread, so the returned instance can
 * be used before its effects are ready.
 */
package unnamed

import android.content.Context
import com.kwai.camerasdk.DaenerysConfigBuilder
import com.kwai.camerasdk.face.FaceDetectorContext
import com.kwai.camerasdk.models.FaceDetectType
import com.kwai.camerasdk.render.OpengGL.EglBase
import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.video.westeros.Westeros
import com.kwai.video.westeros.models.EffectCommand
import com.kwai.video.westeros.models.EffectCommandType
import com.kwai.video.westeros.models.EffectControl
import com.kwai.video.westeros.models.EffectType
import com.kwai.video.westeros.models.FeatureType
import com.kwai.video.westeros.models.FilterBasicAdjustType
import io.reactivex.schedulers.Schedulers
import java.io.File

object WesterosManager {

    // Shared config, created lazily under the lock
    private var sharedConfig: CameraConfig? = null
    /**
     * Supplies the on-disk paths for the face, deform, 3D, MMU and dirty-lens resources used
     * below.
     */
    private val resourcePaths = AssetResourceManager()

    fun createWesteros(
        context: Context,
        view: VideoSurfaceView?,
        faceDetContext: FaceDetectorContext
    ): Westeros {
        // The lock makes the null check and the creation one step, so concurrent first calls build
        // only one config; the Westeros construction also runs under the lock.
        synchronized(this) {
            if (sharedConfig == null) {
                sharedConfig = createConfig()
            }
            return createWesteros(context, faceDetContext, sharedConfig, view)
        }
    }

    fun createWesteros(
        context: Context,
        faceDetContext: FaceDetectorContext,
        config: CameraConfig?,
        view: VideoSurfaceView?,
        eglContext: EglBase.Context? = null
    ): Westeros {
        // config must be non-null here, or the assertion throws.
        val westeros = Westeros(context, config!!, eglContext)
        val daenerys = westeros.getDaenerys()
        if (view != null) {
            daenerys.setPreviewSurfaceView(view)
        }

        // Setup features
        westeros.setFeatureEnabled(FeatureType.kAutoWhiteBalance, true)
        westeros.setFeatureEnabled(FeatureType.kSaturationAdjust, true)
        westeros.setFeatureEnabled(FeatureType.kDrawSymbol, false)

        // Attach face detection context
        westeros.setFaceDetectorContext(faceDetContext)

        // Attach face context to daenerys too
        daenerys.setFaceDetectorContext(faceDetContext)

        // Load resources and apply effects
        Schedulers.io().scheduleDirect(Runnable {
            // These steps run in sequence on one IO thread: face model first, then resource paths,
            // then effects. None of them waits for the others to succeed, and createWesteros has
            // already returned by the time they run.
            attachFaceModel(context, faceDetContext)
            setResourcePaths(context, westeros)
            applyEffects(westeros)
        })

        return westeros
    }

    private fun createConfig(): CameraConfig {
        // The defaults already carry 30 fps target/max and 20 fps min.
        return DaenerysConfigBuilder.defaultBuilder()
            .build() as CameraConfig
    }

    private fun attachFaceModel(context: Context, faceDetContext: FaceDetectorContext) {
        try {
            val modelPath = resourcePaths.getFacePath(context, faceDetContext.type)
            // Only an existing model file is loaded; a missing one is skipped without any log.
            if (File(modelPath).exists()) {
                faceDetContext.loadModel(FaceDetectType.kYcnnFaceDetect, modelPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setResourcePaths(context: Context, westeros: Westeros) {
        try {
            // Each path is set in its own try block, so one missing resource does not stop the
            // paths after it.
            westeros.resourceManager.setDeformJsonPath(resourcePaths.getDeformParamsPath(context))
        } catch (e: Exception) { e.printStackTrace() }

        try {
            westeros.resourceManager.setFace3DResourcesDir(resourcePaths.getFace3DResourcesPath(context))
        } catch (e: Exception) { e.printStackTrace() }

        try {
            // setYlabModelDir receives the same face path that attachFaceModel uses for the
            // kYcnnFaceDetect model.
            westeros.resourceManager.setYlabModelDir(resourcePaths.getFacePath(context, FaceDetectType.kYcnnFaceDetect))
        } catch (e: Exception) { e.printStackTrace() }

        try {
            westeros.resourceManager.setMmuModelDir(resourcePaths.getMmuPath(context))
        } catch (e: Exception) { e.printStackTrace() }

        try {
            westeros.resourceManager.setDirtyLensDetectModelPath(resourcePaths.getDirtyLensModelPath(context))
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun applyEffects(westeros: Westeros?) {
        // If Westeros or its face magic controller is null, no effect is set up.
        westeros?.faceMagicController?.apply {
            // Switches on the lookup, beautify, deform, makeup and basic-adjust pipelines before
            // the command below addresses basic adjust.
            updateEffectControl(EffectControl.newBuilder()
                .setEnableLookupEffect(true)
                .setEnableBeautifyEffect(true)
                .setEnableDeformEffect(true)
                .setEnableMakeupEffect(true)
                .setDisableBeautifyV3(false)
                .setEnableBasicAdjustEffect(true)
                .build())

            // Zero out the brightness adjustment
            sendEffectCommand(EffectCommand.newBuilder()
                .setCommandType(EffectCommandType.kFilterBasicAdjust)
                .setFilterBasicAdjustType(FilterBasicAdjustType.kBrightness)
                .setBasicAdjustIntensity(0f)
                .build())

            // Makeup is enabled in the control above but is not among the four effect types
            // switched on here.
            setEffectEnable(EffectType.kEffectTypeLookup, true)
            setEffectEnable(EffectType.kEffectTypeBeauty, true)
            setEffectEnable(EffectType.kEffectTypeDeform, true)
            setEffectEnable(EffectType.kEffectTypeBasicAdjust, true)
        }
    }
}
