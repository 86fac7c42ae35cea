/*
 * Limits a track to its source span, originStart to originEnd, and ignores the duration argument.
 */
package unnamed

open class SingleTrackBounds(private val track: TimeLineData.Track) : TrackBounds {

    override fun getLowerBound(): Double {
        return track.originStart
    }

    override fun getUpperBound(duration: Double): Double {
        return track.originEnd
    }
}
