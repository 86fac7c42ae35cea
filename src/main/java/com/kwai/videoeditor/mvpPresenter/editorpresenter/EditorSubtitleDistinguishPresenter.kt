/*
 * Automatically recognizes speech in the edited video and turns it into subtitles. After the user
 * confirms a dialog, it copies the editor's project, strips some audio assets and effects, and
 * exports an audio-only file. It then uploads that file, requests recognized text for the returned
 * key, and adds one subtitle asset per text entry to the editor. Each async step is an Rx chain
 * held in one CompositeDisposable and observed on the main thread, and each step starts the next
 * from its success branch: exportAudio, then uploadAudioFile, then distinguishAudio, then
 * addSubtitles. Every outcome goes through setDistinguishState, which redraws the
 * SoundDistinguishPopup with a numeric state. exportTask is shared by the export listener,
 * cancelDistinguish and onUnbound.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import butterknife.BindView
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.ApiClientFactory
import unnamed.AudioSizeUtil
import unnamed.BasePresenter
import unnamed.AudioEffects
import unnamed.FileUtil
import unnamed.EditorActivityView
import unnamed.Interceptable
import unnamed.KanasReporter
import unnamed.Logger
import unnamed.MediaUtil
import unnamed.NetworkUtils
import unnamed.EditExportReporter
import unnamed.SdkProjectBuilder
import unnamed.SoundDistinguishPopup
import unnamed.StoragePaths
import unnamed.SubtitleHelper
import unnamed.ViewClickFilter
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.getRelativeTime2
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 自动识别字幕
 */
class EditorSubtitleDistinguishPresenter : BasePresenter(), ConfirmDialogFragment.ConfirmDialogInterface, Interceptable, SoundDistinguishPopup.OnDistinguishListener {
    /**
     * Supplies the duration for the size estimate, the track assets checked for audio streams, the
     * draft project passed to buildSdkProject and the current time used to pick the selected
     * subtitle afterwards.
     */
    @JvmField
    var player: VideoPlayer? = null
    /**
     * Its videoProject is copied for export and later receives the recognized subtitles and
     * keyframes.
     */
    @JvmField
    var editor: VideoEditor? = null
    @JvmField
    var viewModel: EditorActivityViewModel? = null
    @JvmField
    var dialogListeners: ArrayList<ConfirmDialogFragment.ConfirmDialogInterface>? = null
    /**
     * The presenter stays in this list only while a state-3 popup is showing: setDistinguishState
     * adds it on every show and removes it again for any other state.
     */
    @JvmField
    var presenterListeners: ArrayList<Interceptable>? = null
    /**
     * Holds every subscription of the pipeline, including retries; clearing it in
     * cancelDistinguish or onUnbound disposes pending chains so their callbacks, and the steps
     * they would start, do not run.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on the first confirm and reused by later runs; until then the popup calls in
     * setDistinguishState are skipped by the safe calls.
     */
    private var distinguishProgress: SoundDistinguishPopup? = null
    @JvmField
    @BindView(R.id.edit_playerview)
    var playerPreview: PreviewTextureView? = null
    @JvmField
    @BindView(R.id.view_auto_distinguish)
    var viewAutoDistinguish: View? = null
    @JvmField
    @BindView(R.id.view_add_sub_tile)
    var viewAddSubTile: View? = null
    @JvmField
    @BindView(R.id.activity_editor_child_playerview)
    var mPlayerViewContainer: RelativeLayout? = null
    /**
     * Non-null only while an export is running; each listener callback clears it only if it still
     * refers to the task that fired, so a task stored by a later run is kept.
     */
    private var exportTask: ExportTask? = null

    /**
     * Registers for dialog callbacks once the listener lists are injected; onUnbound removes this
     * presenter from both listener lists.
     */
    override fun onArgumentsBound() {
        super.onArgumentsBound()
        bindAutoDistinguishClick()
        dialogListeners?.add(this)
    }

    override fun onUnbound() {
        super.onUnbound()
        dialogListeners?.remove(this)
        presenterListeners?.remove(this)
        disposables.clear()
        // The listener is detached first so no export callback reaches this presenter after
        // unbinding; cancel and release then run on a new thread instead of the calling one.
        exportTask?.let { task ->
            task.setExportEventListener(null)
            Thread(Runnable {
                task.cancel()
                task.release()
            }).start()
        }
        exportTask = null
    }

    override fun configureWebView(): Boolean = true

    private fun bindAutoDistinguishClick() {
        viewAutoDistinguish?.setOnClickListener {
            if (!ViewClickFilter.isFastDoubleClick(it)) {
                showAutoDistinguishDialog()
            }
        }
    }

    private fun showAutoDistinguishDialog() {
        var contentMessage = getString(R.string.auto_dialog_content_two)
        var contentSpannableString: CharSequence = contentMessage

        // Off Wi-Fi the message is prefixed with an estimated upload size at 32000, the same audio
        // bitrate used for export. Below 1024 KB the value is shown with a K suffix; otherwise it
        // is divided by 1024 and formatted with "#.00", so 1536 KB becomes "1.50M".
        if (!NetworkUtils.isWifiConnected(context)) {
            val textColor = resources.getColor(R.color.confirm_dialog_text_span)
            val audioSizeKb = AudioSizeUtil.estimateSizeKb(32000, (player?.duration
                ?: 0.0))
            val audioSizeStr = if (audioSizeKb < 1024.0) {
                "${audioSizeKb}K"
            } else {
                DecimalFormat("#.00").format(audioSizeKb / 1024.0) + "M"
            }
            val spannableString = String.format(getString(R.string.auto_dialog_content_one), audioSizeStr, contentMessage)

            contentSpannableString = spannableString
            // The color span covers the first place the size text appears in the formatted
            // message; SPAN_EXCLUSIVE_INCLUSIVE also colors text later inserted at its end.
            val startIndex = spannableString.indexOf(audioSizeStr)
            val endIndex = startIndex + audioSizeStr.length
            val colorSpan = ForegroundColorSpan(textColor)
            val strBuilder = SpannableString(contentSpannableString)
            strBuilder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            contentSpannableString = strBuilder
        }

        // This tag must match the one checked in onPositiveClick, or confirming would start
        // nothing.
        ConfirmDialogFragment.newInstance(
            "DIALOG_TAG_AUTO_DISTINGUISH",
            getString(R.string.subtitle_need_auto_distinguish),
            getString(R.string.all_start_distinguish),
            getString(R.string.all_cancel),
            contentSpannableString
        ).also { it.show(activity.supportFragmentManager, "DIALOG_TAG_AUTO_DISTINGUISH") }
    }

    /**
     * Only the auto-distinguish tag is handled; clicks from other dialogs in the shared listener
     * list fall through.
     */
    override fun onPositiveClick(dialogFragment: ConfirmDialogFragment) {
        when (dialogFragment.dialogTag) {
            "DIALOG_TAG_AUTO_DISTINGUISH" -> {
                if (null == distinguishProgress) {
                    distinguishProgress = SoundDistinguishPopup(context)
                    distinguishProgress?.setListener(this)
                }

                // Both entry views stay disabled until setDistinguishState schedules re-enabling
                // for a state other than 3, so no second run can be started from them meanwhile.
                viewAutoDistinguish?.isEnabled = false
                viewAddSubTile?.isEnabled = false

                //开始自动识别
                startDistinguishing()
            }
        }
    }

    private fun startDistinguishing() {
        KanasReporter.reportEvent("edit_subtitle_conver")
        Logger.w(TAG, "startDistinguishSound")

        // With audio, state 3 keeps the popup up while the export runs; without audio, state 6
        // ends the run at once.
        if (hasAudioTrack()) {
            Logger.w(TAG, "videoProject has audio!")
            KanasReporter.reportEvent("subtitle_convert_has_audio")
            setDistinguishState(3)
            try {
                exportAudio()
            } catch (e: InvalidProtocolBufferNanoException) {
                e.printStackTrace()
            }
        } else {
            Logger.w(TAG, "videoProject has no audio, exit!")
            KanasReporter.reportEvent("subtitle_convert_has_no_audio")
            setDistinguishState(6)
        }
    }

    /**
     * Returns false when the editor or its project is null, without looking at track assets.
     * Otherwise it is true if any audio asset has type 3 or any player track asset has an audio
     * stream; a null player project makes the second test false.
     */
    private fun hasAudioTrack(): Boolean {
        val audioAssets = editor?.videoProject?.audioAssets ?: return false
        return audioAssets.any { it.type == 3 }
                || player?.project?.trackAssets?.any { EditorSdk2Utils.hasAudioStreamByTrack(it) }
            ?: false
    }

    /**
     * Removes the whole subtitle audio directory, including the exported clip; it runs only after
     * recognition has returned text.
     */
    private fun deleteCacheDirectory() {
        val targetPath = StoragePaths.getSubtitleAudioDir()
        FileUtil.deleteFile(File(targetPath))
    }

    private class IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    @Throws(InvalidProtocolBufferNanoException::class)
    private fun exportAudio() {
        // The project is built on an IO thread. Any exception thrown inside the success consumer,
        // such as the wrapped options error, is routed by RxJava to the error consumer and ends
        // with state 1.
        disposables.add(Observable.fromCallable(Callable {
            buildExportProject()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            // A null project, from a missing editor or player project, ends the run with state 1
            // before any file is created.
            it ?: run {
                setDistinguishState(1)
                return@Consumer
            }
            it.muteFlags = 0
            val format = SimpleDateFormat("yyMMdd_HHmmss", Locale.US)
            val today = Date(System.currentTimeMillis())
            val now = format.format(today)
            // The name has second resolution, so two exports started within the same second would
            // share one path.
            val filePath = FileUtil.joinPath(StoragePaths.getSubtitleAudioDir(), "Clip_$now.mp4")
            // The export keeps only audio at 32000 bit/s, matching the estimate in the dialog;
            // discarding the video track keeps the uploaded file small.
            val options = try {
                EditorSdk2Utils.createDefaultExportOptions().apply {
                    x264Preset = "veryfast"
                    x264Params = "crf=23"
                    audioBitrate = 32000
                    discardVideoTrackInMediaFile = true
                    videoFrameRate = EditorSdk2Utils.createRational(30, 1)
                }
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

            // Reset before construction so a failed constructor leaves null, which the next check
            // turns into state 1.
            exportTask = null
            try {
                exportTask = ExportTask(activity, it, filePath, options)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (exportTask == null) {
                setDistinguishState(1)
                return@Consumer
            }

            // Taken once here so the success and error reports both measure time from just before
            // the export starts.
            val startTime = System.currentTimeMillis()

            exportTask?.setExportEventListener(object : ExportEventListener {
                override fun onProgress(task: ExportTask, progress: Double) {
                }

                // The finished task is detached and released before the upload starts, so the
                // upload chain no longer depends on it; size and duration are read from the
                // written file.
                override fun onFinished(task: ExportTask, renderRanges: Array<out EditorSdk2.RenderRange>) {
                    task.setExportEventListener(null)
                    task.release()
                    if (exportTask === task) exportTask = null
                    uploadAudioFile(filePath)
                    val exportAudioTime = (System.currentTimeMillis() - startTime).toString()
                    KanasReporter.reportEventWithParams("subtitle_convert_export_audio_success", EditExportReporter.createParams(
                        Pair("size", File(filePath).length().toString()),
                        Pair("duration", getDurationSeconds(filePath).toString()),
                        Pair("exportAudioTime", exportAudioTime)
                    ))

                    Logger.w(TAG, "SDK export audio file success!")
                }

                override fun onError(task: ExportTask) {
                    task.setExportEventListener(null)
                    task.release()
                    if (exportTask === task) exportTask = null

                    setDistinguishState(1)

                    val exportAudioTime = (System.currentTimeMillis() - startTime).toString()
                    KanasReporter.reportEventWithParams("subtitle_convert_export_audio_error", EditExportReporter.createParams(
                        Pair("exportAudioTime", exportAudioTime)
                    ))

                    Logger.w(TAG, "SDK export audio file error!")
                }

                // Cancellation detaches the listener and releases the task; cancelDistinguish has
                // already shown state 4.
                override fun onCancelled(task: ExportTask) {
                    task.setExportEventListener(null)
                    task.release()
                    if (exportTask === task) exportTask = null
                }
            })

            // The result arrives only through the listener above: finishing starts the upload, and
            // an error shows state 1.
            exportTask?.run()
        }, Consumer {
            Logger.w(TAG, "export audio error! ----> $it")
            setDistinguishState(1)
        }))
    }

    /**
     * Cancel runs on a new thread, and onCancelled then releases the task. Clearing the
     * disposables stops any later upload, recognition or subtitle chain, and state 4 is shown at
     * once without waiting for the export to stop.
     */
    private fun cancelDistinguish() {
        Thread(Runnable { exportTask?.cancel() }).start()
        disposables.clear()

        setDistinguishState(4)
        KanasReporter.reportEvent("subtitle_convert_user_cancel_task")
    }

    /**
     * Works on a copy, so none of these edits reach the editor's project. Audio assets of type 2
     * and 4 are dropped, and tracks are reset to speed 1.0 and volume 1.0 with no audio filters,
     * so the export carries unmodified audio.
     */
    private fun buildExportProject(): EditorSdk2.VideoEditorProject? {
        val project = editor?.videoProject?.copy() ?: return null

        SdkProjectBuilder.loadSdkAssets(project)

        project.audioAssets.also {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val audioAsset = iterator.next()
                if (audioAsset.type == 2 || audioAsset.type == 4) {
                    iterator.remove()
                }
            }
        }


        project.trackAssets.forEach {
            it.speed = 1.0
            it.volume = 1.0
            it.audioFilter = null
        }

        project.audioAssets.forEach {
            it.audioFilter = null
        }

        // Checked only after the copy is edited; a null player project discards that work and
        // returns null, which exportAudio turns into state 1.
        val draftProject = player?.project ?: return null
        return SdkProjectBuilder.buildSdkProject(
            false,
            draftProject,
            project,
            null
        )
    }

    /**
     * Each call, including retries, creates a new multipart body from the file on disk, so the
     * file must still exist; a missing file returns before any request is made.
     */
    private fun uploadAudioFile(audioFileUrl: String, attempt: Int = 1) {
        val audioFile = File(audioFileUrl)
        if (!audioFile.exists()) return

        val startTime = System.currentTimeMillis()

        val fileSize = File(audioFileUrl).length()
        val reportParams = EditExportReporter.createParams(
            Pair("size", fileSize.toString()),
            Pair("duration", getDurationSeconds(audioFileUrl).toString())
        )
        // Sent as an octet-stream part named "file" that carries the clip's own file name.
        val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), audioFile)
        val body = MultipartBody.Part.createFormData("file", audioFile.name, requestFile)

        // Any result other than 1 starts the whole upload again with a fresh timer and fresh report
        // params, up to MAX_ATTEMPTS uploads; the last such result, like a stream error, ends with
        // state 1.
        disposables.add(ApiClientFactory.getApiService().uploadImage(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            // A null response fails this test and is handled like any other non-1 result.
            if (it?.result == 1) {
                val uploadFileTime = (System.currentTimeMillis() - startTime).toString()
                reportParams["uploadFileTime"] = uploadFileTime

                KanasReporter.reportEventWithParams("subtitle_convert_upload_audio_success", reportParams)
                Logger.w(TAG, "upload audio file success!")
                // The returned key identifies the uploaded audio; the local path is passed along
                // only for size and duration reporting.
                val audioKey = it.fileKey
                distinguishAudio(audioKey, audioFileUrl)
            } else {
                val uploadFileTime = (System.currentTimeMillis() - startTime).toString()
                reportParams["uploadFileTime"] = uploadFileTime

                // With MAX_ATTEMPTS 3, a non-1 result on attempts 1 and 2 retries, and on attempt
                // 3 it shows state 1.
                if (attempt < MAX_ATTEMPTS) {
                    KanasReporter.reportEventWithParams("subtitle_convert_upload_audio_again", reportParams)
                    //当result返回非1时重试
                    uploadAudioFile(audioFileUrl, attempt + 1)
                } else {
                    setDistinguishState(1)
                }
            }
        }, Consumer {
            val uploadFileTime = (System.currentTimeMillis() - startTime).toString()
            reportParams["uploadFileTime"] = uploadFileTime

            KanasReporter.reportEventWithParams("subtitle_convert_upload_audio_failed", reportParams)
            Logger.w(TAG, "upload audio file error! ---->$it")
            setDistinguishState(1)
        }))
    }

    /**
     * Each call, including retries, measures its own time and reads size and duration from
     * audioPath again, which still exists because the cache is deleted only in addSubtitles.
     */
    private fun distinguishAudio(audioKey: String, audioPath: String, attempt: Int = 1) {
        val startTime = System.currentTimeMillis()

        val fileSize = File(audioPath).length()
        val reportParams = EditExportReporter.createParams(
            Pair("size", fileSize.toString()),
            Pair("duration", getDurationSeconds(audioPath).toString())
        )
        // Same pattern as the upload: result 1 moves on to addSubtitles, any other result repeats
        // the request with the same key up to MAX_ATTEMPTS requests, and the last such result or a
        // stream error ends with state 1.
        disposables.add(ApiClientFactory.getAudioService().fetchAudioText(audioKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            if (it?.result == 1) {
                val distinguishTime = (System.currentTimeMillis() - startTime).toString()
                reportParams["distinguishTime"] = distinguishTime
                reportParams["distinguishSubtitleCount"] = it.text.size.toString()

                KanasReporter.reportEventWithParams("subtitle_convert_distinguish_success", reportParams)

                Logger.w(TAG, "distinguish audio file to sub success!")
                addSubtitles(it)
            } else {
                val distinguishTime = (System.currentTimeMillis() - startTime).toString()
                reportParams["distinguishTime"] = distinguishTime

                if (attempt < MAX_ATTEMPTS) {
                    KanasReporter.reportEventWithParams("subtitle_convert_distinguish_again", reportParams)
                    //当result返回非1时重试
                    distinguishAudio(audioKey, audioPath, attempt + 1)
                } else {
                    setDistinguishState(1)
                }
            }
        }, Consumer {
            val distinguishTime = (System.currentTimeMillis() - startTime).toString()
            reportParams["distinguishTime"] = distinguishTime

            KanasReporter.reportEventWithParams("subtitle_convert_distinguish_failed", reportParams)
            Logger.w(TAG, "distinguish audio file to sub error! ----> $it")
            setDistinguishState(1)
        }))
    }

    /**
     * An empty or null text list ends with state 2 and leaves the project unchanged. Otherwise the
     * cache deletion is scheduled on an IO thread, separate from the rest of this method.
     */
    private fun addSubtitles(distinguishEntity: AudioTextsEntity) {
        val subtitles = distinguishEntity.text
        val audioId = distinguishEntity.id
        if (subtitles.isNullOrEmpty()) {
            setDistinguishState(2)
            return
        }

        // Computed once and shared by every new subtitle, so all recognized subtitles start at the
        // same vertical position.
        val subPercentY = SubtitleHelper.getSubtitlePercentY(editor, 90.0)

        Schedulers.io().scheduleDirect(Runnable {
            deleteCacheDirectory()
        })
        // Existing subtitles are cleared and the empty list is passed back through setSubtitles,
        // so recognized subtitles replace the old ones instead of being merged with them.
        editor?.videoProject?.subtitleAssets?.also {
            it.clear()
            editor?.setSubtitles(it, false)
        }

        val curProject = editor?.videoProject ?: return
        // The preview scale, fitted height and a single scaleGroup and strokeView pair are built
        // here on the main thread and reused to render every subtitle inside the IO callable.
        val previewScale = SubtitleHelper.getPreviewScale(playerPreview, curProject)
        val targetHeight = SubtitleHelper.getFittedHeight(playerPreview, editor?.videoProject
            ?: return)
        val scaleGroup = SubtitleHelper.createScaleGroup(context, previewScale)
        val strokeView = SubtitleHelper.createStrokeTextView(context, targetHeight)
        scaleGroup.addView(strokeView)

        //自动识别的字幕样式为默认最新样式
        val textStyle: AudioEffects.StyleParam = SubtitleHelper.buildDefaultTextStyle(editor?.videoProject)

        disposables.add(Observable.fromCallable(Callable {
            val videoSubtitleAssetList: MutableList<VideoSubtitleAsset> = mutableListOf()
            val sdkSubtitles: MutableList<EditorSdk2.SubAsset> = mutableListOf()

            subtitles.forEach {
                // Duration is end minus start, so an entry from 1.5 to 4.0 makes a 2.5-long
                // subtitle.
                val duration = it.endTime - it.startTime
                val subtitleAsset = SubtitleHelper.createSubtitleAsset(editor, it.text, duration, true, subPercentY)
                SubtitleHelper.renderSubtitle(scaleGroup, strokeView, subtitleAsset, textStyle, previewScale, curProject.videoHeight)
                videoSubtitleAssetList.add(subtitleAsset)

                // Only non-null results are collected, so sdkSubtitles can be shorter than
                // videoSubtitleAssetList.
                val sdkSubtitle = SdkProjectBuilder.openSubAsset(subtitleAsset)
                sdkSubtitle?.let {
                    sdkSubtitles.add(it)
                }
            }

            return@Callable Pair(videoSubtitleAssetList, sdkSubtitles)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            val videoSubtitleAssets = it.first
            val sdkSubtitles = it.second

            // Returned ids are paired with recognized entries by position: idArray[i] is used with
            // subtitles[i] for timing.
            val subtitleIds = editor?.addSubtitles(videoSubtitleAssets, sdkSubtitles)

            subtitleIds?.also { idArray ->
                for (index in idArray.indices) {
                    // The last track asset found at the entry's start time supplies the id; if
                    // none is found the id is 0 and no keyframe is added for that entry.
                    val videoTrackAsset = editor?.videoProject?.getTrackAssetsAt(subtitles[index].startTime)
                    val trackAssetId = if (videoTrackAsset.isNullOrEmpty()) {
                        0L
                    } else {
                        videoTrackAsset[videoTrackAsset.size.minus(1)].id
                    }

                    if (trackAssetId > 0) {
                        val duration = subtitles[index].endTime - subtitles[index].startTime
                        val relativeStartTime = subtitles[index].startTime
                        // Only the entry at the last subtitle-asset index gets truncateAtEnd true.
                        if (index == videoSubtitleAssets.size - 1) {
                            addAudioAsset(true, idArray[index], trackAssetId, relativeStartTime, duration)
                        } else {
                            addAudioAsset(false, idArray[index], trackAssetId, relativeStartTime, duration)
                        }
                    }
                }

                // State 2 and the undo message are issued once, after every keyframe is added. The
                // subtitle under the current playhead, or at 0.0 without a player, becomes the
                // selected subtitle, or the selection is cleared.
                setDistinguishState(2)
                (activity as EditorActivityView).onEvent(context.getString(R.string.back_step_twotips, getString(R.string.all_subtitle), getString(R.string.all_distingish)))
                //自动识别字幕使用默认样式
                editor?.setPreviewListener(textStyle)
                val subtitleAsset = editor?.videoProject?.getSubtitleAssetsAt(player?.currentTime
                    ?: 0.0)
                if (!subtitleAsset.isNullOrEmpty()) {
                    viewModel?.setVideoSubtitleAsset(subtitleAsset[0])
                } else {
                    viewModel?.setVideoSubtitleAsset(null)
                }
                editor?.setBackgroundMusic(audioId)

                //识别成功的字幕添加成功

                KanasReporter.reportEvent("subtitle_convert_add_success")

                Logger.w(TAG, "add distinguish sub success!")


            }
        }, Consumer {
            KanasReporter.reportEvent("subtitle_convert_add_failed")

            Logger.w(TAG, "add distinguish sub error! ----> $it")
            setDistinguishState(1)
        }))
    }

    /**
     * For a nonzero track id the start time goes through getRelativeTime2 on the project, falling
     * back to 0.0 if the editor or project is null; the final 2 is passed to addClipKeyframe
     * unchanged.
     */
    private fun addAudioAsset(truncateAtEnd: Boolean, audioAssetId: Long, trackAssetId: Long, relativeStartTime: Double, audioAssetDuration: Double) {
        val relativeStamp = if (trackAssetId != 0L) {
            val duration1 = editor?.videoProject?.getRelativeTime2(trackAssetId, relativeStartTime)
            duration1 ?: 0.0
        } else {
            relativeStartTime
        }

        editor?.addClipKeyframe(audioAssetId, truncateAtEnd, trackAssetId, relativeStamp, audioAssetDuration, 2)
    }

    /**
     * Milliseconds are divided as a Float before widening, so 2500 ms gives 2.5; any exception
     * from MediaUtil yields 0.0.
     */
    fun getDurationSeconds(videoUri: String): Double {
        var s = 0.0
        try {
            val durationMs = MediaUtil.getVideoDuration(videoUri)
            s = (durationMs / 1000f).toDouble()
        } catch (e: Exception) {
        }

        return s
    }

    /**
     * The popup is redrawn by dismissing and showing it again at the player container. The
     * presenter is removed from presenterListeners before being added so it never appears twice.
     */
    fun setDistinguishState(state: Int) {
        // A finishing activity skips everything, including the delayed re-enabling of the entry
        // views.
        if (activity.isFinishing) return

        distinguishProgress?.showState(state)
        distinguishProgress?.dismiss()
        presenterListeners?.remove(this)
        distinguishProgress?.showAtLocation(mPlayerViewContainer)
        presenterListeners?.add(this)

        // 状态3表示识别进行中，保持弹窗
        if (state == 3) {
            return
        }
        presenterListeners?.remove(this)

        // Handler() posts to the calling thread's looper. After 2000 ms it re-enables both entry
        // views and hides the popup, so final states stay visible for two seconds.
        Handler().postDelayed({
            viewAutoDistinguish?.isEnabled = true
            viewAddSubTile?.isEnabled = true
            distinguishProgress?.dismiss()
        }, 2000)
    }

    /**
     * Called by the popup's listener and routed to cancelDistinguish.
     */
    override fun onCancel() {
        cancelDistinguish()
    }

    override fun onDismissed(dialogFragment: ConfirmDialogFragment, result: Int) {

    }

    override fun onNegativeClick(dialogFragment: ConfirmDialogFragment) {
    }

    companion object {
        private const val TAG = "EditorSubtitleDistinguishPresenter"
        /**
         * Counts total requests per step, the first one included.
         */
        private const val MAX_ATTEMPTS = 3
    }
}
