/*
 * Hosts the export screen: it reads a serialized project from its arguments, validates it, and
 * hands it to a presenter that also holds an export-service presenter and a share presenter. When
 * the activity is created, it first may show a notification-permission dialog and then parses the
 * project bytes. If parsing fails, assets are missing, or an exported project's output file is
 * gone, it reports an event and finishes the activity. A fragment-scoped progress view model
 * tracks completion, which configureWebView returns. On each resume, an exported project is
 * re-read from the database off the main thread, and the activity closes if the record or its
 * output file is gone.
 */
package com.kwai.videoeditor.ui.fragment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.kwai.videoeditor.R
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.entity.export.ExportProgressViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.ExportFragmentPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter
import java.io.File
import unnamed.AppUtils
import unnamed.EditExportReporter
import unnamed.ExportServicePresenter
import unnamed.Interceptable
import unnamed.KanasReporter
import unnamed.PermissionHelper
import unnamed.ToastUtils
import unnamed.AudioEffects
import unnamed.hasAllAssetFiles
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ExportFragment : Fragment(), ConfirmDialogFragment.ConfirmDialogInterface, Interceptable {
    /**
     * Created on first use, which is bindView in onViewCreated. The export-service and share
     * presenters are added during construction, so they already exist when bindArguments runs from
     * onActivityCreated.
     */
    private val presenter by lazy {
        ExportFragmentPresenter(this).apply {
            addPresenter(ExportServicePresenter(this@ExportFragment))
            addPresenter(SharePresenter(this@ExportFragment, "black_background"))
        }
    }

    @JvmField var project: VideoProject? = null
    @JvmField var shareData: ShareData? = null

    /**
     * Assigned only in handleArguments after the project passes validation. Reading it when
     * arguments were missing or invalid throws UninitializedPropertyAccessException.
     */
    lateinit var progressViewModel: ExportProgressViewModel
    /**
     * Written only by the progress observer: true while the observed progress is exactly 10000,
     * false for any other value.
     */
    private var exportComplete = false // 已经导出完成
    private var permissionDialog: ConfirmDialogFragment? = null
    /**
     * Subscription of the resume-time database check. It is disposed in onPause and before each
     * new check, so at most one check runs and none continues while the fragment is paused.
     */
    private var resumeCheck: Disposable? = null
    /**
     * onDismissed is forwarded to every listener for every dialog. Positive and negative clicks
     * are forwarded only for dialogs whose tag differs from the notification-permission tag, in
     * list order.
     */
    @JvmField val dialogListeners = arrayListOf<ConfirmDialogFragment.ConfirmDialogInterface>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_export, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bindView(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The prompt is attempted before argument handling, so it can appear even when
        // handleArguments then finishes the activity.
        showPermissionDialog()
        handleArguments()
    }

    private fun showPermissionDialog() {
        // Any exception from the checks or from showing the dialog is printed and swallowed; the
        // export flow continues without the prompt.
        try {
            val context = context ?: return

            // No prompt when notifications are already on, or when the stored flag is set
            // (onNegativeClick sets it when the user closes this dialog).
            if (AppUtils.areNotificationsEnabled(context) || PermissionHelper.isNotificationEnabled(context)) {
                return
            }
            // The same tag string is passed to newInstance and showAllowingStateLoss;
            // onNegativeClick and onPositiveClick compare dialogTag against it to recognise this
            // dialog.
            permissionDialog = ConfirmDialogFragment.newInstance(
                    "dialog_tag_notification_permission",
                    getString(R.string.noti_open_permission_title),
                    getString(R.string.noti_open_permission_goopen),
                    getString(R.string.all_cancel),
                    getString(R.string.noti_open_permission_tips_content_export))

            permissionDialog?.showAllowingStateLoss(childFragmentManager, "dialog_tag_notification_permission")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On success it fills project, shareData and progressViewModel, binds the presenter, and then
     * reports which entry path led here. Each rejection reports export_view_expose_error with its
     * reason, finishes the activity and returns before the entry report. Missing arguments return
     * silently with no report.
     */
    private fun handleArguments() {
        val arguments = arguments ?: return
        val projectTransport = arguments.getByteArray("project_export")
        if (projectTransport == null) { // project参数为空
            KanasReporter.reportEventWithParams("export_view_expose_error", EditExportReporter.createParams(Pair("export_view_expose_error_reason", "project_transport_null")))
            activity?.finish()
            return
        }

        try {
            // parseFrom throws InvalidProtocolBufferNanoException on malformed bytes, which the
            // catch below turns into a report and finish.
            val projectTmp = VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(projectTransport))

            if (!projectTmp.hasAllAssetFiles()) {  // 资源文件不完整
                KanasReporter.reportEventWithParams("export_view_expose_error",
                        EditExportReporter.createParams(Pair("export_view_expose_error_reason", "project_invalid")))

                EditExportReporter.reportExportError(null,
                        projectTmp,
                        true)
                ToastUtils.showToast(context, getString(R.string.project_source_file_not_exist_export))
                activity?.finish()
                return
            } else {
                // checkProjectStatus finishes the activity instead of throwing, so isFinishing is
                // checked here to stop before any field is assigned or the presenter is bound.
                checkProjectStatus(projectTmp)
                if (activity?.isFinishing == true) {
                    return
                }
                project = projectTmp
                shareData = ShareData(projectTmp, null)

                // Scoped to this fragment; progress is reset to 0 each time arguments are
                // accepted.
                progressViewModel = ViewModelProviders.of(this)
                        .get(ExportProgressViewModel::class.java).apply {
                            setProgress(0)
                            // Observer tied to this fragment's lifecycle. For example, a value of
                            // 9999 leaves exportComplete false, and 10000 sets it true.
                            progress?.observe(this@ExportFragment, android.arch.lifecycle.Observer<Int> {
                                val exportComplete = it == 10000
                                this@ExportFragment.exportComplete = exportComplete
                            })
                        }

                // Runs only after project and shareData are set, since the presenter receives this
                // fragment and the new state.
                presenter.bindArguments(this)
            }

        } catch (e: InvalidProtocolBufferNanoException) {
            e.printStackTrace()
            KanasReporter.reportEventWithParams("export_view_expose_error", EditExportReporter.createParams(Pair("export_view_expose_error_reason", "InvalidProtocolBufferNanoException")))
            activity?.finish()
            return
        }

        // Flags are checked in priority order: notification click, new intent, restore. Exactly
        // one export_activity_expose event is sent, with the normal-create source when all three
        // are false.
        if (arguments.getBoolean("click_notification", false)) {
            KanasReporter.reportEventWithParams("export_activity_expose", EditExportReporter.createParams(Pair("export_expose_source", "export_expose_source_click_notification")))
        } else if (arguments.getBoolean("new_intent")) {
            KanasReporter.reportEventWithParams("export_activity_expose", EditExportReporter.createParams(Pair("export_expose_source", "export_expose_source_click_on_new_intent")))
        } else if (arguments.getBoolean("restore")) {
            KanasReporter.reportEventWithParams("export_activity_expose", EditExportReporter.createParams(Pair("export_expose_source", "export_expose_source_on_create_restore")))
        } else {
            KanasReporter.reportEventWithParams("export_activity_expose", EditExportReporter.createParams(Pair("export_expose_source", "export_expose_source_on_create_normal")))
        }
    }

    /**
     * Rejects a project in STATE_EXPORTED whose non-empty exportUrl names a file that no longer
     * exists. Example: an exported project pointing to a deleted file is reported, toasted and
     * finished. An empty exportUrl or any other state passes. A detached fragment returns without
     * reporting.
     */
    private fun checkProjectStatus(project: VideoProject) {
        if (project.state == VideoProjectState.STATE_EXPORTED && !TextUtils.isEmpty(project.exportUrl) && !File(project.exportUrl).exists()) {
            val activity = activity ?: return

            KanasReporter.reportEventWithParams("export_view_expose_error", EditExportReporter.createParams(Pair("export_view_expose_error_reason", "project_status_invalid")))

            EditExportReporter.reportExportError(null,
                    project,
                    true)

            Toast.makeText(activity, activity.getString(R.string.export_work_was_delete_pls_edit_again), Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        checkProjectOnResume()
    }

    override fun onPause() {
        super.onPause()
        resumeCheck?.dispose()
        resumeCheck = null
    }

    /**
     * Only exported projects are re-checked. The stored record is loaded by id on the io scheduler
     * and inspected on the main thread. A missing record (null value), or the same
     * exported-file-missing condition as checkProjectStatus, closes the screen via
     * notifyProjectInvalid. Errors go to ResumeErrorLogger and leave the screen open.
     */
    private fun checkProjectOnResume() {
        val videoProject = project ?: return
        if (videoProject.state != VideoProjectState.STATE_EXPORTED) {
            return
        }

        // Cancels a check still pending from an earlier resume before starting a new one.
        resumeCheck?.dispose()
        resumeCheck = Observable.fromCallable(ProjectLoader(videoProject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.value == null || (it.value?.state == VideoProjectState.STATE_EXPORTED && !TextUtils.isEmpty(it.value!!.exportUrl) && !File(it.value!!.exportUrl).exists())) {
                        notifyProjectInvalid()
                    }
                }, ResumeErrorLogger)
    }

    /**
     * Unlike checkProjectStatus, it sends no report event; nothing happens when the fragment has
     * no activity.
     */
    private fun notifyProjectInvalid() {
        val activity = activity ?: return
        Toast.makeText(activity, activity.getString(R.string.export_work_was_delete_pls_edit_again), Toast.LENGTH_SHORT).show()
        activity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbind()
    }

    override fun onDismissed(dialogFragment: ConfirmDialogFragment, resultCode: Int) {
        dialogListeners.forEach { it.onDismissed(dialogFragment, resultCode) }
    }

    override fun onNegativeClick(dialogFragment: ConfirmDialogFragment) {
        if (dialogFragment.dialogTag == "dialog_tag_notification_permission") {
            val context = context ?: return
            // 不再弹请求权限Dialog
            PermissionHelper.setNotificationEnabled(context, true)
        } else {
            dialogListeners.forEach { it.onNegativeClick(dialogFragment) }
        }
    }

    /**
     * Opening settings does not set the stored flag, so the prompt can appear again on a later
     * export while notifications stay off.
     */
    override fun onPositiveClick(dialogFragment: ConfirmDialogFragment) {
        if (dialogFragment.dialogTag == "dialog_tag_notification_permission") {
            val context = context ?: return
            PermissionHelper.openAppSettings(context)
        } else {
            dialogListeners.forEach { it.onPositiveClick(dialogFragment) }
        }
    }

    /**
     * True while the export is incomplete, false once progress has reached 10000. It also returns
     * true before any progress has been observed.
     */
    override fun configureWebView(): Boolean {
        return !exportComplete
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissPermissionDialog()
    }

    /**
     * dismiss is called only when the dialog is visible; a dialog that was created but is not
     * visible is left as is.
     */
    private fun dismissPermissionDialog() {
        permissionDialog?.run {
            if (isVisible) {
                dismiss()
            }
        }
    }

    companion object {

        /**
         * A null project is stored as-is, and handleArguments then reports project_transport_null
         * and finishes the activity. The three flags only choose the entry-source report.
         */
        fun newInstance(project: ByteArray?,
                        clickFromNotification: Boolean,
                        intentFromNewIntent: Boolean,
                        intentFromRestore: Boolean): ExportFragment {
            return ExportFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("click_notification", clickFromNotification)
                    putBoolean("new_intent", intentFromNewIntent)
                    putBoolean("restore", intentFromRestore)
                    putByteArray("project_export", project)
                }
            }
        }
    }
}
