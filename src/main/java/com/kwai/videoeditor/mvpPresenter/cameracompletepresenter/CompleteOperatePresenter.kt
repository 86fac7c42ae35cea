/*
 * Drives the action bar of a camera "complete" screen, where the user saves, shares, edits,
 * reshoots or closes the media just captured in `mediaPaths`. `setupListeners` runs once the
 * arguments are bound and picks a `SaveTech`. With zero or one path the files are treated as
 * already saved. With more paths, `project` is exported to a new MP4 through the editor SDK
 * `ExportTask`. `savedPath` and `exportTask` are the shared state: the first records that a save
 * has happened, the second that an export is running. Dialog button callbacks and back-press
 * interception end in one of the delete/finish helpers near the bottom.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.support.annotation.StringRes
import android.util.Pair
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.CameraCompleteActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment
import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.EditExportReporter
import unnamed.FileUtil
import unnamed.Interceptable
import unnamed.KanasReporter
import unnamed.Logger
import unnamed.MediaListBuilder
import unnamed.ExportConfig
import unnamed.StoragePaths
import unnamed.ToastUtils
import unnamed.ViewClickFilter
import io.reactivex.schedulers.Schedulers

class CompleteOperatePresenter : BasePresenter(), Interceptable, CameraCompleteDialogFragment.CameraCompleteDialogInterface {
    @JvmField
    var backPressListeners: ArrayList<Interceptable>? = null
    @JvmField
    var dialogListeners: ArrayList<CameraCompleteDialogFragment.CameraCompleteDialogInterface>? = null

    @JvmField
    var mediaPaths: ArrayList<String>? = null

    @JvmField
    var project: EditorSdk2.VideoEditorProject? = null

    @JvmField
    var progressViewModel: SaveProgressViewModel? = null

    @JvmField
    @BindView(R.id.camera_complete_edit)
    var btnEdit: TextView? = null

    @JvmField
    var editorLaunched: Boolean? = null

    @JvmField
    var maxSelectCount = 6

    /**
     * Must be assigned by `setupListeners` before any click handler reads it, or the lateinit
     * access throws.
     */
    private lateinit var saveTech: SaveTech
    /**
     * Null until a save completes. It then holds either the first captured path (no-need path) or
     * the exported file (SDK path), and click handlers use it to tell "already saved" apart.
     */
    private var savedPath: String? = null
    /**
     * Non-null only while an export is in flight; every `ExportEventListener` callback clears it.
     */
    private var exportTask: ExportTask? = null

    @StringRes
    private var reportSourceRes = R.string.camera_complete_report_click



    override fun onArgumentsBound() {
        super.onArgumentsBound()
        // Listeners and `saveTech` are set up here because `mediaPaths` and the other injected
        // fields are only available after binding.
        setupListeners()
    }

    override fun onUnbound() {
        super.onUnbound()
        dialogListeners?.remove(this)
    }

    override fun configureWebView(): Boolean {
        // Back-press hook. With media present it reuses the close flow and returns true. If the
        // list is empty, for example after `deleteMediaFiles` cleared it, the presenter
        // unregisters itself and returns false.
        return when (mediaPaths) {
            null -> false
            else -> when (mediaPaths!!.isNotEmpty()) {
                true -> {
                    onOffClick()
                    true
                }
                //已经被删除
                false -> {
                    backPressListeners?.remove(this)
                    false
                }
            }
        }
    }

    @OnClick(R.id.camera_complete_off)
    fun onOffClick() {
        mediaPaths ?: return
        // Nothing happens if the list is empty or the first file no longer exists on disk.
        if (shouldBlockAction(mediaPaths!!)) {
            return
        }
        if (FileUtil.isImageName(mediaPaths!![0])) {
            KanasReporter.reportEvent("cam_pic_click_close")
        } else {
            KanasReporter.reportEvent("cam_video_click_close")
        }
        savedPath?.also {
            // In the SDK path `savedPath` is a new export, so the originals can be deleted. In the
            // no-need path `savedPath` is `mediaPaths[0]` itself, so deleting would remove the
            // saved file; the screen only finishes with result code 107.
            if (saveTech != SaveTech.SAVE_TECH_NO_NEED) {
                closeAndDelete()
            } else {
                setCancelResult()
                removeListenerAndFinish()
            }
            return
        }
        //图片
        if (FileUtil.isImageName(mediaPaths!![0])) {
            showConfirmDialog(
                TAG_OFF,
                getString(R.string.camera_complete_picture_off_title),
                getString(R.string.all_delete_exit),
                getString(R.string.all_save_exit)
            )
        } else {
            showConfirmDialog(
                TAG_OFF,
                getString(R.string.camera_complete_video_off_title),
                getString(R.string.all_delete_exit),
                getString(R.string.all_save_exit)
            )
        }
    }

    @OnClick(R.id.camera_complete_back)
    fun onBackClick() {
        mediaPaths ?: return
        if (shouldBlockAction(mediaPaths!!)) {
            return
        }
        if (FileUtil.isImageName(mediaPaths!![0])) {
            KanasReporter.reportEvent("cam_pic_click_reshoot")
        } else {
            KanasReporter.reportEvent("cam_video_click_reshoot")
        }
        // Same split as in `onOffClick`: after an SDK export the sources are deleted, otherwise
        // they are kept because they are the saved media.
        if (savedPath != null) {
            if (saveTech != SaveTech.SAVE_TECH_NO_NEED) {
                exitAndDelete()
            } else {
                exitWithoutSave()
            }
            return
        }
        if (FileUtil.isImageName(mediaPaths!![0])) {
            showConfirmDialog(
                TAG_BACK,
                getString(R.string.camera_reshoot_delete_picture_title),
                getString(R.string.camera_delete_reshoot),
                ""
            )
        } else {
            showConfirmDialog(
                TAG_BACK,
                getString(R.string.camera_reshoot_delete_video_title),
                getString(R.string.camera_delete_reshoot),
                ""
            )
        }
    }

    @OnClick(R.id.camera_complete_share)
    fun onShareClick(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }
        mediaPaths ?: return
        if (shouldBlockAction(mediaPaths!!)) {
            return
        }
        if (FileUtil.isImageName(mediaPaths!![0])) {
            KanasReporter.reportEvent("cam_pic_click_share")
        } else {
            KanasReporter.reportEvent("cam_video_click_share")
        }
        // If the media is already saved, the share dialog opens directly; otherwise
        // `onShareAction` saves first and then shares.
        if (savedPath != null) {
            showShareDialog()
        } else {
            onShareAction()
        }
    }

    @OnClick(R.id.camera_complete_save)
    fun onSaveClick(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }
        mediaPaths ?: return
        if (shouldBlockAction(mediaPaths!!)) {
            return
        }
        // A second save only repeats the toast, so an export never runs twice for the same result.
        savedPath?.apply {
            ToastUtils.showToast(context, getString(R.string.editor_save_album))
            return
        }
        if (FileUtil.isImageName(mediaPaths!![0])) {
            KanasReporter.reportEvent("cam_pic_click_save")
        } else {
            KanasReporter.reportEvent("cam_video_click_save")
        }
        when (saveTech) {
            // A single captured file is kept as it is and becomes the saved path. `deleteAllMedia`
            // only passes each path to `FileUtil.scanFile`.
            SaveTech.SAVE_TECH_NO_NEED -> {
                deleteAllMedia()
                savedPath = mediaPaths!![0]
                ToastUtils.showToast(context, getString(R.string.editor_save_album))
            }
            SaveTech.SAVE_TECH_KS_SDK -> {
                // No follow-up listener is passed; the export finishes by setting `savedPath` and
                // showing the toast.
                startExport(null)
                reportSourceRes = R.string.camera_complete_report_click
                KanasReporter.reportEventWithParams(
                    "cam_video_click_save",
                    EditExportReporter.createParams(
                        Pair(
                            "source",
                            getString(reportSourceRes)
                        )
                    )
                )
            }
        }
    }

    @OnClick(R.id.camera_complete_edit)
    fun onEditClick(view: View) {
        if (ViewClickFilter.isFastDoubleClick(view)) {
            return
        }
        // The editor is opened and the activity finished before the existence check. The reporting
        // below runs only if the files are still present.
        openEditorAndFinish()
        mediaPaths ?: return
        if (shouldBlockAction(mediaPaths!!)) {
            return
        }
        if (FileUtil.isImageName(mediaPaths!![0])) {
            KanasReporter.reportEvent("cam_pic_click_reshoot")
        } else {
            KanasReporter.reportEvent("cam_video_click_reshoot")
        }
    }

    private fun shouldBlockAction(medias: ArrayList<String>): Boolean {
        // For example, `["/x/a.jpg"]` with `a.jpg` deleted returns true, and so does an empty
        // list.
        return medias.isEmpty() || !FileUtil.fileExists(medias[0])
    }

    private fun setupListeners() {
        // Each cancel signal from the progress UI cancels the running export, if any, and reports
        // the current source; `exportTask?.cancel()` does nothing when no export is running.
        progressViewModel?.cancelTask?.observe(activity as LifecycleOwner, Observer<Boolean> {
            exportTask?.cancel()
            KanasReporter.reportEventWithParams("cam_video_save_cancel",
                EditExportReporter.createParams(
                    Pair("source", getString(reportSourceRes))
                )
            )
            //reset
            reportSourceRes = R.string.camera_complete_report_click
        })
        backPressListeners?.add(this)
        dialogListeners?.add(this)
        // Must come after the injected fields are bound, because `resolveSaveTech` reads
        // `mediaPaths`.
        saveTech = resolveSaveTech()
    }

    private fun startExport(listener: ExportListener?) {
        //避免重复点击多次执行
        if (exportTask != null) {
            return
        }

        // Output name is "Kwai_" plus a yyMMdd_HHmmss timestamp, "_" and the device id, with
        // ".mp4", inside the export directory. Fixing `Locale.US` keeps the digits ASCII on every
        // device locale.
        val dateFormat = SimpleDateFormat("yyMMdd_HHmmss", Locale.US)
        val nowStr = dateFormat.format(Date(System.currentTimeMillis()))
        val deviceName = "_" + AppUtils.getDeviceId()
        val savedFilePath = FileUtil.joinPath(
            StoragePaths.getExportDir(),
            "Kwai_" + nowStr + deviceName + ".mp4"
        )
        // Returning here leaves `exportTask` null, so a later click can try again.
        val saveProject = project ?: return
        val options = try {
            ExportConfig.createExportOptions(
                saveProject,
                0
            )
        } catch (e: EditorSdk2InternalErrorException) {
            // SDK option errors are rethrown unchecked, so they propagate to the click handler.
            throw   RuntimeException(e)
        }
        exportTask = try {
            ExportTask(context, saveProject, savedFilePath, options)
        } catch (e: IOException) {
            throw e
        }

        exportTask?.setExportEventListener(object : ExportEventListener {
            // On success the task is released and detached, the output is recorded as `savedPath`,
            // `exportTask` is cleared, and only then does the optional listener run. Listeners
            // such as `exitAndDelete` therefore see the saved state.
            override fun onFinished(exportTask: ExportTask, renderRanges: Array<EditorSdk2.RenderRange>) {
                exportTask.release()
                exportTask.setExportEventListener(null)
                progressViewModel?.setFinish()
                savedPath = exportTask.filePath
                FileUtil.scanFile(savedPath)
                ToastUtils.showToast(context, getString(R.string.editor_save_album))
                this@CompleteOperatePresenter.exportTask = null
                listener?.onComplete()
            }

            override fun onProgress(exportTask: ExportTask, progress: Double) {
                Logger.info(TAG, "onProgress: $progress")
                // The SDK reports a fraction; scaling it gives a percentage, for example 0.42
                // becomes 42.0.
                progressViewModel?.setProgress(progress * 100)
            }

            // The error and cancel callbacks never invoke the `ExportListener`, so a failed or
            // cancelled save leaves the screen open with `savedPath` still null.
            override fun onError(exportTask: ExportTask) {
                exportTask.release()
                exportTask.setExportEventListener(null)
                progressViewModel?.setError(exportTask.error)
                Logger.info(TAG, "onError:" + exportTask.error)
                //delete cache
                Schedulers.io().scheduleDirect(Runnable { FileUtil.deleteFileIfExists(savedFilePath) })
                this@CompleteOperatePresenter.exportTask = null
                ToastUtils.showToast(context, getString(R.string.save_failed))
            }

            override fun onCancelled(exportTask: ExportTask) {
                exportTask.release()
                exportTask.setExportEventListener(null)
                progressViewModel?.setCancel()
                Logger.info(TAG, "onCancelled, saveTask hash code is " + exportTask.hashCode())
                //delete cache
                Schedulers.io().scheduleDirect(Runnable { FileUtil.deleteFileIfExists(savedFilePath) })
                this@CompleteOperatePresenter.exportTask = null
                ToastUtils.showToast(context, getString(R.string.save_cancel))
            }
        })
        exportTask?.run()
    }

    private fun openEditorAndFinish() {
        // The edit button shows a finishing label and is disabled, so it cannot be tapped again
        // while the activity closes.
        btnEdit?.setText(getString(R.string.pick_select_media_finish_tips))
        btnEdit?.isEnabled = false
        //从文件路径中获取到media的数据
        val allMedias = MediaListBuilder.buildMediaList(mediaPaths)
        // The editor starts only if the built media list is non-empty and `editorLaunched` is not
        // true. The result intent with "all_media" is set and the activity finished in every case.
        if (allMedias != null && !allMedias.isEmpty() && editorLaunched != true) {
            EditorActivity.startWithMedia(activity, allMedias, maxSelectCount)
        }
        val data = Intent()
        val bundle = Bundle()
        bundle.putSerializable("all_media", allMedias as Serializable?)
        data.putExtras(bundle)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    private fun deleteMediaFiles() {
        val medias = mediaPaths ?: return
        if (medias.isEmpty()) {
            return
        }
        // Absolute paths are collected before deleting, so the media scanner can be told about
        // each removed file.
        val ps = arrayOfNulls<String>(medias.size)
        for (i in 0 until medias.size) {
            val f = File(medias[i])
            ps[i] = f.absolutePath
            f.delete()
        }
        // Clearing the list makes `shouldBlockAction` and `configureWebView` treat the media as
        // gone afterwards.
        mediaPaths?.clear()
        // 删除媒体夹下的文件后，需要发通知刷新媒体夹
        MediaScannerConnection.scanFile(context, ps, null, null)
    }

    private fun showConfirmDialog(tag: String, content: String, tab1: String, tab2: String) {
        // The tag becomes the fragment tag, and the button callbacks branch on it.
        val dialog = CameraCompleteDialogFragment.newInstance(tag, content, tab1, tab2)
        dialog.show(activity.supportFragmentManager, tag)
    }

    override fun onFirstButtonClick(dialogFragment: CameraCompleteDialogFragment) {
        // First button is the delete choice in both dialogs: close-and-delete for TAG_OFF,
        // reshoot-and-delete for TAG_BACK.
        when (dialogFragment.tag) {
            TAG_OFF -> {
                mediaPaths ?: return
                if (FileUtil.isImageName(mediaPaths!![0])) {
                    KanasReporter.reportEventWithParams("cam_pic_close_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_delete))
                        )
                    )
                } else {
                    KanasReporter.reportEventWithParams("cam_video_close_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_delete))
                        )
                    )
                }
                closeAndDelete()
            }
            TAG_BACK -> {
                mediaPaths ?: return
                if (FileUtil.isImageName(mediaPaths!![0])) {
                    KanasReporter.reportEventWithParams("cam_pic_reshoot_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_delete))
                        )
                    )
                } else {
                    KanasReporter.reportEventWithParams("cam_video_reshoot_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_delete))
                        )
                    )
                }
                exitAndDelete()
            }
        }
    }

    override fun onSecondButtonClick(dialogFragment: CameraCompleteDialogFragment) {
        when (dialogFragment.tag) {
            TAG_OFF -> {
                // The save starts before the null check, so it runs even when reporting is
                // skipped.
                onCloseSave()
                mediaPaths ?: return
                if (FileUtil.isImageName(mediaPaths!![0])) {
                    KanasReporter.reportEventWithParams("cam_pic_close_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_save))
                        )
                    )
                } else {
                    KanasReporter.reportEventWithParams("cam_video_close_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_save))
                        )
                    )
                }
            }
            TAG_BACK -> {
                onBackSave()
                mediaPaths ?: return
                if (FileUtil.isImageName(mediaPaths!![0])) {
                    KanasReporter.reportEventWithParams("cam_pic_reshoot_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_save))
                        )
                    )
                } else {
                    KanasReporter.reportEventWithParams("cam_video_reshoot_choose",
                        EditExportReporter.createParams(
                            Pair("choose", getString(R.string.camera_complete_report_save))
                        )
                    )
                }
            }
        }
    }

    private fun onBackSave() {
        when (saveTech) {
            SaveTech.SAVE_TECH_NO_NEED -> {
                // Single-file case: the original is the saved media, so the screen exits without
                // deleting it.
                deleteAllMedia()
                ToastUtils.showToast(context, getString(R.string.editor_save_album))
                 exitWithoutSave()
            }
            SaveTech.SAVE_TECH_KS_SDK -> {
                // The sources are deleted and the screen exits only after the export finishes; on
                // error or cancel the user stays on this screen.
                startExport(object : ExportListener {
                    override fun onComplete() {
                        exitAndDelete()
                    }
                })
                reportSourceRes = R.string.camera_complete_report_back
                KanasReporter.reportEventWithParams(
                    "cam_video_click_save",
                    EditExportReporter.createParams(
                        Pair(
                            "source",
                            getString(reportSourceRes)
                        )
                    )
                )
            }
        }
    }

    private fun onCloseSave() {
        when (saveTech) {
            SaveTech.SAVE_TECH_NO_NEED -> {
                deleteAllMedia()
                ToastUtils.showToast(context, getString(R.string.editor_save_album))
                setCancelResult()
                removeListenerAndFinish()
            }
            SaveTech.SAVE_TECH_KS_SDK -> {
                // Same as the reshoot save, but on success it ends through `closeAndDelete` with
                // result code 107. Reporting also uses the back source here.
                startExport(object : ExportListener {
                    override fun onComplete() {
                        closeAndDelete()
                    }
                })
                reportSourceRes = R.string.camera_complete_report_back
                KanasReporter.reportEventWithParams(
                    "cam_video_click_save",
                    EditExportReporter.createParams(
                        Pair(
                            "source",
                            getString(reportSourceRes)
                        )
                    )
                )
            }
        }
    }

    private fun onShareAction() {
        when (saveTech) {
            SaveTech.SAVE_TECH_NO_NEED -> {
                deleteAllMedia()
                mediaPaths ?: return
                // The size check stops an out-of-range read of index 0.
                if (mediaPaths!!.size == 0) return
                savedPath = mediaPaths!![0]
                ToastUtils.showToast(context, getString(R.string.editor_save_album))

                showShareDialog()
            }
            SaveTech.SAVE_TECH_KS_SDK -> {
                // The share dialog opens only after a successful export, once `savedPath` points
                // at the new file.
                startExport(object : ExportListener {
                    override fun onComplete() {
                        showShareDialog()
                    }
                })
                reportSourceRes = R.string.camera_complete_report_share
                KanasReporter.reportEventWithParams(
                    "cam_video_click_save",
                    EditExportReporter.createParams(
                        Pair(
                            "source",
                            getString(reportSourceRes)
                        )
                    )
                )
            }
        }
    }

    private fun exitAndDelete() {
        deleteMediaFiles()
        exitWithoutSave()
    }

    private fun closeAndDelete() {
        deleteMediaFiles()
        setCancelResult()
        removeListenerAndFinish()
    }

    private fun removeListenerAndFinish() {
        // Unregistering before `finish` stops later back presses from being routed to this
        // presenter while the activity closes.
        backPressListeners?.remove(this)
        activity.finish()
    }

    private fun setCancelResult() {
        // Result code 107 is used by the close flows, while the reshoot flows use 0 in
        // `exitWithoutSave`.
        activity.setResult(107)
    }

    private fun exitWithoutSave() {
        activity.setResult(0)
        removeListenerAndFinish()
    }

    private fun resolveSaveTech(): SaveTech {
        return when {
            // A null list makes the `run` result null, which is not false, so it falls to no-need.
            // Sizes 0 and 1 give true and also no-need. Only two or more paths, for example 3,
            // give false and choose the SDK export.
            mediaPaths?.run {
                size == 0 || size == 1
            } == false -> SaveTech.SAVE_TECH_KS_SDK
            else -> SaveTech.SAVE_TECH_NO_NEED
        }
    }


    /**
     * Despite the name, nothing is deleted: every path is passed to `FileUtil.scanFile`.
     */
    private fun deleteAllMedia() {
        when {
            mediaPaths != null ->
                for (path in mediaPaths!!) {
                    FileUtil.scanFile(path)
                }
        }
    }

    private fun showShareDialog() {
        //调用分享
        savedPath?.also {
            MainEditDialogFragment.newInstance(it).showAllowingStateLoss(
                activity.supportFragmentManager,
                CameraCompleteActivity::class.java.simpleName
            )
        }
    }

    enum class SaveTech {
        SAVE_TECH_NO_NEED,//不需要保存,
        SAVE_TECH_KS_SDK//使用SDK的保存逻辑
    }

    /**
     * Callback run only after a successful export, used to chain exit, close or share onto a save.
     */
    interface ExportListener {
        fun onComplete()
    }

    companion object {
        private const val TAG = "CompleteOperatePresenter"

        /**
         * Fragment tags that route dialog button clicks back to the close flow or the reshoot
         * flow.
         */
        private const val TAG_OFF = "TAG_OFF"
        private const val TAG_BACK = "TAG_BACK"

    }
}
