/*
 * Shows a bottom sheet of actions for either a saved video project, identified by id, or a plain
 * file, identified by path; each newInstance sets exactly one of the two arguments. onViewCreated
 * picks the mode. For an id, it loads the project on an io thread, then on the main thread stores
 * it, builds shareData, binds the share presenter and adjusts the labels for drafts. For a path,
 * it binds the presenter at once and hides edit and delete. Edit and delete requests go to a
 * parent fragment or activity implementing EditDialogInterface, and ConfirmDialogFragment
 * callbacks received here are forwarded to every entry in listeners. onDestroyView clears pending
 * loads and tears down the presenter if it was bound.
 */
package com.kwai.videoeditor.ui.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.BaseDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import unnamed.BasePresenter
import unnamed.DialogWindowHelper
import unnamed.GenericHolder
import unnamed.Refreshable
import unnamed.VideoProjectDbHelper
import unnamed.hasAllAssetFiles
import io.reactivex.schedulers.Schedulers

class MainEditDialogFragment : BaseDialogFragment(), ConfirmDialogFragment.ConfirmDialogInterface, Refreshable {
  interface EditDialogInterface {
    fun onEditRequested(editDialogFragment: MainEditDialogFragment)

    fun onDeleteRequested(editDialogFragment: MainEditDialogFragment)
  }

  /**
   * This class assigns it only after a successful load; while it is null, the edit click does
   * nothing.
   */
  @JvmField var videoProject: VideoProject? = null

  /**
   * Holds either the project with a null path or a null project with the path, matching the mode
   * chosen in onViewCreated.
   */
  @JvmField var shareData: ShareData? = null

  private val dialogInterface: EditDialogInterface? by lazy {
    (parentFragment as? EditDialogInterface) ?: (activity as? EditDialogInterface)
  }

  private val disposables = CompositeDisposable()

  val projectEntityId by lazy {
    arguments?.getLong(KEY_PROJECT_ID) ?: 0L
  }

  val filePath by lazy {
    arguments?.getString(KEY_FILE_PATH, "") ?: ""
  }

  /**
   * Lazy so that it is built only when a project or file path is available. onDestroyView checks
   * isBound because neither branch may have run.
   */
  private val presenter: BasePresenter by lazy {
    BasePresenter().apply {
      addPresenter(SharePresenter(this@MainEditDialogFragment, "white_background"))
    }
  }

  /**
   * Targets for the ConfirmDialogFragment callbacks below, called in insertion order; when the
   * list is empty, the callbacks go nowhere.
   */
  @JvmField var listeners = arrayListOf<ConfirmDialogFragment.ConfirmDialogInterface>()

  override fun onDismissed(targetDialogFragment: ConfirmDialogFragment, resultCode: Int) {
    listeners.forEach {
      it.onDismissed(targetDialogFragment, resultCode)
    }
  }

  override fun onPositiveClick(targetDialogFragment: ConfirmDialogFragment) {
    listeners.forEach { it.onPositiveClick(targetDialogFragment) }
  }

  override fun onNegativeClick(targetDialogFragment: ConfirmDialogFragment) {
    listeners.forEach { it.onNegativeClick(targetDialogFragment) }
  }

  /**
   * Refreshable hook: the dialog just closes.
   */
  override fun release() {
    dismissAllowingStateLoss()
  }

  private object EditErrorIgnorer : Consumer<Throwable> {

    fun ignoreError(e: Throwable) {
    }

    override fun accept(t: Throwable) = ignoreError(t)
  }

  companion object {
    const val KEY_PROJECT_ID = "projectEntityId"
    const val KEY_FILE_PATH = "filePath"

    fun newInstance(projectEntityId: Long): MainEditDialogFragment {
      val editDialog = MainEditDialogFragment()
      editDialog.arguments = Bundle().apply { putLong(KEY_PROJECT_ID, projectEntityId) }
      return editDialog
    }

    fun newInstance(filePath: String): MainEditDialogFragment {
      val editDialog = MainEditDialogFragment()
      editDialog.arguments = Bundle().apply { putString(KEY_FILE_PATH, filePath) }
      return editDialog
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_dialog_main_edit, container)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<TextView>(R.id.dialog_main_edit_view).apply {
      setOnClickListener {
        videoProject?.apply {
          // A project whose asset files are incomplete is not opened; a toast is shown and the
          // dialog stays up.
          if (!this.hasAllAssetFiles()) {
            Toast.makeText(this@MainEditDialogFragment.context, getString(R.string.project_source_file_not_exist), Toast.LENGTH_SHORT).show()
            return@setOnClickListener
          }

          val project = this.copy()
          // An exported project is opened as a new one: its state goes back to create and its id
          // is replaced with a random one, so it is not passed the draft flag, which only drafts
          // receive.
          if (project.state == VideoProjectState.STATE_EXPORTED) {
            project.state = VideoProjectState.STATE_CREATE
            project.id = EditorSdk2Utils.getRandomID()
          }
          EditorActivity.start(this@MainEditDialogFragment.context, project, project.state == VideoProjectState.STATE_DRAFT)
          dialogInterface?.onEditRequested(this@MainEditDialogFragment)
          dismissAllowingStateLoss()
        }
      }
    }

    view.findViewById<TextView>(R.id.dialog_main_delete_view).apply {
      setOnClickListener {
        dialogInterface?.onDeleteRequested(this@MainEditDialogFragment)
        dismissAllowingStateLoss()
      }
    }

    view.findViewById<TextView>(R.id.dialog_main_cancel).apply {
      setOnClickListener { dismissAllowingStateLoss() }
    }

    // Mode choice: newInstance(id) leaves filePath empty and newInstance(path) leaves the id at 0.
    // For example, id 42 takes the first branch, while id 0 with path "a.mp4" takes the second.
    // Empty arguments fall through to the throw.
    if (projectEntityId > 0) {
      disposables.add(
          Observable.fromCallable {
            GenericHolder(VideoProjectDbHelper.loadProject(projectEntityId))
          }.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe({ ghProject ->
                if (ghProject.value != null) {
                  videoProject = ghProject.value
                  shareData = ShareData(videoProject, null)
                  presenter.bindView(view)
                  presenter.bindArguments(this@MainEditDialogFragment)
                  // Drafts hide the share row and relabel edit and delete with the
                  // continue-editing and draft-deletion texts.
                  if (videoProject?.state == VideoProjectState.STATE_DRAFT) {
                    view.findViewById<RelativeLayout>(R.id.dialog_main_share_rl).apply {
                      visibility = View.GONE
                    }
                    view.findViewById<TextView>(R.id.dialog_main_edit_view).apply {
                      setText(R.string.editor_continue_edit)
                    }
                    view.findViewById<TextView>(R.id.dialog_main_delete_view).apply {
                      setText(R.string.main_delete_draft)
                    }
                  }
                  view.findViewById<TextView>(R.id.dialog_main_edit_view)?.apply {
                    // Runs for every loaded project: a videoType of 1 or 2 hides the edit entry
                    // and any other value shows it; the draft block above only changes its text,
                    // so the two do not conflict.
                    visibility = if (videoProject?.videoType == 1 || videoProject?.videoType == 2) View.GONE else View.VISIBLE
                  }
                }
              }, EditErrorIgnorer))
    } else if (filePath.isNotEmpty()) {
      shareData = ShareData(null, filePath)
      presenter.bindView(view)
      presenter.bindArguments(this@MainEditDialogFragment)
      view.findViewById<TextView>(R.id.dialog_main_edit_view).apply {
        visibility = View.GONE
      }
      view.findViewById<TextView>(R.id.dialog_main_delete_view).apply {
        visibility = View.GONE
      }
    } else {
      // With neither a positive id nor a non-empty path the dialog has nothing to act on, so view
      // creation fails with both values in the message.
      throw IllegalArgumentException("MainEditDialogFragment, projectID is $projectEntityId and filePath is $filePath")
    }
  }

  override fun onStart() {
    super.onStart()
    // Window styling runs on every start: full width, content height, and anchored to the bottom
    // of the screen.
    DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
    DialogWindowHelper.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    DialogWindowHelper.setGravity(this, Gravity.BOTTOM)
    DialogWindowHelper.setBackground(this, ColorDrawable(0x00000000))
  }

  override fun onDestroyView() {
    // clear disposes the pending loads but leaves the container usable, so a recreated view can
    // add new ones.
    disposables.clear()
    if (presenter.isBound()) {
      presenter.destroy()
      presenter.unbind()
    }
    super.onDestroyView()
  }
}
