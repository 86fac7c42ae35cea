/*
 * Web screen built on ProtocolWebFragment that sets up its WebView when the activity is created.
 * It first sets cookies, then applies the top bar, background and title from string arguments,
 * then installs a WebChromeClient, and finally loads url. The chrome client updates the title from
 * page titles. For pages whose URL passes WebViewUtils.isAppHostUrl, it answers file chooser
 * requests itself. Such a request asks for camera permission, prepares image and video capture
 * paths, and launches a chooser whose result onActivityResult turns into a URI for the page.
 * requestCode and fileChoiceCallBack link the launch to its result.
 */
package com.kwai.videoeditor.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.mvpModel.entity.webview.WebFileChoiceCallBack
import java.io.File
import java.util.Objects
import unnamed.FileUtil
import unnamed.Interceptable
import unnamed.WebViewUtils
import unnamed.WebCookieSetter

open class KwaiWebFragment : ProtocolWebFragment(), Interceptable {

    /**
     * Starts at a random value and is incremented per chooser request, so each request gets its
     * own image and video file paths.
     */
    private var requestId = EditorSdk2Utils.getRandomID()
    // incremented for every file chooser request
    private var requestCode = 1234
    /**
     * Holds the page's callback and the two prepared paths from launching the chooser until its
     * matching result, then is cleared.
     */
    private var fileChoiceCallBack: WebFileChoiceCallBack? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Cookies are set before loadUrl at the end of this method, so the first page request is
        // made after they are in place.
        setupDownloadListener()
        buildUserAgent()
        setupChromeClient()
        var webView: WebView = requireView().findViewById(R.id.fg_webview)
        webView.loadUrl(url)
    }

    /**
     * Applies top bar visibility, background colour and title from the arguments, in that order.
     */
    private fun buildUserAgent() {
        setupTopBar()
        setupBackground()
        setupTitle()
    }

    private fun setupDownloadListener() {
        var webView: WebView = requireView().findViewById(R.id.fg_webview)
        WebCookieSetter.setCookiesForWebView(webView)
    }

    private fun setupTopBar() {
        val arguments = arguments ?: return
        val showTopBar = arguments!!.getString("showTopBar")
        var mTopBar: RelativeLayout = requireView().findViewById(R.id.fg_webview_topbar)
        // Only text that String.toBoolean reads as true (case-insensitive "true") shows the bar;
        // for example "yes" or a missing value hides it.
        mTopBar.visibility = if (showTopBar != null && showTopBar!!.toBoolean()) View.VISIBLE else View.GONE

    }

    private fun setupBackground() {
        val arguments = arguments ?: return
        val colorStr = arguments!!.getString("bgColor")
        // Without bgColor, the white colour resource is used. A given value goes through
        // Color.parseColor, which accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse.
        if (colorStr == null) {
            val context = context
            if (context != null) {
                val color = ContextCompat.getColor(context, R.color.white)
                requireView().findViewById<WebView>(R.id.fg_webview).setBackgroundColor(color)
            }
        } else {
            requireView().findViewById<WebView>(R.id.fg_webview).setBackgroundColor(Color.parseColor(colorStr))
        }
    }

    private fun setupTitle() {

        // requireNonNull throws NullPointerException when the fragment has no arguments. Otherwise
        // the title view is set only when a title argument exists.
        if (Objects.requireNonNull<Bundle>(arguments).getString("title") != null) {
            val title = requireView().findViewById<TextView>(R.id.web_activity_title)
            title!!.text = arguments?.getString("title")
        }
    }

    private fun setupChromeClient() {
        var webView: WebView = requireView().findViewById(R.id.fg_webview)
            webView!!.webChromeClient = object : WebChromeClient() {
                // A page title is shown only when it does not occur inside the page URL. For
                // example, a title equal to part of the address is ignored, and the argument title
                // stays.
                override fun onReceivedTitle(view: WebView, title: String?) {
                    super.onReceivedTitle(view, title)
                    if (this@KwaiWebFragment.view?.findViewById<TextView>(R.id.web_activity_title) != null
                            && title != null) {

                        val url: String = view.url

                        if (!url.contains(title)) {

                            requireView().findViewById<TextView>(R.id.web_activity_title).text = title
                        }
                    }
                }

                // Returning true means the callback will be answered here; other pages get
                // WebChromeClient's default, which returns false.
                override fun onShowFileChooser(
                        webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                        fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                    if (webView.url != null) {
                        val uri = Uri.parse(webView.url)
                        if (WebViewUtils.isAppHostUrl(uri)) {
                            requestFileChooser(filePathCallback, fileChooserParams)
                            return true
                        }
                    }

                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                }

            }
    }

    /**
     * Casts the host activity to BaseActivity, so any other host type throws ClassCastException.
     * The camera permission gates the chooser, and every outcome except a successful launch
     * answers the page with null at once.
     */
    private fun requestFileChooser(filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: WebChromeClient.FileChooserParams) {
        val activity1 = this.activity as BaseActivity<*>
        activity1.requestPermissions(object : BaseActivity.PermissionListener {
            override fun onGranted() {
                // Both counters advance before use: the new requestCode is what onActivityResult
                // compares against, and the new requestId names the capture files.
                requestCode++
                requestId++
                var imageFilePath = WebViewUtils.getImageFilePath(requestId)
                var videoFilePath = WebViewUtils.getVideoFilePath(requestId)
                // Stored before launching so onActivityResult can reach the paths; a newer request
                // replaces an older pending one.
                fileChoiceCallBack = WebFileChoiceCallBack(filePathCallback, imageFilePath, videoFilePath)

                val imageFileUri = Uri.fromFile(File(imageFilePath))
                val videoFileUri = Uri.fromFile(File(videoFilePath))

                val dialogTitle = getString(R.string.choice_operate)

                try {
                    val intent = WebViewUtils.createFileChooserIntent(dialogTitle, fileChooserParams, imageFileUri, videoFileUri)
                    if (intent == null) {
                        // No accept types: nothing to choose from, the page gets an empty answer.
                        filePathCallback.onReceiveValue(null)
                        return
                    }
                    this@KwaiWebFragment.startActivityForResult(intent, requestCode)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    filePathCallback.onReceiveValue(null)
                }
            }

            override fun onDenied(deniedPerms: List<String>) {
                // The page's chooser is answered so it does not wait forever.
                filePathCallback.onReceiveValue(null)
            }
        }, getString(R.string.camera_permission_tips), Manifest.permission.CAMERA)
    }

    /**
     * Returns true after moving back one page in the WebView history, and false when there is no
     * earlier page.
     */
    override fun configureWebView(): Boolean {
        if (requireView().findViewById<WebView>(R.id.fg_webview).canGoBack()) {
            requireView().findViewById<WebView>(R.id.fg_webview).goBack()
            return true
        }
        return false
    }

    /**
     * A result is handled only when a callback is pending and the code matches the latest request.
     * The callback is then cleared, so a repeated result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(this.requestCode, resultCode, data)
        if (fileChoiceCallBack != null && requestCode == this.requestCode) {
            handleFileChooserResult(fileChoiceCallBack!!, resultCode, data)
            fileChoiceCallBack = null
        }
    }

    private fun handleFileChooserResult(back: WebFileChoiceCallBack, resultCode: Int, data: Intent?){
        var fileChooserParams = back.callBack
        if (resultCode == Activity.RESULT_OK) {
            // With a content URI in the result data that URI is used. Without one, a capture is assumed
            // and the prepared files are checked, image before video.
            if (data?.data != null) {
                val result = data!!.data
                if (result != null) {
                    fileChooserParams!!.onReceiveValue(arrayOf(result))
                } else {
                    fileChooserParams!!.onReceiveValue(null)
                }
            } else {
                val imagePath = back.imageValueCallBackPath
                val videoPath = back.videoValueCallBackPath
                // An existing image file takes precedence over the video file. The found file is
                // sent to the media scanner before its file URI is passed to the page; if neither
                // exists, the page gets null.
                if (FileUtil.fileExists(imagePath)) {
                    val uri = Uri.fromFile(File(imagePath))

                    Objects.requireNonNull(activity)?.sendBroadcast(Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://$imagePath")))

                    fileChooserParams!!.onReceiveValue(arrayOf(uri))
                }
                else if (FileUtil.fileExists(videoPath)) {
                    val uri = Uri.fromFile(File(videoPath))

                    Objects.requireNonNull(activity)?.sendBroadcast(Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://$videoPath")))

                    fileChooserParams!!.onReceiveValue(arrayOf(uri))
                }
                else {
                    fileChooserParams!!.onReceiveValue(null)
                }
            }

        } else {
            // Any non-OK result, such as a cancel, answers the page with null.
            fileChooserParams!!.onReceiveValue(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
