/*
 * Shows a bottom-anchored dialog that confirms deleting one video project, whose id comes from the
 * fragment arguments. When the view is created it loads that project on an io thread. Back on the
 * main thread it switches the title to the draft wording if the project is a draft. Delete reports
 * the confirmation to a parent fragment or activity implementing DeleteDialogInterface, then
 * dismisses, and cancel only dismisses. The pending load is disposed in onDestroyView, so its
 * callback cannot reach a torn-down view.
 */
package com.kwai.videoeditor.ui.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.BaseDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import unnamed.DialogWindowHelper
import unnamed.GenericHolder
import unnamed.VideoProjectDbHelper
import io.reactivex.schedulers.Schedulers

/**
 *  to  confirm delete the video project
 * */
class MainDeleteDialogFragment : BaseDialogFragment() {

  /**
   * Resolved on first click, with the parent fragment taking precedence over the activity; if
   * neither implements the interface, the confirmation is dropped and the dialog still dismisses.
   */
  private val dialogInterface: DeleteDialogInterface? by lazy {
    (parentFragment as? DeleteDialogInterface) ?: (activity as? DeleteDialogInterface)
  }

  val projectEntityId by lazy {
    // Falls back to 0 when the fragment has no arguments, for example when it was not created
    // through newInstance.
    arguments?.getLong(KEY_PROJECT_ID) ?: 0L
  }

  private lateinit var disposableQuery: Disposable

  /**
   * Error handler for the project load: a failed query is swallowed, so the dialog keeps its
   * default title instead of failing through RxJava's missing onError path.
   */
  private object DeleteErrorIgnorer : Consumer<Throwable> {

    fun ignoreError(e: Throwable) {
    }

    override fun accept(t: Throwable) = ignoreError(t)
  }

  interface DeleteDialogInterface {
    fun onDeleteConfirmed(deleteDialogFragment: MainDeleteDialogFragment)
  }

  companion object {
    const val KEY_PROJECT_ID = "entityId"
    fun newInstance(entityId: Long): MainDeleteDialogFragment {
      return MainDeleteDialogFragment().apply {
        arguments = Bundle().apply { putLong(KEY_PROJECT_ID, entityId) }
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater,
      container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_dialog_main_delete, container)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    disposableQuery = Observable.fromCallable {
      // Wrapped in GenericHolder so that a missing project can still be emitted, since RxJava 2
      // does not accept a null result from fromCallable.
      GenericHolder(VideoProjectDbHelper.loadProject(projectEntityId))
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ genericHolder ->
          genericHolder.value?.let {
            if (it.state == VideoProjectState.STATE_DRAFT) {
              view.findViewById<TextView>(R.id.dialog_title).apply {
                setText(R.string.main_delete_draft_confirm)
              }
            }
          }
        }, DeleteErrorIgnorer)

    view.findViewById<TextView>(R.id.dialog_delete_video).apply {
      setOnClickListener {
        dialogInterface?.onDeleteConfirmed(this@MainDeleteDialogFragment)
        dismissAllowingStateLoss()
      }
    }

    view.findViewById<TextView>(R.id.dialog_delete_cancel).apply {
      setOnClickListener { dismissAllowingStateLoss() }
    }
  }

  override fun onStart() {
    super.onStart()
    DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
    DialogWindowHelper.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    DialogWindowHelper.setGravity(this, Gravity.BOTTOM)
    DialogWindowHelper.setBackground(this, ColorDrawable(0x00000000))
  }

  override fun onDestroyView() {
    // Relies on onViewCreated having run, because disposableQuery is lateinit and reading it
    // unassigned would throw.
    if (!disposableQuery.isDisposed) {
      disposableQuery.dispose()
    }
    super.onDestroyView()
  }
}
