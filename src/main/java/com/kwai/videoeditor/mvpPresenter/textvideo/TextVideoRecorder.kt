/*
 * Records voice clips into timestamped .m4a files while a 100 ms ticker samples the recorder's
 * amplitude into one shared list of bar heights. Each Record marks its inclusive slice of that
 * list. startRecording appends an open-ended Record and starts the ticker; stopRecording closes
 * that Record. The same live lists go to the listener on every tick, on stop and after a delete.
 * Playback moves through the records in order, and deleteRecord rebuilds both lists so the
 * remaining slices stay contiguous from index 0.
 */
package com.kwai.videoeditor.mvpPresenter.textvideo

import com.kwai.videoeditor.ui.fragment.TextRecognizeFragment
import unnamed.AppUtils
import unnamed.AudioPlayerManager
import unnamed.AudioRecordManager
import unnamed.FileUtil
import unnamed.Logger
import unnamed.StoragePaths
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 这个类实现录音功能；
 * - 录音、播放的启停；
 * - 实时采集录音片段的振幅；
 * - 以及选中录音片段并播放；
 */
class TextVideoRecorder(val listener: Listener) {

    interface Listener {
        fun onRecordingStopped(amplitudes: ArrayList<Int>, records: ArrayList<Record>)
        fun onRecordDeleted(amplitudes: ArrayList<Int>, records: ArrayList<Record>)
        fun onMaxDurationReached()
    }

    /**
     * startIndex and endIndex are inclusive positions in the amplitudes list; endIndex stays
     * Long.MAX_VALUE until stopRecording closes the clip.
     */
    class Record(
        // 录音片段在整体振幅序列中的起始位置；
        val startIndex: Long,
        var endIndex: Long,
        val path: String
    ) {
        override fun toString(): String {
            return "Record(startAmplitudeIndex=$startIndex, endAmplitudeIndex=$endIndex, path=$path)"
        }

        override fun hashCode(): Int {
            val result = startIndex.hashCode()
            return 31 * (31 * result + endIndex.hashCode()) + path.hashCode()
        }

        override fun equals(other: Any?): Boolean = when  {
            this === other -> true
            other !is Record -> false
            startIndex == other.startIndex && endIndex == other.endIndex && path == other.path -> true
            else -> false
        }

        companion object {
            /**
             * Duration counts samples times intervalMs: indices 10..29 give 20 × 100 / 1000 = 2.0
             * s, and the offset is 10 × 100 / 1000 = 1.0 s.
             */
            fun toFileParam(record: Record): TextRecognizeFragment.FileParam = TextRecognizeFragment.FileParam(
                record.path,
                (record.endIndex - record.startIndex + 1) * intervalMs / 1000.0,
                (record.startIndex * intervalMs) / 1000.0
            )
        }
    }


    private var timer: Disposable? = null

    enum class Status {IDLE, RECORDING, PLAYING }
    var status = Status.IDLE
        private set

    private val recorder = AudioRecordManager.getInstance()

    private val fileExtension = ".m4a"

    private var amplitudes = arrayListOf<Int>()
    private var records = arrayListOf<Record>()

    /**
     * Raw recorder readings are divided by this, so a reading equal to it maps to the full
     * waveHeight in pixels.
     */
    private val maxAmplitude = 32 * 1024f
    private val waveHeight = AppUtils.dpToPxAppContext(90f)
    private val minBarHeight = AppUtils.dpToPxAppContext(3f)


    fun startRecording() {
        val name = "${System.currentTimeMillis()}$fileExtension"
        val path = FileUtil.joinPath(StoragePaths.getRecordDir(), name)
        recorder.startRecording(path)

        status = Status.RECORDING

        // The new clip begins at the next amplitude to be sampled, so clips follow one another
        // without gaps.
        records += Record(amplitudes.size.toLong(), Long.MAX_VALUE, path)

        startTicker()
    }

    fun stopRecording() {
        timer?.dispose()   // stop ticking
        // Must follow startRecording, since last() throws on an empty list; a minimum-height bar
        // is appended and endIndex is set to that bar's index.
        records.last().apply {
            amplitudes.add(minBarHeight)
            endIndex = (amplitudes.size - 1).toLong()
        }

        // The listener receives the live lists rather than copies, so later ticks and deletes
        // change what it holds.
        listener.onRecordingStopped(amplitudes, records)
        recorder.stopRecording()

        status = Status.IDLE
    }

    /**
     * An out-of-range index sets IDLE; otherwise the completion callback plays the next record
     * from 0, so playback runs to the last clip and then ends IDLE.
     */
    fun playRecord(fileIndex: Int, position: Double) {
        if (fileIndex >= 0 && fileIndex < records.size) {
            val file = records[fileIndex].path
            AudioPlayerManager.getInstance().playFromPosition(file, position)

            status = Status.PLAYING
            AudioPlayerManager.getInstance().setOnCompletionListener {
                playRecord(fileIndex + 1, 0.0)
            }
        } else {
            status = Status.IDLE
        }
    }

    fun stopPlayback() {
        AudioPlayerManager.getInstance().pause()

        status = Status.IDLE
    }

    /**
     * Only the ticker, player and recorder are stopped here; status and both lists are left as
     * they are.
     */
    fun cancelRecording() {
        timer?.dispose()
        AudioPlayerManager.getInstance().release()
        recorder.stopRecording()
    }

    fun deleteRecord(toDelete: Record) {
        // if not found, last record shall be deleted
        var deleteIndex = records.indexOf(toDelete).takeIf { it >= 0 } ?: records.size - 1

        val newAmplitudes = arrayListOf<Int>()
        val newRecords = arrayListOf<Record>()

        for (i in 0 until records.size) {

            if (i == deleteIndex)
                continue

            val prevRecord = records[i]
            val startIndex = newAmplitudes.size.toLong()
            // The bounds check drops any index beyond the amplitudes list. Example: clips [0..4]
            // and [5..9]; deleting the first turns the second into [0..4].
            for (j in prevRecord.startIndex..prevRecord.endIndex) {
                if (j in 0 until amplitudes.size.toLong())
                    newAmplitudes.add(amplitudes[j.toInt()])
            }

            // If none of a clip's samples are kept, endIndex becomes startIndex - 1.
            val endIndex = newAmplitudes.size - 1L
            newRecords.add(Record(startIndex, endIndex, prevRecord.path))
        }

        amplitudes = newAmplitudes
        records = newRecords
        listener.onRecordDeleted(newAmplitudes, newRecords)
    }

    // sample the amplitude every intervalMs while recording
    private fun startTicker() {
        timer = Observable.interval(intervalMs, TimeUnit.MILLISECONDS)
                // the lists are the fragment's adapter data: they change on the main thread only
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    readAmplitude()
                    listener.onRecordingStopped(amplitudes, records)

                    checkDuration()
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun checkDuration() {
        // At 100 ms per sample the limit is reached at 6000 samples (600000 ms); the listener is
        // told first, then recording stops.
        if (amplitudes.size * intervalMs >= maxDurationMs) {
            listener.onMaxDurationReached()
            stopRecording()
        }
    }

    private fun readAmplitude() {
        // A reading of half maxAmplitude gives half of waveHeight; quieter readings are raised to
        // minBarHeight so every bar stays visible.
        val amplitude = (recorder.amplitude / maxAmplitude * waveHeight).toInt()
        amplitudes.add(Math.max(amplitude, minBarHeight))
        Logger.info("TextVideoRecorder", "amplitude $amplitude")
    }


    companion object {
        val maxDurationMs = 10 * 60 * 1000
        val intervalMs = 100L
    }

}
