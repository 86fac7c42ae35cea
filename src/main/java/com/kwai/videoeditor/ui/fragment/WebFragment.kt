/*
 * Hosts a web page in a WebView with a loading indicator, an error tip that doubles as a retry
 * button, and back, close and share controls. onActivityCreated wires the controls, then the
 * download listener, then the WebViewClient. The client hides the loading view when a page
 * finishes or fails, reports load, SSL, HTTP and renderer failures through KanasReporter, and
 * sends app-host links to handleUri instead of letting the WebView load them. updateErrorState is
 * the shared switch between showing the page and showing the error tip. Downloads go to the system
 * DownloadManager, with a browser fallback.
 */
package com.kwai.videoeditor.ui.fragment

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Pair
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.kwai.videoeditor.R
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.fragment_web.*

import unnamed.AppUtils
import unnamed.EditExportReporter
import unnamed.JsResultBuilder
import unnamed.KanasReporter
import unnamed.NetworkUtils
import unnamed.ShareUtils
import unnamed.WebViewUtils

/**
 * Open for subclasses, which can drive the error tip through the protected updateErrorState.
 */
open class WebFragment : BaseWebFragment() {

    /**
     * Runs after super so the synthetic view properties resolve to inflated views; the client set
     * in buildUserAgent replaces any WebViewClient assigned before it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWebView()
        setupDownloadListener()
        buildUserAgent()
    }

    private fun configureWebView() {

        // Tapping the tip retries: with a network it hides the tip, shows the page and reloads the
        // current URL; without one it reports the failure and keeps the tip up and clickable for
        // another try.
        fg_web_error_tips.setOnClickListener {
            val isNet = NetworkUtils.isNetworkAvailable(context)

            if (isNet) {
                updateErrorState(false, activity?.getString(R.string.web_net_error_click_update), true)
                val url = fg_webview.url
                fg_webview.loadUrl(url)
            } else {
                KanasReporter.reportEventWithParams("web_on_error",
                        EditExportReporter.createParams(Pair("url", url)
                                , Pair("net_statues", " net_work_error")
                                , Pair("", AppUtils.getDeviceId())
                                , Pair("phone_info", AppUtils.getDeviceInfo())
                        )
                )
                updateErrorState(true, activity?.getString(R.string.web_net_error_click_update), true)
            }

        }
        // Back walks the WebView history first and only falls through to the activity's back
        // handling when there is no earlier page.
        web_activity_back.setOnClickListener {
            if (fg_webview.canGoBack()) {
                fg_webview.goBack()
            } else {
                activity!!.onBackPressed()
            }

        }
        // Close finishes the host activity whatever the history; onPageFinished shows it only when
        // the WebView can go back.
        web_activity_close.setOnClickListener {
            activity!!.finish()
        }

        // Shares whatever URL the WebView currently holds, as plain text.
        web_activity_sharmore.setOnClickListener {
            ShareUtils.shareText(context, fg_webview.url)
        }
    }


    /**
     * Installs the WebViewClient that drives the loading view, the error tip and failure
     * reporting; no user agent string is set here.
     */
    private fun buildUserAgent() {
        fg_webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (fg_webview != null) {
                    fg_web_loading.visibility = View.VISIBLE
                }
            }

            // Request-based error callback: URLs accepted by isAppUrl stop after the loading view
            // is hidden, with no report and no error tip.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                if (fg_web_loading != null) {
                    fg_web_loading.visibility = View.GONE
                } else {
                    CrashReport.postCatchedException(Exception("exception on BaseWebViewFragment, loadingProgress = null"))
                }


                if (isAppUrl(request.url.toString()))
                    return
                val errorMessage = StringBuilder()
                // The WebResourceError getters need API 23, so older devices log fixed values; the
                // message reads like " code = -6  msg = net::ERR_CONNECTION_REFUSED".
                val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.errorCode else 66666
                val desp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.description.toString() else "null"
                errorMessage.append(" code = ")
                        .append(code)
                        .append("  msg = ")
                        .append(desp)
                KanasReporter.reportEventWithParams("web_on_error",
                        EditExportReporter.createParams(Pair("url", view.url)
                                , Pair("error_message", errorMessage.toString())
                                , Pair("", AppUtils.getDeviceId())
                                , Pair("phone_info", AppUtils.getDeviceInfo())
                        )
                )


                // Any other failed load swaps the page for a clickable retry tip.
                updateErrorState(true, activity?.getString(R.string.web_net_error_click_update), true)

            }


            // Older string overload; both overloads defer to handleUri, where true means the
            // WebView must not load the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUri(view, Uri.parse(url))
            }

            // A null URL or a false from handleUri falls back to the default handling, which lets
            // the WebView load it.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                if (uri != null && handleUri(view, uri))
                    return true
                return super.shouldOverrideUrlLoading(view, request)
            }


            // Unlike the error callbacks, this one does not call super before hiding the loading
            // view.
            override fun onPageFinished(view: WebView, url: String) {
                if (fg_web_loading != null) {
                    fg_web_loading.visibility = View.GONE
                } else {
                    CrashReport.postCatchedException(Exception("exception on BaseWebViewFragment, loadingProgress = null"))
                }
                // The close button appears only once there is history to leave, since back alone
                // would just step through pages.
                if (web_activity_close != null) {
                    if (view.canGoBack()) {

                        web_activity_close.visibility = View.VISIBLE
                    } else {
                        web_activity_close.visibility = View.GONE
                    }
                }

            }

            // Older error callback with the same flow as the request-based one, except a missing
            // loading view is logged as an event instead of a crash report.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (fg_web_loading != null) {
                    fg_web_loading.visibility = View.GONE
                } else {
                    KanasReporter.reportEvent("web_activity_view_null")
                }
                if (isAppUrl(failingUrl))
                    return
                val errorMessage = StringBuilder()
                errorMessage.append(" code = ")
                        .append(errorCode)
                        .append("  msg = ")
                        .append(description)
                KanasReporter.reportEventWithParams("web_on_error",
                        EditExportReporter.createParams(Pair("url", failingUrl)
                                , Pair("", AppUtils.getDeviceId())
                                , Pair("error_message", errorMessage.toString())
                                , Pair("phone_info", AppUtils.getDeviceInfo())
                        )
                )
                updateErrorState(true, activity?.getString(R.string.web_net_error_click_update), true)
            }


            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Falls back to the literal "null" so the report always has a url value.
                val url = view?.url ?: "null"

                // Certificate errors are never ignored; the default handling cancels the load
                super.onReceivedSslError(view, handler, error)
                KanasReporter.reportEventWithParams("web_on_ssl_error",
                        EditExportReporter.createParams(Pair("url", url)
                                , Pair("error_message", error.toString())
                                , Pair("", AppUtils.getDeviceId())
                                , Pair("phone_info", AppUtils.getDeviceInfo())))
            }

            // HTTP status errors are only reported; the page and the error tip are left as they
            // are. A null response is logged as "statueCode = null".
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
                val error = StringBuilder()
                error.append("statueCode = ")
                        .append(response?.statusCode)

                KanasReporter.reportEventWithParams("web_on_http_error",
                        EditExportReporter.createParams(Pair("url", view?.url)
                                , Pair("error_message", error.toString())
                                , Pair("", AppUtils.getDeviceId())
                                , Pair("phone_info", AppUtils.getDeviceInfo())
                        ))

            }

            // Returning true marks the renderer loss as handled so the app process keeps running;
            // the tip is shown disabled, so tapping it cannot try to reload the dead page.
            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                updateErrorState(true, activity?.getString(R.string.web_tips_page_error), false)

                val url = fg_webview.url ?: "null url"

                val ua = fg_webview.settings.userAgentString
                KanasReporter.reportEventWithParams("web_on_process_gone",
                        EditExportReporter.createParams(Pair("url", url)
                                , Pair("", AppUtils.getDeviceId())
                                , Pair("web_ua", ua)
                                , Pair("version_name", AppUtils.getVersionName())
                                , Pair("phone_info", AppUtils.getDeviceInfo())

                        )
                )

                // setRendererPriorityPolicy needs API 26; it binds the renderer's priority to this
                // WebView and lowers it while the view is not visible.
                if (Build.VERSION.SDK_INT >= 26) {
                    fg_webview.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
                }
                return true

            }
        }

    }

    private fun isAppUrl(url: String): Boolean {
        return url.startsWith("kwaiying://") || url.startsWith("")
    }

    /**
     * Returns true when the URI is consumed and the WebView must not load it; a null URI counts as
     * consumed, and URIs failing WebViewUtils.isAppHostUrl are left to the WebView.
     */
    private fun handleUri(view: WebView, uri: Uri?): Boolean {
        if (uri == null) {
            return true
        }

        if (!WebViewUtils.isAppHostUrl(uri)) {
            return false
        }
        val s = uri.toString()
        when {
            // Checks whether the com.smile.gifmaker package is installed and answers by calling
            // back into the page: a callback name "cb" gives "javascript:cb(<json>)", with the
            // JSON built by JsResultBuilder.
            s.startsWith("kwaiying://isappinstalled") -> {
                val callBackFunctionName = uri.getQueryParameter("")
                val isPackageInstalled = AppUtils.isPackageInstalled(context, "com.smile.gifmaker")
                view.loadUrl("javascript:${callBackFunctionName}(${JsResultBuilder.buildCallbackJson(isPackageInstalled, "", uri)})")
            }

            else -> {
                // Other app-host URIs with a scheme that pass the prefix check are opened through
                // AppUtils.openUri and consumed; the rest go back to the WebView.
                if (uri.scheme != null && uri.toString().startsWith(""))
                    AppUtils.openUri(context, null, uri)
                else
                    return false
            }
        }
        return true
    }

    /**
     * A download replaces navigation, so the loading view is hidden here too; callbacks with a
     * null URL start nothing.
     */
    private fun setupDownloadListener() {
        fg_webview.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (fg_web_loading != null) {
                fg_web_loading.visibility = View.GONE
            } else {
                CrashReport.postCatchedException(Exception("exception on BaseWebViewFragment, loadingProgress = null"))
            }
            if (url != null) {
                startDownload(url, contentDisposition, mimetype)
            }
        }
    }

    /**
     * BROWSABLE limits the ACTION_VIEW intent to activities that accept links opened from a
     * browser.
     */
    private fun openInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * The request runs on Wi-Fi only and never on metered networks, so it waits until Wi-Fi is
     * available. It lands in the public Downloads folder and shows a notification while running
     * and after it completes.
     */
    private fun startDownload(url: String, contentDisposition: String, mimetype: String) {

        val request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setAllowedOverMetered(false)
        request.setVisibleInDownloadsUi(true)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        // guessFileName combines the URL, Content-Disposition and MIME type, so ".../clip.mp4"
        // with no disposition header gives "clip.mp4".
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = (context?.getSystemService(Context.DOWNLOAD_SERVICE)) as DownloadManager
        try {
            downloadManager.enqueue(request)
        } catch (e: SecurityException) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
            // Fall back to the browser when the download manager refuses the request
            openInBrowser(url)
        }


    }


    /**
     * Does nothing once the views are gone, such as after the view is destroyed. The text is first
     * reset to the default retry message and then replaced by tips when it is non-null, so a null
     * tips shows that default. The enabled flag decides whether tapping the tip retries, and
     * exactly one of the tip and the WebView is visible afterwards.
     */
    protected fun updateErrorState(showError: Boolean, tips: String?, enabled: Boolean) {
        if (fg_web_error_tips == null || fg_webview == null) {
            return
        }
        fg_web_error_tips.setText(activity?.getString(R.string.web_net_error_click_update))
        if (tips != null) {
            fg_web_error_tips.text = tips
        }
        fg_web_error_tips.setEnabled(enabled)
        if (showError) {
            fg_web_error_tips.setVisibility(View.VISIBLE)
            fg_webview.setVisibility(View.GONE)
        } else {
            fg_web_error_tips.setVisibility(View.GONE)
            fg_webview.setVisibility(View.VISIBLE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
