// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin does not run with Kotlin 1.9.25): the views of layout/fragment_dialog_camera_complete that CameraCompleteDialogFragment uses.
package kotlinx.android.synthetic.main.fragment_dialog_camera_complete

import android.support.v4.app.Fragment
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.dialog_title get() = SyntheticViews.find<TextView>(this, R.id.dialog_title)
val Fragment.dialog_title_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.dialog_title_ll)
val Fragment.dialog_view1_tv get() = SyntheticViews.find<TextView>(this, R.id.dialog_view1_tv)
val Fragment.dialog_view_ll1 get() = SyntheticViews.find<LinearLayout>(this, R.id.dialog_view_ll1)
val Fragment.dialog_view2_tv get() = SyntheticViews.find<TextView>(this, R.id.dialog_view2_tv)
val Fragment.dialog_view_ll2 get() = SyntheticViews.find<LinearLayout>(this, R.id.dialog_view_ll2)
val Fragment.dialog_cancel get() = SyntheticViews.find<TextView>(this, R.id.dialog_cancel)
