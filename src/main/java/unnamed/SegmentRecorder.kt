/*
 * Records a clip as a list of segments. toggleRecording() starts or stops the Daenerys main
 * recorder, and each finished recording is appended with its path and duration while a running
 * total is kept. Recorder callbacks arrive through recordingListener and are moved to the UI
 * thread before the abstract hooks run; a progress callback can also stop recording once the total
 * would reach maxDuration. stopRecording() marks a stop, then either waits for the current
 * recording to finish or deletes every segment file at once. undoLastSegment() drops the newest
 * segment and its file.
 */
package unnamed

import android.support.v7.app.AppCompatActivity
import com.kwai.camerasdk.video.VideoFrame
import com.kwai.camerasdk.videoCapture.CameraController
import com.kwai.videoeditor.utils.MediaFileUtil

/**
 * Records video in segments up to a maximum total duration.
 */
abstract class SegmentRecorder(
    activity: AppCompatActivity,
    val maxDuration: Int,
    val cameraSession: CameraEngine
) {
    /**
     * Set by stopRecording(). When the pending recording finishes, onRecordingStats discards all
     * segments instead of keeping the new one. Only reset() clears it.
     */
    private var stopRequested = false
    val segments: MutableList<VideoSegment> = ArrayList()
    private var totalDuration = 0L

    private val recordingListener = object : MediaRecorderListener {
        override fun onProgress(elapsed: Long, duration: Long, flag: Boolean, frame: VideoFrame?) {

            // Stop once the total reaches the maximum duration
            if (totalDuration + elapsed >= maxDuration) {
                cameraSession.getDaenerys()?.mainRecorder?.stopRecording(true)
            }

            activity.runOnUiThread {
                onRecordingProgress(totalDuration, segments, elapsed)
            }
        }

        override fun onFinished(errorCode: Int, message: String, stats: RecordingResult) {
            activity.runOnUiThread {
                onRecordingStats(errorCode, stats)
            }
        }
    }

    abstract fun onRecordingStarted()

    abstract fun onRecordingStopped()

    abstract fun onNearLimit(totalDuration: Long, segments: List<VideoSegment>)

    abstract fun onSegmentAdded(totalDuration: Long, segments: List<VideoSegment>, last: VideoSegment)

    abstract fun onSegmentDeleted(totalDuration: Long, segments: List<VideoSegment>, errorCode: Int)

    abstract fun onRecordingProgress(totalDuration: Long, segments: List<VideoSegment>, current: Long)

    abstract fun onSegmentsChanged(totalDuration: Long, segments: List<VideoSegment>)

    private fun onRecordingStats(errorCode: Int, stats: RecordingResult) {
        // The segment is counted and added before any check, so a failed or zero-length recording
        // is first included and then removed again by deleteLastSegment.
        totalDuration += stats.duration

        val segment = VideoSegment(stats.path, stats.duration)
        segments.add(segment)

        if (stopRequested) {
            // A stop was requested while recording
            deleteAllSegments()
            onRecordingStopped()
        } else {
            if (errorCode == 0 && stats.duration != 0L) {
                // For example, with maxDuration 15000 and a total of 14600, the total exceeds
                // 14500, so onNearLimit fires just before onSegmentAdded.
                if (totalDuration > maxDuration - 500) {
                    onNearLimit(totalDuration, segments)
                }
                onSegmentAdded(totalDuration, segments, segment)
            } else {
                deleteLastSegment(errorCode)
            }
        }
    }

    fun toggleRecording() {
        // The camera controller's state decides the direction, which makes this one call a
        // start/stop toggle.
        if (cameraSession.cameraController?.state == CameraController.CameraState.RecordingState) {
            cameraSession.getDaenerys()?.mainRecorder?.stopRecording(true)
        } else {
            val outPath = MediaFileUtil.createOutputFilePath(MediaFileUtil.MediaFileType.VIDEO_FILE_TYPE)
            // Falls back to 0 when there is no face detector or sensor utils.
            val angle = cameraSession.faceDetectorContext?.sensorUtils?.displayOrientationAngle ?: 0
            val success = cameraSession.getDaenerys()?.mainRecorder?.startRecording(
                outPath, true, 1.0f, angle, true, recordingListener
            )
            // A null result, which comes back when there is no Daenerys or recorder, is treated
            // like a failed start, and no hook fires.
            if (success == true) onRecordingStarted()
        }
    }

    private fun deleteLastSegment(error: Int) {
        if (segments.size > 0) {
            val removed = segments.removeAt(segments.size - 1)
            totalDuration -= removed.duration
            FileUtil.deleteFileIfExists(removed.filePath)
            // Unlike undoLastSegment, this reports through onSegmentDeleted and passes along the
            // recorder's error code.
            onSegmentDeleted(totalDuration, segments, error)
        }
    }

    fun undoLastSegment() {
        if (segments.size > 0) {
            val removed = segments.removeAt(segments.size - 1)
            totalDuration -= removed.duration
            FileUtil.deleteFileIfExists(removed.filePath)
            onSegmentsChanged(totalDuration, segments)
        }
    }

    fun stopRecording() {
        stopRequested = true
        if (cameraSession.cameraController?.state == CameraController.CameraState.RecordingState) {
            cameraSession.getDaenerys()?.mainRecorder?.stopRecording(true)
        } else {
            // Nothing is recording, so no onFinished callback will follow; cleanup and the stopped
            // hook run immediately.
            deleteAllSegments()
            onRecordingStopped()
        }
    }

    private fun deleteAllSegments() {
        for (s in segments) {
            FileUtil.deleteFileIfExists(s.filePath)
        }
        segments.clear()
    }

    fun reset() {
        stopRequested = false
        // Only forgets the segments; their files stay on disk.
        segments.clear()
        totalDuration = 0L
    }

    val isRecording: Boolean
        get() = cameraSession.cameraController?.state == CameraController.CameraState.RecordingState

    data class VideoSegment(val filePath: String, val duration: Long)

    companion object
}
