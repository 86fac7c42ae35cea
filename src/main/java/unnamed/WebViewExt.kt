/*
 * Calls a JavaScript function in the page by loading a javascript: URL.
 */
package unnamed

import android.webkit.WebView

fun WebView.callJsFunction(method: String, param: String) {
    this.loadUrl("javascript:$method($param)")
}
