/*
 * Declares one callback that receives the new checked state as a Boolean.
 */
package unnamed

interface Toggleable {
    fun onStateChanged(isChecked: Boolean)
}
