// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin does not run with Kotlin 1.9.25): the views of layout fragment_dialog_editmode_switch that EditModeSwitchFragment uses.
package kotlinx.android.synthetic.main.fragment_dialog_editmode_switch

import android.support.v4.app.Fragment
import android.widget.TextView
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.dailog_editmode_change_senior get() = SyntheticViews.find<TextView>(this, R.id.dailog_editmode_change_senior)

val Fragment.dialog_main_cancel get() = SyntheticViews.find<TextView>(this, R.id.dialog_main_cancel)
