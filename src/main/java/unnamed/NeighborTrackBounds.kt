/*
 * Bounds a subtitle track by the other tracks in the same list. The lower bound is the latest end
 * among tracks starting no later than it, and the upper bound is the earliest start among tracks
 * starting no earlier, capped by duration.
 */
package unnamed

class NeighborTrackBounds(private val trackList: List<TimeLineData.Track>, private val subtitleTrack: TimeLineData.Track) : SingleTrackBounds(subtitleTrack) {

    override fun getLowerBound(): Double {
        var lowerBound = 0.0
        for (track in trackList) {
            // The identity check skips the subtitle track itself. A track with an equal start
            // counts toward both bounds.
            if ((track !== subtitleTrack) && (track.start <= subtitleTrack.start)) {
                lowerBound = Math.max(lowerBound, track.end)
            }
        }
        return lowerBound
    }

    override fun getUpperBound(duration: Double): Double {
        var upperBound = duration
        for (track in trackList) {
            if ((track !== subtitleTrack) && (track.start >= subtitleTrack.start)) {
                upperBound = Math.min(upperBound, track.start)
            }
        }
        return upperBound
    }
}
