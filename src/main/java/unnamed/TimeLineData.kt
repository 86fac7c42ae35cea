/*
 * Holds the editor timeline: separate lists of video, audio and subtitle tracks, a cover, a play
 * position and the last operation action. Total duration is the sum of the video track lengths.
 * clampTracksToDuration trims audio and subtitle tracks to that total, so it only gives a
 * meaningful result once the video tracks are in place. The nested track types carry a timeline
 * span plus a source span, and implement field-by-field equality so that isEquivalentTo can
 * compare two timelines list by list. Negative play times and negative track starts are reported
 * through CrashReport and reset to 0.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.tencent.bugly.crashreport.CrashReport

/**
 * 时间轴  基础数据
 */
class TimeLineData {

    var operationAction: VideoEditor.OperationAction = VideoEditor.OperationAction.NONE

    private val videoTrackList: MutableList<VideoTrack> = mutableListOf()
    private val audioTrackList: MutableList<AudioTrack> = mutableListOf()
    private val subtitleTrackList: MutableList<SubtitleTrack> = mutableListOf()

    var cover: VideoCover? = null

    var playTime: Double = 0.0
        set(value) {
            // A negative value is reported as a caught exception and stored as 0. There is no
            // upper limit, so values past duration are kept as given.
            var newValue = value
            if (newValue < 0) {
                CrashReport.postCatchedException(RuntimeException("exception on TimeLineData-->setPlayTime(), playTime:$newValue"))
                newValue = 0.0
            }

            field = newValue
        }

    /**
     * The getter returns the backing list itself under a read-only type, not a copy, so tracks
     * added later through addSubtitleTrack show up in a list a caller already holds. The audio and
     * video getters behave the same way.
     */
    val subtitleTracks: List<SubtitleTrack>
        get() = subtitleTrackList

    val audioTracks: List<AudioTrack>
        get() = audioTrackList

    val videoTracks: List<VideoTrack>
        get() = videoTrackList

    val duration: Double
        get() {
            // Only video track lengths are summed; gaps and overlaps between them are not
            // considered. For example, video tracks [0, 3] and [3, 5.5] give 3 + 2.5 = 5.5. An
            // empty list gives 0. The value is recomputed on every read.
            var duration = 0.0
            for (track in videoTrackList) {
                duration += track.end - track.start
            }
            return duration
        }

    fun addVideoTrack(videoTrack: VideoTrack) {
        videoTrackList += videoTrack
    }

    fun addAudioTrack(audioTrack: AudioTrack) {
        audioTrackList += audioTrack
    }

    fun addSubtitleTrack(subtitleTrack: SubtitleTrack) {
        subtitleTrackList += subtitleTrack
    }

    fun isLastVideoTrackTypeTwo(): Boolean {
        // Checks the last-added video track and returns false for an empty list, which avoids an
        // index error.
        return videoTrackList.size > 0 && 2 == videoTrackList[videoTrackList.size - 1].trackType2
    }

    fun clampTracksToDuration() {
        // Duration is read once, so every audio and subtitle track is clamped against the same
        // value. Video tracks are not clamped.
        val duration = duration
        for (track in audioTrackList) {
            clampTrack(track, duration)
        }
        for (track in subtitleTrackList) {
            clampTrack(track, duration)
        }
    }

    /**
     * @param duration the maximum duration available for all tracks
     */
    private fun clampTrack(track: Track, duration: Double) {
        // A start below 0 is reported and set to 0, and an end past duration is set to duration.
        // For example, with duration 10, a track spanning -1 to 12 becomes 0 to 10. A start beyond
        // duration, or an end before start, is left untouched.
        if (track.start < 0) {
            CrashReport.postCatchedException(IllegalArgumentException("Start time should not less than 0: ${track.start}"))
            track.start = 0.0
        }
        if (track.end > duration) {
            // An overlong end is only logged through Logger, not sent to CrashReport like a
            // negative start.
            Logger.error(TAG, "End time should not greater than duration. endTime=${track.end}, duration=$duration")
            track.end = duration
        }
    }

    /**
     * Two timelines are equivalent when all three track lists are equal in order and element by
     * element, using the tracks' own equals. Cover, playTime and operationAction are ignored. An
     * object of any other class, or null, gives false.
     */
    fun isEquivalentTo(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val that = other as TimeLineData?

        if (videoTrackList != that?.videoTrackList) {
            return false
        }
        if (audioTrackList != that.audioTrackList) {
            return false
        }
        return subtitleTrackList == that.subtitleTrackList
    }

    /**
     * @property start:     为当前素材在轨道上起始时间
     * @property end:       为当前素材在轨道上结束时间
     * @property originStart: 为当前素材在原始素材上起始时间
     * @property originEnd:   为当前素材在原始素材上结束时间
     */
    open class Track(open val id: Long, open val trackType: Int, open var start: Double, open var end: Double,
                     open val originStart: Double, open val originEnd: Double) {

        /**
         * This is the timeline length, not the source length. It becomes negative if end is before
         * start.
         */
        val duration: Double
            get() = end - start
    }

    /**
     * The musicType value is passed up as the base trackType, so an audio track's trackType equals
     * its musicType.
     */
    class AudioTrack(override val id: Long, override var start: Double, override var end: Double,
                     val musicType: Int, val name: String?, override val originStart: Double,
                     override val originEnd: Double) : Track(id, musicType, start, end, originStart, originEnd) {

        /**
         * Equality covers every constructor field. Doubles are compared with Double.compare, so
         * NaN equals NaN while 0.0 and -0.0 differ, which matches the doubleToLongBits values used
         * in hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is AudioTrack) {
                return false
            }

            val that = other as AudioTrack?

            if (id != that!!.id) {
                return false
            }
            if (java.lang.Double.compare(that.start, start) != 0) {
                return false
            }
            if (java.lang.Double.compare(that.end, end) != 0) {
                return false
            }
            if (musicType != that.musicType) {
                return false
            }
            // This is a null-safe comparison: two null names are equal, and a null name never
            // equals a non-null one.
            if (if (name != null) name != that.name else that.name != null) {
                return false
            }
            return if (java.lang.Double.compare(that.originStart, originStart) != 0) {
                false
            } else java.lang.Double.compare(that.originEnd, originEnd) == 0
        }

        /**
         * The hash is built from the same fields as equals, so equal tracks hash alike. Because
         * start and end are var and feed the hash, a track must not be changed, for example by
         * clampTrack, while it sits in a hash-based collection.
         */
        override fun hashCode(): Int {
            var result: Int
            var temp: Long
            // XOR-ing the upper 32 bits into the lower ones folds a 64-bit value into an Int. Each
            // double below is folded the same way after doubleToLongBits.
            result = (id xor id.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(start)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(end)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            result = 31 * result + musicType
            result = 31 * result + if (name != null) name.hashCode() else 0
            temp = java.lang.Double.doubleToLongBits(originStart)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(originEnd)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            return result
        }

        override fun toString(): String {
            return "AudioTrack(" +
                    "id=$id, " +
                    "start=$start, " +
                    "end=$end, " +
                    "musicType=$musicType, " +
                    "name=$name, " +
                    "originStart=$originStart, " +
                    "originEnd=$originEnd" +
                    ")"
        }
    }

    /**
     * The base trackType is always 0 for video. trackType2 is a separate field, and it is the one
     * checked by isLastVideoTrackTypeTwo.
     */
    class VideoTrack(override val id: Long, override var start: Double, override var end: Double,
                     val path: String?, val speed: Float, val filter: String?, val isReverse: Boolean,  val trackType2:Int,
                     override val originStart: Double, override val originEnd: Double,
                     var transitionType: Int) : Track(id, trackType = 0, start = start, end = end, originStart = originStart, originEnd = originEnd) {

        /**
         * Every field is compared, including the mutable transitionType. speed uses Float.compare,
         * so NaN and signed-zero handling matches floatToIntBits in hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is VideoTrack) {
                return false
            }

            val that = other as VideoTrack?

            if (id != that!!.id) {
                return false
            }
            if (java.lang.Double.compare(that.start, start) != 0) {
                return false
            }
            if (java.lang.Double.compare(that.end, end) != 0) {
                return false
            }
            if (if (path != null) path != that.path else that.path != null) {
                return false
            }
            if (java.lang.Float.compare(that.speed, speed) != 0) {
                return false
            }
            if (if (filter != null) filter != that.filter else that.filter != null) {
                return false
            }
            if (isReverse != that.isReverse) {
                return false
            }
            if (trackType2 != that.trackType2) {
                return false
            }
            if (java.lang.Double.compare(that.originStart, originStart) != 0) {
                return false
            }
            return if (java.lang.Double.compare(that.originEnd, originEnd) != 0) {
                false
            } else transitionType == that.transitionType
        }

        /**
         * The hash mirrors equals field for field. The boolean contributes 1 or 0, and speed
         * contributes its raw float bits.
         */
        override fun hashCode(): Int {
            var result: Int
            var temp: Long
            result = (id xor id.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(start)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(end)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            result = 31 * result + if (path != null) path.hashCode() else 0
            result = 31 * result + java.lang.Float.floatToIntBits(speed)
            result = 31 * result + if (filter != null) filter.hashCode() else 0
            result = 31 * result + if (isReverse) 1 else 0
            result = 31 * result + trackType2
            temp = java.lang.Double.doubleToLongBits(originStart)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(originEnd)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            result = 31 * result + transitionType
            return result
        }

        override fun toString(): String {
            return "VideoTrack(id=$id, start=$start, end=$end, path=$path, speed=$speed, filter=$filter, " +
                    "isReverse=$isReverse, trackType=$trackType2, originStart=$originStart, originEnd=$originEnd, " +
                    "transitionType=$transitionType)"
        }
    }

    /**
     * Subtitle tracks always pass a fixed trackType of 5 to the base class.
     */
    class SubtitleTrack(override val id: Long, override var start: Double, override var end: Double,
                        override val originStart: Double,
                        override val originEnd: Double) : Track(id, 5, start, end, originStart, originEnd) {

        /**
         * Only id and the four time values take part in equality. trackType is fixed, so it is not
         * compared.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is SubtitleTrack) {
                return false
            }

            val that = other as SubtitleTrack?

            if (id != that!!.id) {
                return false
            }
            if (java.lang.Double.compare(that.start, start) != 0) {
                return false
            }
            if (java.lang.Double.compare(that.end, end) != 0) {
                return false
            }
            if (java.lang.Double.compare(that.originStart, originStart) != 0) {
                return false
            }
            return java.lang.Double.compare(that.originEnd, originEnd) == 0
        }

        override fun hashCode(): Int {
            var result: Int
            var temp: Long
            result = (id xor id.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(start)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(end)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(originStart)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            temp = java.lang.Double.doubleToLongBits(originEnd)
            result = 31 * result + (temp xor temp.ushr(32)).toInt()
            return result
        }

        override fun toString(): String {
            return "SubtitleTrack(id=$id, " +
                    "start=$start, " +
                    "end=$end, " +
                    "originStart=$originStart, " +
                    "originEnd=$originEnd" +
                    ")"
        }
    }

    companion object {

        private const val TAG = "TimeLineData"
    }
}
