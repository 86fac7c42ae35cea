// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin does not run with Kotlin 1.9.25): the views of layout/fragment_confirm_dialog that ConfirmDialogFragment and ShareTipsDialogFragment use.
package kotlinx.android.synthetic.main.fragment_confirm_dialog

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.title_text get() = SyntheticViews.find<TextView>(this, R.id.title_text)
val Fragment.content_text get() = SyntheticViews.find<TextView>(this, R.id.content_text)
val Fragment.tv_btn_left get() = SyntheticViews.find<TextView>(this, R.id.tv_btn_left)
val Fragment.tv_btn_right get() = SyntheticViews.find<TextView>(this, R.id.tv_btn_right)
val Fragment.divider_line get() = SyntheticViews.find<View>(this, R.id.divider_line)
