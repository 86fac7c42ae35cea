/*
 * Builds and tears down a camera capture pipeline. start() stores the callback and preview view
 * once, then creates the camera controller, the audio controller and a face detector, and hands
 * them to WesterosManager; the Westeros instance it returns is wrapped as the effect player.
 * Captured audio is added as a sink of that instance's Daenerys, and camera frames become its
 * source, so getDaenerys() returns null until start() has run. Camera errors reach the callback
 * through the controller's state listener. release() disposes the player first, then the camera,
 * the audio and the face detector.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import com.kwai.camerasdk.Daenerys
import com.kwai.camerasdk.DaenerysConfigBuilder
import com.kwai.camerasdk.audioCapture.AudioController
import com.kwai.camerasdk.face.FaceDetectorContext
import com.kwai.camerasdk.models.CameraApiVersion
import com.kwai.camerasdk.models.ErrorCode
import com.kwai.camerasdk.models.FaceDetectType
import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.camerasdk.videoCapture.CameraController
import com.kwai.camerasdk.videoCapture.CameraControllerImpl

class CameraEngine(context: Context, val config: CaptureConfig) {
    private val appContext = context.applicationContext
    
    // Dependencies
    var cameraController: CameraController? = null
        private set
    var faceDetectorContext: FaceDetectorContext? = null
        private set
    var audioController: AudioController? = null
        private set
    var player: EffectController? = null
        private set
    
    private var surfaceView: VideoSurfaceView? = null
    private var callback: Callback? = null
    /**
     * Guards start(), so any call after the first is ignored.
     */
    private var started = false

    /**
     * Camera1, back camera, otherwise the default capture config. cameraApiVersion and videoBitRate
     * are not applied: the builder calls that took them could not be identified.
     */
    constructor(context: Context, cameraApiVersion: Int, videoBitRate: Int) :
        this(context, DaenerysConfigBuilder.defaultCaptureConfigBuilder()
            .setApiVersion(CameraApiVersion.kAndroidCamera1)
            .setEnabled(false)
            .build() as CaptureConfig)

    /**
     * Null until start() has created the player.
     */
    fun getDaenerys(): Daenerys? = player?.daenerys

    fun start(callback: Callback, surfaceView: VideoSurfaceView) {
        if (started) return
        this.callback = callback
        this.surfaceView = surfaceView
        started = true
        initCamera()
    }

    private fun initCamera() {
        val stateListener = object : CameraController.StateListener {
            override fun onError(errorCode: ErrorCode, e: Exception) {
                // Only onError is forwarded to the callback, and the error code and exception are
                // dropped; state changes are ignored.
                callback?.onError()
            }

            override fun onStateChanged(oldState: CameraController.CameraState, newState: CameraController.CameraState) {
            }
        }

        // Must be created before initFaceDetector runs, because that method hands this controller
        // to setCameraSource behind a non-null assertion.
        cameraController = CameraControllerImpl(appContext, config, stateListener)
        cameraController!!.setAFAEAutoMode(false)

        audioController = AudioController(appContext, config.getContrast(), config.getSaturation())

        initFaceDetector()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initFaceDetector() {
        // An existing detector is reused, so a repeated call does not create a second one.
        if (faceDetectorContext == null) {
            faceDetectorContext = FaceDetectorContext(appContext, FaceDetectType.kYcnnFaceDetect)
        }

        faceDetectorContext?.let { fdc ->
            val westeros = WesterosManager.createWesteros(appContext, surfaceView, fdc)
            
            // Wrap Westeros in our effect controller
            player = WesterosEffectController(westeros)

            val daenerys = westeros.getDaenerys()
            
            // Feed captured audio into daenerys
            audioController?.addSink(daenerys as MediaSink)
            
            // Feed camera frames into daenerys
            daenerys.setCameraSource(cameraController!!)
        }
    }

    fun release() {
        player?.release()
        player = null

        cameraController?.stopPreview()
        cameraController?.dispose()
        
        audioController?.stopCapture()
        audioController?.dispose()

        faceDetectorContext?.release()
    }

    interface Callback {
        fun onError()
    }

    companion object
}
