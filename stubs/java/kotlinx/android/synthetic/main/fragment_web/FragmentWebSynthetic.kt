// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin does not run with Kotlin 1.9.25): the views of layout/fragment_web (the same ids as layout/fragment_webview, which BaseWebFragment inflates) that WebFragment and ProtocolWebFragment use.
package kotlinx.android.synthetic.main.fragment_web

import android.support.v4.app.Fragment
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.fg_webview get() = SyntheticViews.find<WebView>(this, R.id.fg_webview)
val Fragment.fg_webview_topbar get() = SyntheticViews.find<RelativeLayout>(this, R.id.fg_webview_topbar)
val Fragment.fg_web_loading get() = SyntheticViews.find<ProgressBar>(this, R.id.fg_web_loading)
val Fragment.fg_web_error_tips get() = SyntheticViews.find<TextView>(this, R.id.fg_web_error_tips)
val Fragment.web_activity_back get() = SyntheticViews.find<ImageView>(this, R.id.web_activity_back)
val Fragment.web_activity_close get() = SyntheticViews.find<ImageView>(this, R.id.web_activity_close)
val Fragment.web_activity_sharmore get() = SyntheticViews.find<ImageView>(this, R.id.web_activity_sharmore)
