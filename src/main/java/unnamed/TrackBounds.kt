package unnamed

/**
 * @property lowerBound 轨道位置的最小值
 * @property upperBound 轨道位置的最大值
 */
interface TrackBounds {
    fun getLowerBound(): Double

    /**
     * duration is the timeline length; implementations may ignore it.
     */
    fun getUpperBound(duration: Double): Double
}
