/*
 * Declares a single release() callback with no arguments or result.
 */
package unnamed

interface Refreshable {
    fun release()
}
