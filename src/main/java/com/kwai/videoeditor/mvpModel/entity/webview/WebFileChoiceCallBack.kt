/*
 * Groups a WebView ValueCallback that receives chosen Uri arrays with non-null image and video
 * path strings; not Serializable.
 */
package com.kwai.videoeditor.mvpModel.entity.webview

import android.net.Uri
import android.webkit.ValueCallback

data class WebFileChoiceCallBack(val callBack: ValueCallback<Array<Uri>>,
                           val imageValueCallBackPath: String,
                           val videoValueCallBackPath: String)
