/*
 * Callback that receives a new width and height as integers.
 */
package unnamed

interface SizeListener {
    fun onSizeChanged(width: Int, height: Int)
}
