/*
 * A width and height pair that compares by both values; hashCode is 31 × width + height, so
 * 1920×1080 gives 60600.
 */
package unnamed

data class VideoResolution(private var width: Int, private var height: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoResolution) return false

        return width == other.width && height == other.height
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        return result
    }


}
