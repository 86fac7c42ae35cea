/*
 * Hosts a WebView inflated from fragment_webview and manages its settings, its lifecycle and the
 * page URL. Once the activity is created, it configures the WebView and then sets url from saved
 * state, or from the KEY_URL argument on a first start. onSaveInstanceState stores the URL the
 * WebView currently shows under the same key. Timers and the view pause and resume with the
 * fragment, and onDestroyView detaches and destroys the WebView. Every step finds the WebView by
 * id through requireView, so each one needs the fragment's view to exist.
 */
package com.kwai.videoeditor.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.kwai.videoeditor.R
import unnamed.AppUtils

open class BaseWebFragment : Fragment() {
    /**
     * Only restoreUrl sets this, so subclasses can read it but not change it.
     */
    var url: String? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWebView()
        // url stays null when there is no saved state and no argument, or when the bundle lacks
        // the key.
        restoreUrl(savedInstanceState)
    }

    private fun restoreUrl(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Saved state takes priority over arguments, so after recreation url is the page the
            // WebView last showed, not the one the fragment started with.
            url = savedInstanceState.getString(KEY_URL)
        } else {
            val args = this.arguments
            args?.let {
                url = it.getString(KEY_URL)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        val webView = requireView().findViewById<WebView>(R.id.fg_webview)

        val webSettings = webView.settings
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // buildUserAgent reads the current user agent and appends to it. A default agent A becomes
        // "A kwaiying/" followed by the app's version name, and running configureWebView a second
        // time would append the suffix again.
        webSettings.userAgentString = buildUserAgent()
        webSettings.domStorageEnabled = true
    }

    private fun buildUserAgent(): String {
        val webView = requireView().findViewById<WebView>(R.id.fg_webview)
        return webView.settings.userAgentString + " kwaiying/" + AppUtils.getVersionName()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val webView = requireView().findViewById<WebView>(R.id.fg_webview)
        // The WebView's url is null when no page has loaded, and in that case null is stored.
        outState.putString(KEY_URL, webView.url)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
        // onResume and onPause act on this view alone.
        requireView().findViewById<WebView>(R.id.fg_webview).resumeTimers()
        requireView().findViewById<WebView>(R.id.fg_webview).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WebView>(R.id.fg_webview).pauseTimers()
        requireView().findViewById<WebView>(R.id.fg_webview).onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The client is cleared and the WebView is taken out of its parent before destroy, so no
        // callbacks reach this fragment and no layout still holds the view once it is destroyed.
        // Held here: once removed from its parent the WebView can no longer be found by id.
        val webView = requireView().findViewById<WebView>(R.id.fg_webview)
        webView.webViewClient = null
        requireView().findViewById<RelativeLayout>(R.id.fg_web_view_parent).removeView(webView)

        webView.removeAllViews()
        webView.destroy()
    }

    companion object {
        private val KEY_URL = "url"
    }
}
