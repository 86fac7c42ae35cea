/*
 * Sets up the camera screen in initView. It reads launch options from the intent, starts the
 * capture engine on the surface view, exposes the engine's objects in public fields, and binds
 * four presenters to the layout root with the activity as their argument. After that the activity
 * only routes events. Back presses go to registered handlers, each dialog callback goes to every
 * listener in the matching list, and the complete screen's result decides whether to finish with a
 * result or let the user shoot again.
 */
package com.kwai.videoeditor.activity

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.kwai.camerasdk.Daenerys
import com.kwai.camerasdk.DaenerysConfigBuilder
import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.video.westeros.Westeros
import com.kwai.videoeditor.R
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraModel
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraFilterPresenter
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraPresenter
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraViewController
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.FocusingPresenter
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.TopControllerPresenter
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment
import unnamed.BaseAppUpdateContract
import unnamed.BasePresenter
import unnamed.CameraEngine
import unnamed.Interceptable
import unnamed.ToastUtils
import unnamed.WesterosEffectController

/**
 * The camera screen: live preview with effects, segmented video recording and photos. The work is
 * done by the presenters, which read the fields below through CameraActivityInjector.
 */
class CameraActivity : BaseActivity<BaseAppUpdateContract>(),
    CameraCompleteDialogFragment.CameraCompleteDialogInterface,
    ConfirmDialogFragment.ConfirmDialogInterface {

    /**
     * Dereferenced with !! when the engine starts in initView, so it must be set before initView
     * runs, or that call throws.
     */
    @JvmField var videoSurfaceView: VideoSurfaceView? = null

    /** The last handler added gets the first chance at a back press. */
    @JvmField var backPressHandlers = ArrayList<Interceptable>()
    /**
     * Each dialog callback goes to every listener in these lists, in insertion order; the activity
     * itself only forwards.
     */
    @JvmField var completeDialogListeners = ArrayList<CameraCompleteDialogFragment.CameraCompleteDialogInterface>()
    @JvmField var confirmDialogListeners = ArrayList<ConfirmDialogFragment.ConfirmDialogInterface>()
    /**
     * The lateinit fields are assigned in initView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraModel: CameraModel
    lateinit var cameraEngine: CameraEngine
    lateinit var viewController: CameraViewController
    lateinit var cameraViewModel: CameraViewModel
    /** Opened from the photo picker, which expects the captured media back. */
    @JvmField var requestCapture = false
    @JvmField var daenerys: Daenerys? = null
    @JvmField var westeros: Westeros? = null
    /**
     * Null until initView reads the intent.
     */
    @JvmField var appendMode: Boolean? = null
    @JvmField var videoEditMode: Int? = null

    private val rootPresenter = BasePresenter()

    override fun getLayoutId(): Int = R.layout.activity_camera

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to false, false and 0 respectively.
        requestCapture = intent.getBooleanExtra(KEY_REQUEST_CAPTURE, false)
        appendMode = intent.getBooleanExtra(KEY_APPEND_MODE, false)
        videoEditMode = intent.getIntExtra(KEY_EDIT_MODE, 0)

        // The layout root; the presenters and the view controller look their views up in it.
        val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        cameraModel = CameraModel()
        // ViewModelProviders returns the same CameraViewModel for this activity across
        // configuration changes.
        cameraViewModel = ViewModelProviders.of(this).get(CameraViewModel::class.java)
        viewController = CameraViewController(rootView)

        // The engine must run before the presenters bind: they take daenerys from it.
        cameraEngine = CameraEngine(this, DaenerysConfigBuilder.defaultCaptureConfigBuilder().build())
        // The toast goes through runOnUiThread, so the callback can come from any thread.
        cameraEngine.start(object : CameraEngine.Callback {
            override fun onError() {
                runOnUiThread { ToastUtils.showToast(this@CameraActivity, getString(R.string.camera_record_failed)) }
            }
        }, videoSurfaceView!!)
        // westeros stays null unless the engine's player is a WesterosEffectController, so readers
        // of the field must allow for null.
        daenerys = cameraEngine.getDaenerys()
        westeros = (cameraEngine.player as? WesterosEffectController)?.westeros

        // The presenters are added in this order and bound to the layout root first; bindArguments
        // then hands them the activity, whose fields they read.
        rootPresenter.addPresenter(CameraPresenter())
        rootPresenter.addPresenter(CameraFilterPresenter())
        rootPresenter.addPresenter(FocusingPresenter())
        rootPresenter.addPresenter(TopControllerPresenter())
        rootPresenter.bindView(rootView)
        rootPresenter.bindArguments(this)

        // The preview opens on resume; once the permissions are granted the activity resumes
        // again and the camera starts.
        requestPermissions(object : BaseActivity.PermissionListener {
            override fun onGranted() {
            }

            // Denying any one of the requested permissions finishes the activity.
            override fun onDenied(paramList: List<String>) {
                finish()
            }
        }, getString(R.string.camera_permission_tips), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun loadData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the complete screen's result is handled here; other request codes stop after the
        // base class.
        if (requestCode != REQUEST_COMPLETE) {
            return
        }
        // Any other result code is ignored, and the camera stays open as it was.
        when (resultCode) {
            // Edited: the media list goes back to whoever opened the camera.
            Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            // The close result is passed on to this activity's caller without data, so the caller
            // can end its flow too.
            RESULT_CLOSE -> {
                setResult(RESULT_CLOSE)
                finish()
            }
            // Reshoot
            Activity.RESULT_CANCELED -> cameraViewModel.setReTack(true)
        }
    }

    override fun onBackPressed() {
        // asReversed walks a reversed view of the list. The first handler that returns true
        // consumes the press; if none does, the default back behavior runs.
        for (handler in backPressHandlers.asReversed()) {
            if (handler.configureWebView()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The engine itself is released by CameraPresenter.
        if (rootPresenter.isBound()) {
            rootPresenter.destroy()
            rootPresenter.unbind()
        }
        super.onDestroy()
    }

    override fun onFirstButtonClick(dialogFragment: CameraCompleteDialogFragment) {
        // Every listener is called; one that handles the click does not stop the rest.
        completeDialogListeners.forEach { it.onFirstButtonClick(dialogFragment) }
    }

    override fun onSecondButtonClick(dialogFragment: CameraCompleteDialogFragment) {
        completeDialogListeners.forEach { it.onSecondButtonClick(dialogFragment) }
    }

    override fun onPositiveClick(dialogFragment: ConfirmDialogFragment) {
        confirmDialogListeners.forEach { it.onPositiveClick(dialogFragment) }
    }

    override fun onNegativeClick(dialogFragment: ConfirmDialogFragment) {
        confirmDialogListeners.forEach { it.onNegativeClick(dialogFragment) }
    }

    override fun onDismissed(dialogFragment: ConfirmDialogFragment, resultCode: Int) {
        confirmDialogListeners.forEach { it.onDismissed(dialogFragment, resultCode) }
    }

    companion object {
        private const val KEY_REQUEST_CAPTURE = "request_capture"
        private const val KEY_APPEND_MODE = "append_mode"
        private const val KEY_EDIT_MODE = "edit_mode"
        /** Request code of CameraCompleteActivity, see CameraPresenter. */
        private const val REQUEST_COMPLETE = 106
        /** Result of the complete screen's close: leave the camera as well. */
        private const val RESULT_CLOSE = 107

        /**
         * A null isAppendMode is sent as false. The caller receives the result in onActivityResult
         * under requestCode.
         */
        fun launch(activity: Activity, requestCode: Int, requestCapture: Boolean, isAppendMode: Boolean?, editMode: Int) {
            val intent = Intent(activity, CameraActivity::class.java).apply {
                putExtra(KEY_REQUEST_CAPTURE, requestCapture)
                putExtra(KEY_APPEND_MODE, isAppendMode ?: false)
                putExtra(KEY_EDIT_MODE, editMode)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
