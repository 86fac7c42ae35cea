/*
 * Checked by ActiveFragmentChecker, which uses configureWebView's Boolean result as its answer.
 */
package unnamed

interface Interceptable {
    fun configureWebView() : Boolean
}
