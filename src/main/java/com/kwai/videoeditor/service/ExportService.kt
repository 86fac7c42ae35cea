/*
 * Runs video exports in a bound service and reports each project's progress to registered
 * callbacks and to a notification. A client submits a serialized project through the binder.
 * Assets are loaded on an IO thread, then on the main thread an SDK export task is built and
 * started, or success is reported at once when the project is already exported. SDK callbacks then
 * update the shared per-project state, refresh the notification, clean up the cover asset and, on
 * success, write the exported project to the database. All binder methods must run on the main
 * thread, and the maps below are read and written from it.
 */
package com.kwai.videoeditor.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.os.Looper
import android.os.RemoteCallbackList
import android.text.TextUtils
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.export.ExportServerEntity
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity.CREATOR.EXPORT_STATE_CANCLE
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity.CREATOR.EXPORT_STATE_DEFAULT
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity.CREATOR.EXPORT_STATE_FAILED
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity.CREATOR.EXPORT_STATE_PROCESSING
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity.CREATOR.EXPORT_STATE_SUCCESS
import com.kwai.videoeditor.mvpModel.entity.export.VideoTrackAssetInfo
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.BenchmarkManager
import unnamed.ConfigLoader
import unnamed.EditExportReporter
import unnamed.ExportCallback
import unnamed.ExportConfig
import unnamed.ExportNotificationHelper
import unnamed.ExportSerInterface
import unnamed.FileUtil
import unnamed.AudioEffects
import unnamed.KanasReporter
import unnamed.Logger
import unnamed.MvFilterListener
import unnamed.PreferenceStore
import unnamed.TextEffectFilter
import unnamed.ProjectUpdateEvent
import unnamed.QosReporter
import unnamed.RxEventBus
import unnamed.SdkProjectBuilder
import unnamed.StoragePaths
import unnamed.VideoEditorImpl
import unnamed.VideoProjectDbHelper
import unnamed.AppUtils
import unnamed.isModeOne
import unnamed.isModeTwo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ExportService : Service() {
    /**
     * Project id to its task, project and mutable state; an entry stays after the export ends, so
     * getState keeps returning the terminal state and submit checks it before starting again.
     */
    private val exportEntities = HashMap<Long, ExportServerEntity?>()
    /**
     * One RemoteCallbackList per project id, created on the first register for that id.
     */
    private val listenerLists = HashMap<Long, RemoteCallbackList<ExportCallback>>()

    private val disposables = CompositeDisposable()
    /**
     * Per-project composite holding that project's start pipelines; each one is also added to
     * disposables, so both cancel and onDestroy can stop it.
     */
    private val pendingStarts = HashMap<Long, CompositeDisposable>()
    private val preferences = PreferenceStore(VideoEditorApplication.getContext())

    private val binder = object : ExportSerInterface.Stub() {
        override fun submit(projectBytes: ByteArray) {
            // The HashMaps here are not synchronized, and the start pipeline also delivers its
            // result on the main thread, so check throws IllegalStateException for calls from any
            // other thread.
            check(Thread.currentThread() === Looper.getMainLooper().thread)

            val project = parseProject(projectBytes)
            // Bytes that fail to parse give null, and id 0 is treated as no project; both are
            // logged, reported and dropped.
            if (project == null || project.id == 0L) {
                Logger.error("ExportService", "get VideoProject from byte array is null")
                KanasReporter.reportEventWithLabel("video_export_error", "project_transport_null")
                return
            }
            val projectId = project.id
            val exportState = getState(projectId)
            // Only a project with no entry, or whose last state is failed or cancelled, may start
            // again; a second submit while the first is queued or running returns here.
            if (exportState?.exportState == EXPORT_STATE_PROCESSING ||
                    exportState?.exportState == EXPORT_STATE_SUCCESS ||
                    exportState?.exportState == EXPORT_STATE_DEFAULT) {
                return
            }
            Logger.info("ExportService", "startExport: " + project.id)
            // getOrPut reuses the project's composite, so repeated submits pile up in it until
            // cancel removes it.
            val starts = pendingStarts.getOrPut(projectId) { CompositeDisposable() }
            disposables.add(starts)
            // Reading the database and loading SDK assets happen on the IO scheduler; the cover is
            // inserted before loading so that it gets loaded with the other track assets.
            starts.add(Observable.fromCallable {
                restoreExportedState(project)
                addCoverAsset(project)
                SdkProjectBuilder.instance.loadSdkAssets(project)
                Unit
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread. An IOException from buildExportTask is handled
                    // below, while its RuntimeException for bad export options goes to
                    // CrashReportingErrorHandler through the error callback.
                    try {
                        val exportTaskAndOptions = buildExportTask(project)
                        val exportTask = exportTaskAndOptions.first
                        val exportOptions = exportTaskAndOptions.second
                        // restoreExportedState set this when the database already records an
                        // export whose file exists; success is then stored and broadcast, and the
                        // new task is released without running.
                        if (project.state == VideoProjectState.STATE_EXPORTED) {
                            val exportStateEntity = ExportStateEntity(EXPORT_STATE_SUCCESS, 1.0, projectId)
                            exportEntities.put(projectId, ExportServerEntity(exportTask, project, exportStateEntity))
                            applyTaskState(projectId, EXPORT_STATE_SUCCESS, 1.0)
                            exportTask.release()
                        } else {
                            val exportStateEntity = ExportStateEntity(EXPORT_STATE_DEFAULT, 0.0, projectId)
                            // Two submits can both pass the earlier state check while their assets
                            // are still loading, because neither has an entry yet; the first one
                            // to get here stores DEFAULT, and the second sees it and releases its
                            // own task.
                            exportEntities[projectId]?.let {
                                if (it.state.exportState == EXPORT_STATE_DEFAULT || it.state.exportState == EXPORT_STATE_PROCESSING) {
                                    exportTask.release()
                                    return@subscribe
                                }
                            }
                            exportEntities.put(projectId, ExportServerEntity(exportTask, project, exportStateEntity))
                            exportTask.run()
                            // The id is recorded before any callback arrives, and every terminal
                            // callback removes it again.
                            markTaskKilled(project, true)
                            startAudioTextTask(project)
                            KanasReporter.reportEventWithParams("video_export_service_start", buildBaseParams(exportOptions, project))
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // When buildExportTask fails on a first submit, applyTaskState finds no
                        // entry and tells nobody, so failure is sent to the listeners directly.
                        if (exportEntities[projectId] == null) {
                            notifyListeners(ExportStateEntity(EXPORT_STATE_FAILED, 0.0, projectId))
                        }
                    }
                }, CrashReportingErrorHandler))
        }

        override fun cancel(projId: Long) {
            check(Thread.currentThread() === Looper.getMainLooper().thread)
            // Cancelling the SDK task leads to onCancelled, which sets the state and cleans up.
            exportEntities[projId]?.let {
                it.exportTask?.cancel()
            }
            // This disposes the pending startExport pipelines of this project only.
            pendingStarts.remove(projId)?.let { disposables.remove(it) }
            KanasReporter.reportEvent("video_export_service_cancel")
        }

        override fun getState(projId: Long): ExportStateEntity? {
            check(Thread.currentThread() === Looper.getMainLooper().thread)
            return exportEntities[projId]?.state
        }

        override fun register(projId: Long, callback: ExportCallback?) {
            check(Thread.currentThread() === Looper.getMainLooper().thread)
            Logger.info("ExportService", "registerListener: " + projId)
            // Id 0 is the same value submit rejects, so no callback is kept for it.
            if (0L == projId) {
                Logger.error("ExportService", "registerListener: key is null")
                return
            }
            if (listenerLists.containsKey(projId)) {
                listenerLists[projId]!!.register(callback)
            } else {
                val remoteCallbackList = RemoteCallbackList<ExportCallback>()
                remoteCallbackList.register(callback)
                listenerLists.put(projId, remoteCallbackList)
            }
        }

        override fun unregister(projId: Long, callback: ExportCallback?) {
            check(Thread.currentThread() === Looper.getMainLooper().thread)
            Logger.info("ExportService", "unregisterListener: " + projId)
            if (0L == projId) {
                Logger.error("ExportService", "unregisterListener: key is null")
                return
            }
            // An id that was never registered has no list, and the call does nothing.
            listenerLists[projId]?.unregister(callback)
        }
    }

    /**
     * Builds the analytics params shared by start, finish, cancel and error events from the
     * encoder config, benchmark result, video type and export size.
     */
    private fun buildBaseParams(options: EditorSdk2.ExportOptions?, project: VideoProject): HashMap<String, String> {
        val params = HashMap<String, String>()
        val encodeConfig = VideoEditorApplication.getInstance().appComponent.stickerHelper.encodeConfig
        params["server_encoder_type"] = encodeConfig?.videoEncoderType ?: "null"
        // equals on a nullable String gives false for null, so a missing config skips the
        // benchmark fields.
        if (encodeConfig?.videoEncoderType.equals("benchmark")) {
            val pass = BenchmarkManager.Instance.isEncodeSupportedByBenchmark()
            params["benchmark_pass"] = pass.toString()
            if (pass) {
                params["benchmark_switch"] = preferences.getBoolean("benchmark_switch_key", true).toString()
            }
        }
        params["video_type"] = project.videoType.toString()
        if (project.isModeTwo()) {
            params["mv_id"] = project.modelExtra.templateId
            params["mv_type"] = project.modelExtra.type
        }
        // Only for the "mediacodec" encoder, and only when options exist, does it record whether
        // the config supports this width and height.
        if (encodeConfig != null && options != null && "mediacodec" == encodeConfig.videoEncoderType) {
            val isFitConfig = ExportConfig.isEncodeConfigSupported(encodeConfig, options.width.toInt(), options.height.toInt())
            params["mediacodec_resolution_fit"] = isFitConfig.toString()
        }
        if (options != null) {
            // For example, 1280x720 options give "mediacodec" if ExportConfig allows hardware
            // encoding at that size and "x264" if not.
            params["export_encoder_type"] = if (ExportConfig.canUseHardwareEncode(options.width.toInt(), options.height.toInt())) "mediacodec" else "x264"
        }
        return params
    }

    /**
     * Adds the SDK task's error message to the base params for the error event.
     */
    private fun buildErrorParams(exportTask: ExportTask, options: EditorSdk2.ExportOptions, project: VideoProject): HashMap<String, String> {
        val errorParam = buildBaseParams(options, project)
        errorParam["export_error_msg"] = exportTask.error.message
        if (project.isModeTwo()) {
            errorParam["mv_id"] = project.modelExtra.templateId
            errorParam["mv_type"] = project.modelExtra.type
        }
        return errorParam
    }

    /**
     * Undoes addCoverAsset: it removes index 0 only when that asset carries the cover flag, so a
     * project whose cover was never inserted keeps its first real track.
     */
    private fun removeCoverAsset(project: VideoProject) {
        if (project.cover != null && project.trackAssets.size > 0 && project.trackAssets.get(0).isCover) {
            project.trackAssets.removeAt(0)
        }
    }

    /**
     * Inserts the cover as the first track asset only when its bound track exists in the project,
     * then relays the tracks out so their timing accounts for it.
     */
    private fun addCoverAsset(project: VideoProject) {
        val cover = project.cover
        if (cover != null) {
            project.getTrackAssetById(cover.bindTrackId)?.run {
                project.trackAssets.add(0, cover.covertToVideoTrackAsset())
                VideoEditorImpl(project).relayoutTracks()
            }
        }
    }

    /**
     * The submitted bytes may carry an older state, so the stored copy decides; it counts as
     * exported only when its export file is still on disk.
     */
    private fun restoreExportedState(project: VideoProject) {
        val tempP = VideoProjectDbHelper.loadProject(project.id)
        if (tempP != null && tempP.state == VideoProjectState.STATE_EXPORTED && FileUtil.fileExists(tempP.exportUrl)) {
            project.state = tempP.state
        }
    }

    override fun onBind(intent: Intent): IBinder {
        Logger.info("ExportService", "onBind")
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info("ExportService", "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info("ExportService", "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("ExportService", "onDestroy")
        // Disposing the composite stops every start pipeline that is still loading, including
        // those kept in pendingStarts.
        disposables.dispose()
    }

    /**
     * Mutates the stored state object in place and broadcasts it; with no entry for the id it does
     * nothing and notifies nobody.
     */
    private fun applyTaskState(projId: Long, exportState: Int, progress: Double) {
        exportEntities[projId]?.let {
            it.state.exportState = exportState
            it.state.progress = progress
            Logger.info("ExportService", "updateTask --> updateListeners")
            notifyListeners(it.state)
        }
    }

    private fun notifyListeners(state: ExportStateEntity) {
        listenerLists[state.projId]?.apply {
            // beginBroadcast must be paired with finishBroadcast, and a second broadcast cannot
            // start before the first finishes; size counts the callbacks registered for this
            // project id.
            val size = beginBroadcast()
            Logger.info("ExportService", "updateListeners: listener size is $size")
            for (i in 0 until size) {
                Logger.info("ExportService", "updateListeners")
                getBroadcastItem(i).onStateChanged(state)
            }
            finishBroadcast()
        }
    }

    /**
     * Converts the project into an SDK project, picks the output path and options, creates the
     * task and attaches listeners that drive state, notifications and cleanup. It returns the task
     * together with its options so that callers can report on them.
     */
    private fun buildExportTask(project: VideoProject): Pair<ExportTask, EditorSdk2.ExportOptions> {
        val projId = project.id

        // 创建sdk project
        val sdkProject = EditorSdk2.VideoEditorProject()
        // The margin colour is set before buildSdkProject runs and differs by project mode.
        if (project.isModeOne()) {
            SdkProjectBuilder.instance.applyMarginColor(sdkProject, 0.0823F, 0.0823F, 0.0823F, 1.0F)
        } else {
            SdkProjectBuilder.instance.applyMarginColor(sdkProject, 0.125F, 0.1211F, 0.1211F, 1.0F)
        }

        // Captured before the SDK project is built, so video_export_cost2 covers building plus
        // encoding, in whole seconds.
        val startTime = System.currentTimeMillis()
        SdkProjectBuilder.instance.buildSdkProject(false, sdkProject, project, null)

        val sdf = SimpleDateFormat("yyMMdd_HHmmss", Locale.US)
        val dateName = sdf.format(Date(System.currentTimeMillis()))
        val deviceId = "_" + AppUtils.getDeviceId()
        val preferences = PreferenceStore(VideoEditorApplication.getContext())
        val userId = preferences.getString("sp_key_user_token_id", "")
        // With a user id the name is prefix, yyMMdd_HHmmss date, then the id; without one deviceId
        // already starts with "_", so the date is followed by two underscores and the device id.
        val exportFileName = if (!TextUtils.isEmpty(userId)) "Acme_" + dateName + "_" + userId + ".mp4" else
            "Acme_" + dateName + "_" + deviceId + ".mp4"
        // The container comment carries the user id when one is known; type 2 projects also append
        // their template id below.
        val commentFileName = if (!TextUtils.isEmpty(userId)) "[ky_app:acmeclip][ky_uid:" + userId + "]" else
            "[ky_app:acmeclip]"

        val outputPath = FileUtil.joinPath(StoragePaths.getExportDir(), exportFileName)
        val exportOptions: EditorSdk2.ExportOptions
        try {
            exportOptions = ExportConfig.createExportOptions(sdkProject, project.modelIndex)
            exportOptions.comment = commentFileName
            if (project.videoType == 2) {
                exportOptions.comment += "[ky_template_id:" + project.modelExtra.templateId + "]"
            }
            Logger.warn("ExportService", "export options $exportOptions")
        } catch (e: Exception) {
            markTaskKilled(project, false)
            KanasReporter.reportEventWithLabel("video_export_error", "export_create_task_option_failure")
            throw RuntimeException(e)
        }
        val builder = ExportNotificationHelper.createBuilder(this, project)
        val exportTask: ExportTask
        try {
            exportTask = ExportTask(this, sdkProject, outputPath, exportOptions)
        } catch (e: IOException) {
            markTaskKilled(project, false)
            KanasReporter.reportEventWithLabel("video_export_error", "export_create_task_failure")
            applyTaskState(projId, EXPORT_STATE_FAILED, 0.0)
            refreshNotification(projId, builder)
            CrashReport.postCatchedException(Exception("new ExportTask error, " + project.toString(), e))
            throw e
        }
        exportTask.setExportEventListener(object : ExportEventListener {
            // Releases and detaches the task, strips the cover and unmarks the project, then
            // writes the exported project to the database before success is published.
            override fun onFinished(et: ExportTask, renderRanges: Array<EditorSdk2.RenderRange>) {
                QosReporter.reportExport(10, et)
                et.release()
                if (project.isModeOne()) {
                    EditExportReporter.reportExportFinished("ttv_edit_export_finish", project)
                }
                KanasReporter.reportEventWithParams("video_export_service_finish", buildBaseParams(exportOptions, project))
                et.setExportEventListener(null)
                removeCoverAsset(project)
                markTaskKilled(project, false)
                Logger.info("ExportService", "onFinished, exportTask hash code is " + et.hashCode())
                KanasReporter.reportEventWithDuration("video_export_success_duration2", null, project.duration.toInt())
                KanasReporter.reportEventWithDuration("video_export_cost2", null, ((System.currentTimeMillis() - startTime) / 1000).toInt())
                // Success is broadcast only after the database write finishes; if the write fails,
                // WriteDbErrorLogger reports it and the state stays at its last progress value.
                exportEntities[projId]?.let {
                    Observable.fromCallable {
                        markProjectExported(it.project, outputPath)
                        Unit
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        applyTaskState(projId, EXPORT_STATE_SUCCESS, 1.0)
                        refreshNotification(projId, builder)
                        sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$outputPath")))
                    }, WriteDbErrorLogger)
                }
            }

            // Progress is a fraction from 0 to 1 that the notification turns into a percentage.
            override fun onProgress(et: ExportTask, progress: Double) {
                Logger.info("ExportService", "onProgress: " + progress + ", exportTask hash code is " + et.hashCode())
                applyTaskState(projId, EXPORT_STATE_PROCESSING, progress)
                refreshNotification(projId, builder)
            }

            // After a failure the state is failed and the partly written output is deleted on the
            // IO scheduler.
            override fun onError(et: ExportTask) {
                QosReporter.reportExport(8, et)
                et.release()
                et.setExportEventListener(null)
                removeCoverAsset(project)
                Logger.info("ExportService", "onError:" + et.error + ", exportTask hash code is " + et.hashCode())
                applyTaskState(projId, EXPORT_STATE_FAILED, 0.0)
                refreshNotification(projId, builder)
                markTaskKilled(project, false)
                KanasReporter.reportEventWithParams("video_export_error", buildErrorParams(et, exportOptions, project))

                val entity = exportEntities[projId]
                EditExportReporter.reportExportError(et.error, entity?.project, false)
                Schedulers.io().scheduleDirect { deleteExportFile(outputPath) }
            }

            override fun onCancelled(et: ExportTask) {
                QosReporter.reportExport(9, et)
                et.release()
                // Read before applyTaskState below sets progress to 0.0; for example, 0.5 is
                // reported as "50.0".
                val progress = exportEntities[projId]?.state?.progress ?: 0.0
                EditExportReporter.reportExportCancelled(project, startTime, (progress * 100).toString(), buildBaseParams(exportOptions, project))
                et.setExportEventListener(null)
                removeCoverAsset(project)
                Logger.info("ExportService", "onCancelled, exportTask hash code is " + et.hashCode())
                applyTaskState(projId, EXPORT_STATE_CANCLE, 0.0)
                markTaskKilled(project, false)
                refreshNotification(projId, builder)
                Schedulers.io().scheduleDirect { deleteExportFile(outputPath) }
            }
        })
        // Type 1 projects render text effects through a filter sized to the export width and
        // height; type 2 projects use an MV filter built from the template's resource directory.
        if (project.videoType == 1) {
            exportTask.setExternalFilterRequestListenerV2(TextEffectFilter().apply {
                configure(project, exportOptions.width, exportOptions.height)
            })
        } else if (project.videoType == 2) {
            val modelDir = project.modelExtra.resDir
            exportTask.setExternalFilterRequestListenerV2(MvFilterListener(modelDir, 0.1, ConfigLoader(modelDir)))
        }
        reportExportOptions(sdkProject, outputPath, exportOptions)
        Logger.info("ExportService", "getExportTask, exportTask hash code is " + exportTask.hashCode())
        return Pair(exportTask, exportOptions)
    }

    /**
     * Reports the output path, SDK version, device and CPU info, encoder type and options, along
     * with each track asset's display width and height as a list of strings.
     */
    private fun reportExportOptions(project: EditorSdk2.VideoEditorProject, exportFilePath: String, exportOption: EditorSdk2.ExportOptions) {
        val params = HashMap<String, String>()
        params["filename"] = exportFilePath
        params["editorSdkVersion"] = EditorSdk2Utils.getSDKVersion()
        params["deviceId"] = AppUtils.getDeviceId()
        params["cpuFeature"] = AppUtils.getCpuInfo().toString()
        params["decodeType"] = ""
        params["encodeType"] = "" + exportOption.videoEncoderType
        params["exportOption"] = exportOption.toString()
        val trackList = ArrayList<String>()
        for (asset in project.trackAssets) {
            val track = VideoTrackAssetInfo(SdkProjectBuilder.instance.getAssetDisplayWidth(asset), SdkProjectBuilder.instance.getAssetDisplayHeight(asset))
            trackList.add(track.toString())
        }
        params["trackInfoList"] = trackList.toString()
        KanasReporter.reportEventWithParams("VIDEO_EXPORT_OPTION_DETAIL", params)
    }

    /**
     * An empty path is skipped, and the result of delete is ignored.
     */
    fun deleteExportFile(path: String) {
        if (path.isEmpty()) {
            return
        }
        val f = File(path)
        if (f.exists()) {
            f.delete()
        }
    }

    /**
     * Returns null for malformed protobuf bytes so that submit can reject them.
     */
    private fun parseProject(vecBys: ByteArray): VideoProject? {
        return try {
            VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(vecBys))
        } catch (e: InvalidProtocolBufferNanoException) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Runs on the IO scheduler. It stores a copy marked exported with the output path and a new
     * modify time, so the in-memory project held by the entry is not changed here.
     */
    private fun markProjectExported(project: VideoProject, exportFilePath: String?) {
        val newValue: VideoProject = project.copy()
        newValue.state = VideoProjectState.STATE_EXPORTED
        newValue.exportUrl = exportFilePath
        newValue.modifyTime = System.currentTimeMillis()

        // The old reference is deleted before the updated copy is inserted under the same id; an
        // update event then goes out so observers reload.
        VideoEditorApplication.getInstance().appComponent.projectRefTracker.deleteProject(project.id)
        VideoProjectDbHelper.insertProject(newValue)

        RxEventBus.getInstance().post(ProjectUpdateEvent())
    }

    /**
     * Chooses a notification for the stored state; the default state shows nothing.
     */
    private fun refreshNotification(projId: Long, builder: Notification.Builder) {
        val entity = exportEntities[projId]
        if (entity != null) {
            val state = entity.state.exportState
            if (state == EXPORT_STATE_SUCCESS) {
                // The project is marked exported before a new builder is made from it, instead of
                // reusing the progress builder.
                entity.project.state = VideoProjectState.STATE_EXPORTED
                showSuccessNotification(entity.state, ExportNotificationHelper.createBuilder(this, entity.project))
            } else if (state == EXPORT_STATE_PROCESSING) {
                showProgressNotification(entity.state, builder)
            } else if (state == EXPORT_STATE_CANCLE) {
                cancelNotification(entity.state)
            } else if (state == EXPORT_STATE_FAILED) {
                showFailedNotification(entity.state, builder)
            }
        }
    }

    private fun cancelNotification(state: ExportStateEntity) {
        // Every notification of a project uses its id's hashCode, so each one replaces the one
        // before; for example, id 5 maps to 5.
        ExportNotificationHelper.cancelNotification(this, state.projId.hashCode())
    }

    private fun showProgressNotification(state: ExportStateEntity, builder: Notification.Builder) {
        builder.setTicker(getString(R.string.export_notification_export_progress))
        builder.setContentTitle(getString(R.string.export_notification_export_progress))
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        // For example, progress 0.425 shows as 42 out of 100, because toInt truncates.
        builder.setProgress(100, (state.progress * 100).toInt(), false)
        ExportNotificationHelper.notifyExport(this, builder, state.projId.hashCode())
    }

    private fun showFailedNotification(state: ExportStateEntity, builder: Notification.Builder) {
        // The ongoing progress notification is removed first, so the finished one is posted as a
        // new, dismissible notification.
        cancelNotification(state)
        builder.setTicker(getString(R.string.export_notification_channel_failed))
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(getString(R.string.export_notification_channel_failed))
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        ExportNotificationHelper.notifyExport(this, builder, state.projId.hashCode())
    }

    private fun showSuccessNotification(state: ExportStateEntity, builder: Notification.Builder) {
        cancelNotification(state)
        builder.setTicker(getString(R.string.export_notification_export_success))
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(getString(R.string.export_notification_export_success))
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        ExportNotificationHelper.notifyExport(this, builder, state.projId.hashCode())
    }

    /**
     * Keeps a persisted list of project ids whose export has started but not ended;
     * ArrayList.remove drops only the first match, so an id added twice needs two removals.
     */
    private fun markTaskKilled(project: VideoProject, kill: Boolean) {
        val existing = preferences.getList("last_killed_export_task", String::class.java) ?: ArrayList<String>()
        val projectId = project.id.toString()
        if (kill) {
            existing.add(projectId)
        } else {
            existing.remove(projectId)
        }
        preferences.saveList("last_killed_export_task", existing)
    }

    private fun startAudioTextTask(project: VideoProject) {
        // Projects with an empty modelName send no speech text.
        if (project.modelName.isNotEmpty()) {
            Schedulers.io().scheduleDirect(AudioTextUpdater(project))
        }
    }

    companion object
}
