/*
 * Collects WebView helpers. They match a URI host against a fixed list of domain suffixes, report
 * connectivity as a small code, launch intent: and android-app: links, and name export files for
 * captured images and videos. The main helper builds the file chooser Intent for a WebChromeClient
 * file-input request. It checks the page's accept types and chooses the system picker, a gallery
 * pick with camera capture, or a combined image and video chooser, with camera output written to
 * the Uris the caller passes in.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.format.DateFormat
import android.webkit.WebChromeClient

import java.net.URISyntaxException
import java.util.Calendar

object WebViewUtils {

    private val APP_HOSTS = listOf(
        ".clipshare.example",
        ".fastclip.example",
        ".shortreel.example",
        ".reelmedia.example",
        ".cutstudio.example",
        ".cutstudio-cn.example",
        ".cut-studio.example",
        ".cut-studio-cn.example",
        ".clipshare.example",
        ".icutstudio.example",
        ".animeportal.example",
    )

    /**
     * Matching is by suffix including the leading dot, so "m.cutstudio.example" matches but the
     * bare host "cutstudio.example" does not; a URI with no host returns false.
     */
    fun isAppHostUrl(url: Uri): Boolean {
        val host = url.host ?: return false
        for (appHost in APP_HOSTS) {
            if (host.endsWith(appHost)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns 0 when not connected, 1 on Wi-Fi and 2 for any other connection.
     */
    fun getNetworkState(ctx: Context): Int {
        if (!NetworkUtils.isNetworkConnected(ctx)) {
            return 0
        }
        return if (NetworkUtils.isWifiConnected(ctx)) {
            1
        } else {
            2
        }
    }

    fun openIntentUrl(ctx: Activity, url: String) {
        val intent = try {
            if (url.startsWith("android-app://")) {
                Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME)
            } else {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            }
        } catch (e: URISyntaxException) {
            // A malformed URI is logged, and the method returns without opening anything.
            Logger.error("WebViewUtils", "Parse Web Intent failed")
            null
        } ?: return

        // Adding CATEGORY_BROWSABLE and clearing component and selector means the link can start
        // only an activity matched by its action, data and categories, not one it names
        // explicitly.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        // If no activity resolves, nothing is started, so startActivity is never called for an
        // intent nobody handles.
        val resolve = ctx.packageManager.resolveActivity(intent, 0)
        if (resolve != null) {
            ctx.startActivity(intent)
        }
    }

    fun getAppHosts(): List<String> = APP_HOSTS

    fun getImageFilePath(time: Long): String {
        val timeStamp: String = DateFormat.format(
            "yyyyMMdd_hhmmss",
            Calendar.getInstance()
        ).toString()
        // With time 42, the file is IMG_<timestamp>_42.jpg in the export directory.
        val imageFileName = "IMG_" + timeStamp + "_" + time + ".jpg"
        return FileUtil.joinPath(StoragePaths.getExportDir(), imageFileName)
    }

    fun getVideoFilePath(time: Long): String {
        val timeStamp: String = DateFormat.format(
            "yyyyMMdd_hhmmss",
            Calendar.getInstance()
        ).toString()
        // time appears before and after the timestamp, for example VIDEO_42_<timestamp>_42.mp4.
        val imageFileName = "VIDEO_" + time + "_" + timeStamp + "_" + time + ".mp4"
        return FileUtil.joinPath(StoragePaths.getExportDir(), imageFileName)
    }

    fun createFileChooserIntent(
        chooserTitle: String,
        fileChooserParams: WebChromeClient.FileChooserParams,
        imageUri: Uri,
        videoUri: Uri
    ): Intent? {
        val accepts = fileChooserParams.acceptTypes
        // A null or empty accept list gives null, which the caller has to handle.
        if (accepts.isNullOrEmpty()) {
            return null
        }
        val acceptsImage = accepts.acceptsImage()
        val acceptsVideo = accepts.acceptsVideo()
        // Matching uses prefixes that include the wildcard, so "image/png" or an empty string
        // counts as another type, and any such type leads to the plain system chooser.
        val acceptsOthers = accepts.acceptsOtherTypes()
        if (acceptsOthers) {
            // 仅打开文件选择器
            return fileChooserParams.createIntent()
        } else if (acceptsImage && acceptsVideo) {
            // 打开文件选择器和拍照
            val getContentIntent = Intent.createChooser(
                Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*")),
                chooserTitle
            )


            // Both capture intents write to the caller's Uris and are offered next to the picker
            // through EXTRA_INITIAL_INTENTS.
            val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)

            val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

            return getContentIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                arrayOf(takeVideoIntent, takePhotoIntent)
            )
        } else if (acceptsImage) {
            return createChooserIntent(
                chooserTitle,
                imageUri,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.ACTION_IMAGE_CAPTURE
            )
        } else if (acceptsVideo) {
            return createChooserIntent(
                chooserTitle,
                videoUri,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.ACTION_VIDEO_CAPTURE
            )
        } else {
            return fileChooserParams.createIntent()
        }
    }

    /**
     * Wraps an ACTION_PICK over the given MediaStore collection in a chooser and adds one capture
     * intent built from mediaAction, whose result goes to outputUri.
     */
    private fun createChooserIntent(
        chooserTitle: String,
        outputUri: Uri,
        mediaType: Uri,
        mediaAction: String
    ): Intent {
        val getContentIntent = Intent.createChooser(
            Intent(Intent.ACTION_PICK, mediaType),
            chooserTitle
        )

        val takePhotoIntent = Intent(mediaAction)
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        return getContentIntent.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            arrayOf(takePhotoIntent)
        )
    }

    private fun Array<String>.acceptsImage(): Boolean {
        return any { it.startsWith("image/*") }
    }

    private fun Array<String>.acceptsVideo(): Boolean {
        return any { it.startsWith("video/*") }
    }


    // 非视频 非图片
    private fun Array<String>.acceptsOtherTypes(): Boolean {
        return any { !it.startsWith("video/*") && !it.startsWith("image/*") }
    }

    /**
     * Accepts video, audio and image types by prefix, so "audio/mpeg" is true and
     * "application/pdf" is false.
     */
    fun isMediaMimeType(mimeType: String): Boolean {
        return mimeType.startsWith("video/") || mimeType.startsWith("audio/")
                || mimeType.startsWith("image/")
    }

}
