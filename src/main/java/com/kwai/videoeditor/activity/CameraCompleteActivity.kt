/*
 * Builds a preview project from the recorded file paths in the intent, creates a player on the
 * preview view, and binds three presenters to the layout root with this activity as their
 * argument. The presenters read the public fields and set the result. The activity itself routes
 * back presses to registered handlers and forwards each dialog callback to every listener in the
 * matching list.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.CompleteOperatePresenter
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.PreviewPresenter
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.SaveProgressPresenter
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment
import unnamed.BaseAppUpdateContract
import unnamed.BasePresenter
import unnamed.Interceptable

/**
 * Shows what was just shot (all segments played in a loop) with save, share, edit, reshoot and
 * close. The presenters read the fields below through CameraCompleteInjector and set the result.
 */
class CameraCompleteActivity : BaseActivity<BaseAppUpdateContract>(),
    CameraCompleteDialogFragment.CameraCompleteDialogInterface,
    ConfirmDialogFragment.ConfirmDialogInterface {

    /**
     * Passed to VideoPlayer.createPlayer in initView, so it must be set before initView runs.
     */
    @JvmField var previewView: PreviewTextureView? = null

    /** The last handler added gets the first chance at a back press. */
    @JvmField var backPressHandlers = ArrayList<Interceptable>()
    @JvmField var confirmDialogListeners = ArrayList<ConfirmDialogFragment.ConfirmDialogInterface>()
    @JvmField var completeDialogListeners = ArrayList<CameraCompleteDialogFragment.CameraCompleteDialogInterface>()
    /**
     * Replaced in initView by the intent's list, or by an empty list when the extra is missing.
     */
    @JvmField var filePaths = ArrayList<String>()
    @JvmField var appendMode = false
    @JvmField var videoEditMode = 0
    lateinit var saveProgressViewModel: SaveProgressViewModel
    lateinit var editorProject: EditorSdk2.VideoEditorProject
    lateinit var videoPlayer: VideoPlayer

    private val rootPresenter = BasePresenter()

    override fun getLayoutId(): Int = R.layout.activity_camera_complete

    override fun initView(savedInstanceState: Bundle?) {
        // getStringArrayListExtra returns null when the key is absent. The elvis keeps filePaths
        // non-null, and buildProject then makes a project with no track assets.
        filePaths = intent.getStringArrayListExtra(KEY_PATHS) ?: ArrayList()
        appendMode = intent.getBooleanExtra(KEY_APPEND_MODE, false)
        videoEditMode = intent.getIntExtra(KEY_EDIT_MODE, 0)

        // Built before the presenters bind, since they read editorProject through the activity.
        editorProject = buildProject(filePaths)
        videoPlayer = VideoPlayer.createPlayer(previewView, true)
        // ViewModelProviders returns the same SaveProgressViewModel for this activity across
        // configuration changes.
        saveProgressViewModel = ViewModelProviders.of(this).get(SaveProgressViewModel::class.java)

        val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        rootPresenter.addPresenter(PreviewPresenter())
        rootPresenter.addPresenter(CompleteOperatePresenter())
        rootPresenter.addPresenter(SaveProgressPresenter())
        rootPresenter.bindView(rootView)
        // As in CameraActivity, the view is bound before the activity is handed over as the
        // argument.
        rootPresenter.bindArguments(this)
    }

    override fun loadData() {
    }

    /** One track asset per path, played one after another. */
    private fun buildProject(paths: List<String>): EditorSdk2.VideoEditorProject {
        val project = EditorSdk2.VideoEditorProject()
        // A new random id on every build, so opening the same paths twice gives two different
        // project ids.
        project.projectId = EditorSdk2Utils.getRandomID()
        // The Array initializer calls openTrackAsset once per index in order, so track i plays
        // paths[i]: with paths [a, b], trackAssets is [asset(a), asset(b)].
        project.trackAssets = Array(paths.size) { EditorSdk2Utils.openTrackAsset(paths[it]) }
        return project
    }

    override fun onBackPressed() {
        // The first handler that returns true consumes the press; otherwise the default back
        // behavior runs.
        for (handler in backPressHandlers.asReversed()) {
            if (handler.configureWebView()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // PreviewPresenter releases the player.
        if (rootPresenter.isBound()) {
            rootPresenter.destroy()
            rootPresenter.unbind()
        }
        super.onDestroy()
    }

    override fun onFirstButtonClick(dialogFragment: CameraCompleteDialogFragment) {
        // Forwarded to every registered listener in insertion order.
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
        private const val KEY_PATHS = "file_paths"
        private const val KEY_APPEND_MODE = "append_mode"
        private const val KEY_EDIT_MODE = "edit_mode"

        /**
         * The paths list goes into the intent as is. The caller receives the result in
         * onActivityResult under requestCode, and CameraActivity expects 106 there.
         */
        fun launch(activity: Activity, requestCode: Int, paths: ArrayList<String>, appendMode: Boolean, editMode: Int) {
            val intent = Intent(activity, CameraCompleteActivity::class.java).apply {
                putStringArrayListExtra(KEY_PATHS, paths)
                putExtra(KEY_APPEND_MODE, appendMode)
                putExtra(KEY_EDIT_MODE, editMode)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
