/*
 * Describes one thumbnail request by path, time and output size, and carries the resulting bytes
 * plus optional success and failure callbacks set through chainable methods. Equality and hashing
 * use only path, time, width and height, so tasks with the same values compare equal whatever
 * their data or callbacks.
 */
package unnamed

class ThumbnailLoadTask(
    val path: String,
    var time: Double,
    val width: Int,
    val height: Int
) {

    val label: String? = null

    var onSuccess: ((ThumbnailLoadTask) -> Unit)? = null
        private set
    var onFailed: ((ThumbnailLoadTask) -> Unit)? = null
        private set

    var data: ByteArray? = null

    fun onSuccess(onSuccess: (ThumbnailLoadTask) -> Unit): ThumbnailLoadTask {
        this.onSuccess = onSuccess
        return this
    }

    fun onFailed(onFailed: (ThumbnailLoadTask) -> Unit): ThumbnailLoadTask {
        this.onFailed = onFailed
        return this
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThumbnailLoadTask) return false

        if (path != other.path) return false
        // compareTo treats NaN as equal to NaN but 0.0 and -0.0 as different, which matches the
        // doubleToLongBits hash.
        if (time.compareTo(other.time) != 0) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    /**
     * time is a var, so changing it after a task is stored in a HashSet or HashMap changes its
     * hash and leaves it in the wrong bucket.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        val temp = java.lang.Double.doubleToLongBits(time)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "ThumbnailLoadTask(path=$path, time=$time, width=$width, height=$height)"
    }


}
