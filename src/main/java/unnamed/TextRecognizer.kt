/*
 * Turns a set of audio clips into subtitle lines. The clips are laid against a blank video track
 * and exported as one merged audio file, which is uploaded; the returned file key is then sent to
 * a word-recognition service. startRecognize begins the chain, and each stage starts the next from
 * its success handler, so export fills 0–50 of the reported percentage and upload fills 50–100.
 * Recognized words are packed into short lines in the shared sentences list, which buildProject
 * wraps into a new project handed to the callback. The inner reporter sends an analytics event at
 * the start and on most stage outcomes, and cancel stops whichever stage is running and drops the
 * callback.
 */
package unnamed

import android.widget.Toast
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.audiototext.Text
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.ui.fragment.TextRecognizeFragment
import unnamed.AudioEffects.TextBlock
import unnamed.AudioEffects.TextLineAsset
import com.yxcorp.gifmaker.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import io.reactivex.schedulers.Schedulers

/**
 * source and ratio are only passed through to the final project in buildProject, while callback
 * receives every outcome of the chain.
 */
class TextRecognizer(callback: RecognizeCallback?, private val source: String, private val ratio: Int) {

    interface RecognizeCallback {
        fun onUploadSuccess()
        fun onProgress(progress: Int)
        fun onRecognized(project: VideoProject)
        fun onFailed()
        fun onRecognizeFailed()
        fun onEmptyResult()
    }

    /**
     * Readable from outside but cleared only by cancel; every notification goes through a
     * null-safe call, so results arriving after cancel are dropped.
     */
    var callback: RecognizeCallback? = callback
        private set

    private var uploadDisposable: Disposable? = null
    private var recognizeDisposable: Disposable? = null
    private var exportTask: ExportTask? = null

    /**
     * Can be called at any stage: each handle is null-checked, so a stage that never started is
     * simply skipped.
     */
    fun cancel() {
        exportTask?.cancel()
        uploadDisposable?.dispose()
        recognizeDisposable?.dispose()
        callback = null
    }

    /**
     * Without a network connection it fails at once with onFailed and a toast, and nothing is
     * exported; otherwise it reports the start and begins the export stage.
     */
    fun startRecognize(list: List<TextRecognizeFragment.FileParam>) {
        if (!NetworkUtils.isNetworkAvailable(VideoEditorApplication.getInstance())) {
            callback?.onFailed()
            Toast.makeText(VideoEditorApplication.getInstance(), VideoEditorApplication.getInstance().getText(R.string.all_network_unavailable), Toast.LENGTH_SHORT).show()
        } else {
            reporter.reportStart()
            mergeAndExport(list)
        }
    }

    private val tag = "TextRecognizer"

    private val mediaType = "application/octet-stream"

    private val partName = "file"

    // 返回成功
    private val successCode = 1

    /**
     * Limit in characters, counted after punctuation is removed, above which buildSentences starts
     * a new subtitle line.
     */
    private val maxSentenceLength = 10

    /**
     * Filled by buildSentences and read afterwards by buildProject and by the success report, so
     * it must be rebuilt before each project is built.
     */
    private val sentences = arrayListOf<TextLineAsset>()

    private val asciiComma = ","
    private val fullWidthComma = "，"
    private val asciiPeriod = '.'.toString()
    private val ideographicPeriod = "。"
    private val mergedFileName = "merge.mp4"
    /**
     * Share of the progress bar given to export; the upload fills the remainder.
     */
    private val progressScale = 0.5f

    /**
     * Only list[0] is uploaded; mergeAndExport passes a one-element list holding the merged file.
     */
    private fun uploadFile(list: List<TextRecognizeFragment.FileParam>, threshold: Float) {
        var file = File(list[0].path)
        val requestFile = RequestBody.create(MediaType.parse(mediaType), file)
        val progressFile = ProgressRequestBody(requestFile, object : ProgressRequestBody.ProgressListener {
            override fun onProgress(progressInfo: ProgressRequestBody.ProgressInfo) {
                var completed: Int
                // With threshold 0.5, an upload halfway through gives (0.5 × 0.5 + 0.5) × 100 =
                // 75, so upload progress continues from the 50 where export stopped; a threshold
                // of 0 maps the raw fraction straight to 0–100.
                completed = if (threshold > 0) {
                    ((progressInfo.current.toFloat() / progressInfo.total * (1 - threshold) + threshold) * 100).toInt()
                } else {
                    (progressInfo.current.toFloat() / progressInfo.total * 100).toInt()
                }
                callback?.onProgress(completed)
            }
        })
        val uploadStart = System.currentTimeMillis()
        val body = MultipartBody.Part.createFormData(partName, file.name, progressFile)
        uploadDisposable = ApiClientFactory.getApiService().uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a success code moves on to recognition with the returned file key; any
                    // other code ends the chain with onFailed, while a transport error below
                    // reports onRecognizeFailed.
                    if (it.result == successCode) {
                        callback?.onUploadSuccess()
                        recognizeWords(it.fileKey, list[0])
                        reporter.reportUploadSuccess(file.absolutePath, System.currentTimeMillis() - uploadStart)
                    } else {
                        Logger.error(tag, "result is ${it.result}")
                        callback?.onFailed()
                        reporter.reportUploadFailed(file.absolutePath, System.currentTimeMillis() - uploadStart, "result is ${it.result}")
                    }
                }, {
                    Logger.error(tag, it.message)
                    callback?.onRecognizeFailed()
                    reporter.reportUploadFailed(file.absolutePath, System.currentTimeMillis() - uploadStart, "${it.message}")
                })
    }

    /**
     * Builds a throwaway project whose blank video track spans the summed clip durations and
     * places each clip as an audio track at its own start time. It then exports that project so
     * the result is one audio file covering the whole timeline.
     */
    private fun mergeAndExport(list: List<TextRecognizeFragment.FileParam>) {
        // Example: clips of 3.0 s and 4.5 s give a 7.5 s range for the blank video track.
        var totalDuration = 0.0
        list.forEach {
            totalDuration += it.duration
        }
        val timeRange = TimeRange(0.0, totalDuration)
        val videoPath = StoragePaths.blankVideoPath()
        val videoTrack = VideoTrackAsset.newInstance().apply {
            id = EditorSdk2Utils.getRandomID()
            type = 1
            speed = 1.0
            volume = 1.0
            isCover = false
            clipRange = timeRange
            displayRange = timeRange
            fixClipRange = timeRange
            path = videoPath
        }
        val builder = ProjectBuilder().addVideoTrack(videoTrack)
        list.forEach {
            val audioTrack = VideoAudioAsset.newInstance().apply {
                id = EditorSdk2Utils.getRandomID()
                this.clipRange = TimeRange(0.0, it.duration)
                // Each clip keeps its own start time on the timeline, while its clip range starts
                // at 0 and covers its full duration.
                this.displayRange = TimeRange(it.startTime, it.startTime + it.duration)
                fixClipRange = TimeRange(0.0, it.duration)
                path = it.path
                type = 3
                volume = 1.0
                bindTrackId = videoTrack.id
            }
            builder.addAudioTrack(audioTrack)
        }
        val project = builder.setProjectId(EditorSdk2Utils.getRandomID()).buildPlain()
        val sdkProject = EditorSdk2.VideoEditorProject()
        // Assets are loaded before the SDK project is built from the plain project.
        SdkProjectBuilder.loadSdkAssets(project)
        SdkProjectBuilder.buildSdkProject(false, sdkProject, project, null)
        var exportOptions: EditorSdk2.ExportOptions? = null
        // An exception here is only printed; exportOptions then stays null and is passed to
        // ExportTask as is.
        try {
            exportOptions = EditorSdk2Utils.createDefaultExportOptions().apply {
                x264Preset = "veryfast"
                x264Params = "crf=23"
                audioBitrate = 192000L
                this.discardVideoTrackInMediaFile = true
                this.videoFrameRate = EditorSdk2Utils.createRational(30, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Prefixing the current time in milliseconds keeps successive merged files from sharing a
        // name.
        val fileName = "${System.currentTimeMillis()}$mergedFileName"
        val outputFile = FileUtil.joinPath(StoragePaths.getExportDir(), fileName)
        val task = ExportTask(VideoEditorApplication.getInstance(), sdkProject, outputFile, exportOptions) // 生成export Task
        // Kept so cancel can stop the export.
        exportTask = task
        val exportStart = System.currentTimeMillis()
        task.setExportEventListener(object : ExportEventListener {
            override fun onFinished(exportTask: ExportTask, ranges: Array<EditorSdk2.RenderRange>) {
                val uploadParam = ArrayList<TextRecognizeFragment.FileParam>()
                // The merged file is described as spanning totalDuration from time 0, and
                // progressScale makes upload progress continue after the export's half.
                uploadParam.add(TextRecognizeFragment.FileParam(outputFile, totalDuration, 0.0))
                uploadFile(uploadParam, progressScale)
                reporter.reportExportSuccess(outputFile, System.currentTimeMillis() - exportStart)
            }

            override fun onProgress(exportTask: ExportTask, progress: Double) {
                Logger.info(tag, "export progress $progress")
                // Export progress 0.4 becomes 0.4 × 0.5 × 100 = 20, so this stage never reports
                // above 50.
                callback?.onProgress((progress * progressScale * 100).toInt())
            }

            override fun onError(exportTask: ExportTask?) {
                Logger.error(tag, "export on error")
                callback?.onFailed()
                reporter.reportExportFailed(System.currentTimeMillis() - exportStart, exportTask?.error?.code, exportTask?.error?.message)
            }

            // A cancelled export notifies nobody and reports nothing.
            override fun onCancelled(exportTask: ExportTask) {}
        })
        // Starts the export; every later stage runs from the listener's onFinished.
        task.run()
    }

    /**
     * An empty text list gives onEmptyResult. A good result rebuilds sentences and hands a new
     * project to onRecognized, and a bad code or an error gives onRecognizeFailed.
     */
    private fun recognizeWords(fileKey: String, param: TextRecognizeFragment.FileParam) {
        val startTime = System.currentTimeMillis()
        recognizeDisposable = ApiClientFactory.getAudioService().fetchAudioWords(fileKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.result == successCode) {
                        if (it.text.isEmpty()) {
                            callback?.onEmptyResult()
                            reporter.reportFailed(param.path, System.currentTimeMillis() - startTime, "recognizeEmpty", fileKey)
                            return@subscribe
                        }
                        // buildSentences must run before buildProject and the success report,
                        // because both read the sentences list.
                        buildSentences(it.text)
                        callback?.onRecognized(buildProject(param))
                        reporter.reportSuccess(param.path, System.currentTimeMillis() - startTime, sentences.size)
                    } else {
                        callback?.onRecognizeFailed()
                        Logger.error(tag, "result is ${it.result}")
                        reporter.reportFailed(param.path, System.currentTimeMillis() - startTime, "result is ${it.result}", fileKey)
                    }
                }, {
                    Logger.error(tag, it.message)
                    callback?.onRecognizeFailed()
                    reporter.reportFailed(param.path, System.currentTimeMillis() - startTime, it.message, fileKey)
                })
    }

    /**
     * Each line holds at most maxSentenceLength characters unless a single word is already longer,
     * and words from two different texts are never joined into one line.
     */
    private fun buildSentences(texts: List<Text>) {
        // Clearing first means each recognition replaces the previous lines rather than extending
        // them.
        sentences.clear()
        for (text in texts) {
            //去掉标点后，超过最大长度就切分出一行字幕
            var currItem = StringBuilder()
            var startTime = text.wordList[0].startTime
            for (item in text.wordList) {
                var word = item.word
                word = word.replace(asciiComma, "") //替换英文逗号
                        .replace(fullWidthComma, "") //替换中文逗号
                        .replace(asciiPeriod, "") //替换英文句号
                        .replace(ideographicPeriod, "") //替换中文句号
                // Example with limit 10: words "hello," and "world." become "hello" and "world",
                // making a 10-character line that is not over the limit. A following "again" would
                // make 15, so "helloworld" is emitted and "again" opens the next line at its own
                // start time.
                if (currItem.toString().length + word.length > maxSentenceLength) {
                    //保证有内容
                    if (currItem.isNotEmpty()) {
                        // A flushed line lasts until the start of the word that did not fit, so
                        // any gap before that word stays inside the line.
                        val duration = item.startTime - startTime
                        val sentence = createSubtitle(startTime, duration, currItem.toString())
                        sentences.add(sentence)
                    }
                    currItem = StringBuilder()
                    startTime = item.startTime
                    currItem.append(word)
                } else {
                    currItem.append(word)
                }
            }
            if (currItem.isNotEmpty()) {
                // The last line of a text ends at the end time of that text's last word.
                val duration = text.wordList.last().endTime - startTime
                val sentence = createSubtitle(startTime, duration, currItem.toString())
                sentences.add(sentence)
            }
        }
    }

    /**
     * Each line gets its timing and text plus a color from pickRandomColor for the
     * text_style_white style.
     */
    private fun createSubtitle(startTime: Double, duration: Double, content: String): TextLineAsset {
        val sentence = TextLineAsset()
        sentence.startTime = startTime
        sentence.duration = duration
        sentence.text = content
        sentence.color = TextStyleColors.pickRandomColor("text_style_white")
        return sentence
    }


    /**
     * Combines the parameter's audio, a blank video track and one text block holding all sentences
     * into a new project stamped with source and ratio. All three share the range from 0 to
     * param.duration, which for the merged upload is the summed clip length.
     */
    private fun buildProject(param: TextRecognizeFragment.FileParam): VideoProject {
        val timeRange = TimeRange(0.0, param.duration)
        val videoPath = StoragePaths.blankVideoPath()
        val videoTrack = VideoTrackAsset.newInstance().apply {
            id = EditorSdk2Utils.getRandomID()
            type = 1
            speed = 1.0
            volume = 1.0
            isCover = false
            clipRange = timeRange
            displayRange = timeRange
            fixClipRange = timeRange
            path = videoPath
            positioningMethod = 2
            assetTransform = SdkProjectBuilder.createDefaultTransform()
        }
        val audioTrack = VideoAudioAsset.newInstance().apply {
            id = EditorSdk2Utils.getRandomID()
            clipRange = timeRange
            displayRange = timeRange
            fixClipRange = timeRange
            path = param.path
            type = 4
            volume = 1.0
            bindTrackId = videoTrack.id
        }

        val textBlock = TextBlock().apply {
            this.timeRange = timeRange.getModel()
            this.trackId = videoTrack.id
            effectType = 1
            text = ""
            colorId = "text_style_white"
            // Copies the list into a new array, so a later clear and rebuild of sentences does not
            // change this project's lines.
            textLines = sentences.toTypedArray()
        }
        return ProjectBuilder()
                .setProjectId(EditorSdk2Utils.getRandomID())
                .addVideoTrack(videoTrack)
                .addAudioTrack(audioTrack)
                .setTextVideoAsset(textBlock)
                .setSource(source)
                .setRatio(ratio)
                .build()
    }

    /**
     * Declared after the methods that use it, but property initializers run in the constructor, so
     * it exists before any of those methods can be called.
     */
    private val reporter = TextRecognizeReporter()

    /**
     * Each method sends one named analytics event whose parameters are all strings; a null error
     * message is sent as an empty string.
     */
    inner class TextRecognizeReporter {
        fun reportStart() {
            KanasReporter.reportEvent("text_recognize_start")
        }

        fun reportExportSuccess(filePath: String, exportAudioTime: Long) {
            var params = buildFileParams(filePath)
            params["exportAudioTime"] = "$exportAudioTime"
            KanasReporter.reportEventWithParams("text_recognize_export_success", params)
        }

        fun reportExportFailed(time: Long, errorCode: Int?, errorMessage: String?) {
            var params = hashMapOf<String, String>()
            params["exportAudioTime"] = "$time"
            // A null error code is sent as the text "null".
            params["error_code"] = "$errorCode"
            params["error_message"] = errorMessage ?: ""
            KanasReporter.reportEventWithParams("text_recognize_export_failed", params)
        }

        fun reportUploadSuccess(filePath: String, time: Long) {
            val params = buildUploadParams(filePath, time)
            KanasReporter.reportEventWithParams("text_recognize_upload_success", params)
        }

        fun reportUploadFailed(filePath: String, time: Long, error: String?) {
            val params = buildUploadParams(filePath, time)
            params["error_message"] = error ?: ""
            KanasReporter.reportEventWithParams("text_recognize_upload_failed", params)
        }

        fun reportSuccess(filePath: String, time: Long, sentencesSize: Int) {
            var param = buildDistinguishParams(filePath, time)
            param["distinguishSubtitleCount"] = "$sentencesSize"
            KanasReporter.reportEventWithParams("text_recognize_success", param)
        }


        fun reportFailed(filePath: String, time: Long, error: String?, fileKey: String) {
            var param = buildDistinguishParams(filePath, time)
            param["error_message"] = error ?: ""
            param["file_key"] = fileKey
            KanasReporter.reportEventWithParams("text_recognize_failed", param)
        }

        private fun buildDistinguishParams(filePath: String, time: Long): HashMap<String, String> {
            var param = buildFileParams(filePath)
            param["distinguishTime"] = "$time"
            return param
        }

        private fun buildUploadParams(filePath: String, time: Long): HashMap<String, String> {
            val params = buildFileParams(filePath)
            params["uploadFileTime"] = "$time"
            return params
        }

        // Size and duration are read from disk at report time; a missing file reports size 0.
        private fun buildFileParams(filePath: String): HashMap<String, String> {
            val params = hashMapOf<String, String>()
            val file = File(filePath)
            params["size"] = "${file.length()}"
            params["duration"] = "${durationOf(filePath)}"
            return params
        }

        // The media duration is divided by 1000, so 12500 is reported as 12.5.
        private fun durationOf(file: String) = MediaUtil.getVideoDuration(file) / 1000.toDouble()
    }
}
