// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin does not run with Kotlin 1.9.25): the views of layout fragment_unlock_free_trailer_dialog that UnlockFreeTrailerFragment uses.
package kotlinx.android.synthetic.main.fragment_unlock_free_trailer_dialog

import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.unlock_free_trailer_close get() = SyntheticViews.find<ImageView>(this, R.id.unlock_free_trailer_close)

val Fragment.unlock_free_trailer_go_wechat get() = SyntheticViews.find<TextView>(this, R.id.unlock_free_trailer_go_wechat)
