/*
 * Declares a one-method listener that receives a layer type string as an event.
 */
package unnamed

interface EditorActivityView {
    fun onEvent(pipLayerType :String)
}
