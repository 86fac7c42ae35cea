/*
 * Routes calls from page script to native actions. callJs receives a method name and a JSON
 * parameter string and switches to the UI thread. It drops the call unless the loaded page passes
 * WebViewUtils.isAppHostUrl, then dispatches to one handler per method name. Each handler parses
 * its JSON with Gson and returns silently on a syntax error. Handlers that answer the page send a
 * JsResultBuilder result to the script function named in the request's callback field. The script
 * interfaces are added in onActivityCreated and removed in onDestroyView.
 */
package com.kwai.videoeditor.ui.fragment

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.kwai.kanas.KanasJsInterface
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebApp
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebDownload
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebNet
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebOpen
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebShare
import com.kwai.videoeditor.mvpModel.entity.webview.EntityWebTopBar
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.fragment_web.*

import java.io.File
import java.io.IOException

import unnamed.AppUtils
import unnamed.JsBridge
import unnamed.JsResultBuilder
import unnamed.WebViewUtils
import unnamed.ShareUtils
import unnamed.WebJsCallback
import unnamed.callJsFunction

/**
 * Passes itself to JsBridge in setupDownloadListener as the WebJsCallback for page calls.
 */
open class ProtocolWebFragment : WebFragment(), WebJsCallback {
    companion object {}

    override fun callJs(method: String, param: String) {
        // Handlers touch views and the WebView, so the work runs on the UI thread; if the fragment
        // has no activity, nothing runs at all.
        activity?.runOnUiThread {
            if (fg_webview == null) {
                // A missing web view is sent to the crash reporter rather than thrown, and the
                // call is dropped.
                CrashReport.postCatchedException(Exception("exception on ProtocolWebFragment fg_webView = null"))
                return@runOnUiThread
            } else {
                // Only pages accepted by the helper may call into the bridge
                val uri = Uri.parse(fg_webview.url)
                // The check uses the page loaded at the time of the call, so a page that fails
                // WebViewUtils.isAppHostUrl gets no bridge access at all.
                if (!WebViewUtils.isAppHostUrl(uri)) {
                    return@runOnUiThread
                }
            }
            // Unknown method names match no branch, so they have no effect and the page gets no
            // reply.
            when (method) {
                "call_go_back" -> {
                    // call_go_back steps back in the web view history, or lets the activity handle
                    // back when there is no history.
                    buildUserAgent()
                }

                "call_show_top_bar" -> {
                    // call_show_top_bar shows or hides the top bar.
                    openInBrowser(param)
                }

                "call_app_version" -> {
                    // call_app_version replies with the version name of the requested package.
                    isAppUrl(param)
                }

                "call_network" -> {
                    network(param)
                }

                "call_app_install" -> {
                    checkAppInstall(param)
                }

                "call_share" -> {
                    share(param)
                }

                "call_download" -> {
                    download(param)
                }

                "call_open" -> {
                    open(param)
                }

                "call_close_page" -> {
                    // call_close_page finishes the hosting activity.
                    configureWebView();
                }
            }
        }
    }

    private fun isAppUrl(data: String?) {
        val jsonObj =
            try {
                Gson().fromJson(data, EntityWebApp::class.java)
            } catch (e: JsonSyntaxException) {
                return
            }
        val callback = jsonObj.callback
        // Without a callback nothing is sent. A missing or empty app field still replies, passing
        // a null version to buildTargetVersionJson.
        callback?.let {
            val packageName = jsonObj.app
            var version: String? = null
            if (!packageName.isNullOrEmpty()) {
                version = AppUtils.getPackageVersionName(packageName!!)
            }

            val targetVersionInfo = JsResultBuilder.buildTargetVersionJson(version)
            if (fg_webview != null) {
                fg_webview.callJsFunction(it, targetVersionInfo)
            } else {
                CrashReport.postCatchedException(Exception("exception on KwaiwebFragment , method = getAPPVersion ,mWebView = null"))
            }
        }
    }

    private fun openInBrowser(data: String?) {
        val entityWebShowTopBar = try {
            Gson().fromJson(data, EntityWebTopBar::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }
        val show = entityWebShowTopBar.show

        // A missing show field leaves the top bar as it is.
        show?.let {
            if (show) {
                //显示
                fg_webview_topbar.visibility = View.VISIBLE
            } else {
                fg_webview_topbar.visibility = View.GONE
            }
        }
    }

    private fun configureWebView() {
        activity?.finish()
    }

    private fun share(data: String?) {
        val entityWebShare = try {
            Gson().fromJson(data, EntityWebShare::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }
        // Without a msg, the current page URL is shared instead.
        if (null == entityWebShare.msg) {
            ShareUtils.shareText(
                activity as Context?,
                fg_webview.url
            )
        } else {
            ShareUtils.shareText(
                activity as Context?,
                entityWebShare.msg
            )
        }
    }

    private fun buildUserAgent() {
        if (fg_webview.canGoBack()) {
            fg_webview.goBack()
        } else {
            activity?.onBackPressed()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupDownloadListener()
    }

    private fun setupDownloadListener() {
        // Registers the bridge under kwaiying and the Kanas interface under its own name;
        // onDestroyView removes exactly these two names, so both places must change together.
        val jsBridge = JsBridge(this)
        fg_webview.addJavascriptInterface(jsBridge, "kwaiying")
        fg_webview.addJavascriptInterface(KanasJsInterface(fg_webview), KanasJsInterface.NAME)
    }

    private fun checkAppInstall(data: String?) {
        val entityWebApp = try {
            Gson().fromJson(data, EntityWebApp::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        entityWebApp.callback?.let {
            val packageName = entityWebApp.app
            // A missing or empty package name answers not installed without querying the package
            // manager.
            val isInstalled = if (!packageName.isNullOrEmpty()) {
                AppUtils.isPackageInstalled(activity as Context?, packageName!!)
            } else
                false

            val installInfo = JsResultBuilder.buildInstallJson(isInstalled)

            if (fg_webview != null) {
                fg_webview.callJsFunction(it, installInfo)
            } else {
                CrashReport.postCatchedException(Exception("exception on KwaiwebFragment , method = isAppInstall,mWebView = null"))
            }
        }
    }

    private fun download(data: String?) {
        val mEntityWebDownload = try {
            Gson().fromJson(data, EntityWebDownload::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        // Both url and mimeType are required, or nothing is downloaded. A missing fileName becomes
        // an empty relative path.
        if (mEntityWebDownload.url != null && mEntityWebDownload.mimeType != null) {
            startDownload(
                mEntityWebDownload.url!!,
                mEntityWebDownload.mimeType!!, mEntityWebDownload.fileName ?: ""
            )
        }
    }

    private fun startDownload(url: String, mimeType: String, filter: String) {
        val baseDir = (activity as Context?)?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // The file name is a path under the app's external Downloads folder. A name such as "../x"
        // resolves outside that folder and is rejected before any request is built.
        if (baseDir != null && !isInsideDir(baseDir, filter)) {
            return
        }
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)

        if (WebViewUtils.isMediaMimeType(mimeType)) {
            // Only media MIME types are offered to the media scanner.
            request.allowScanningByMediaScanner()
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The target is the app-specific external Downloads folder, under the checked file name.
        request.setDestinationInExternalFilesDir(
            activity as Context?,
            Environment.DIRECTORY_DOWNLOADS,
            filter
        )
        request.setMimeType(mimeType)
        request.setVisibleInDownloadsUi(true)

        val dm = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.enqueue(request)
    }

    private fun isInsideDir(baseDir: File, subPath: String): Boolean {
        return try {
            // Canonical forms resolve ".." and symlinks, so with base /d/dl the path "a/../../x"
            // becomes /d/x and fails. Appending the separator stops a sibling such as /d/dl2 from
            // matching /d/dl. An IOException counts as outside.
            val base = baseDir.canonicalFile
            val target = File(base, subPath).canonicalFile
            target == base || target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun open(data: String?) {
        val mEntityWebOpen = try {
            Gson().fromJson(data, EntityWebOpen::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        val url = mEntityWebOpen.url
        if (url != null) {
            // Defaults are top bar shown and a white background. Both are always appended as query
            // parameters.
            val isShowTopBar = mEntityWebOpen.showTopBar ?: true
            val bgColor = mEntityWebOpen.bgColor ?: "#FFFFFF"

            val uriBuilder = Uri.parse(url).buildUpon()
            uriBuilder.appendQueryParameter("showTopBar", isShowTopBar.toString())
            uriBuilder.appendQueryParameter("bgColor", bgColor)
            val uri = uriBuilder.build()
            val protocol = uri.scheme
            // Schemes starting with kwai go to AppUtils.openUri with the not-installed toast text.
            // All other schemes go to WebViewUtils.openIntentUrl with the original url, without
            // the appended parameters.
            if (protocol?.startsWith("kwai") == true) {
                AppUtils.openUri(
                    activity as Context?,
                    activity?.getString(R.string.toast_not_install), uri
                )
            } else {
                activity?.let {
                    WebViewUtils.openIntentUrl(
                        it,
                        url
                    )
                } ?: return
            }
        }
    }

    private fun network(data: String?) {
        val mEntityWebNet = try {
            Gson().fromJson(data, EntityWebNet::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }


        val callback = mEntityWebNet.callback

        // No reply is sent when the fragment is detached, because reading the network state needs
        // the activity.
        if (callback != null && activity != null) {
            val networkInfo = JsResultBuilder
                .buildStateJson(WebViewUtils.getNetworkState(activity!!))
            fg_webview.callJsFunction(callback, networkInfo)
        }
    }

    override fun onDestroyView() {
        // Removes the two names added in setupDownloadListener while the view still exists, before
        // the base class tears it down.
        fg_webview.removeJavascriptInterface("kwaiying")
        fg_webview.removeJavascriptInterface(KanasJsInterface.NAME)

        super.onDestroyView()
    }
}
