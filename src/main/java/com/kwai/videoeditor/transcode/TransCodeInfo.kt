/*
 * Describes one picture or video to transcode. Its path, type, timestamp and requested duration
 * are fixed at construction, while the size, position and scale are mutable and start from
 * defaults.
 */
package com.kwai.videoeditor.transcode

class TransCodeInfo(val path: String, val type: MediaType, val timeStamp: Double, val reqDuration: Double){
    enum class MediaType {
        PICTURE, VIDEO
    }

    /**
     * The requested width and height stay at 0 until a caller sets them.
     */
    var reqWidth = 0
    var reqHeight = 0
    var positionX = 50.0
    var positionY = 50.0
    var scaleX = 100.0
    var scaleY = 100.0

    /**
     * Lists all ten properties in a fixed order, and hashCode hashes this string.
     */
    override fun toString(): String {
        return "path is $path, type is $type, timeStamp is $timeStamp, reqDuration is $reqDuration, " +
                "reqWidth is $reqWidth, reqHeight is $reqHeight, positionX is $positionX, positionY is $positionY, " +
                "scaleX is $scaleX, scaleY is $scaleY"
    }

    override fun hashCode(): Int {
        return this.toString().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransCodeInfo) return false

        // Equality depends on the four constructor values only, and doubles are compared with
        // compareTo so that NaN equals NaN.
        if (path != other.path) return false
        if (type != other.type) return false
        if (timeStamp.compareTo(other.timeStamp) != 0) return false
        if (reqDuration.compareTo(other.reqDuration) != 0) return false

        return true
    }
}
