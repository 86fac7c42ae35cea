/*
 * A bottom-anchored dialog that shows an optional title and up to two text buttons, and reports
 * button clicks to a listener. newInstance packs the texts into the arguments Bundle. The lazy
 * properties read those arguments back on first use. onViewCreated hides the rows whose text is
 * empty and wires the clicks. onStart then styles the window. Each text button calls the listener
 * first and then dismisses with dismissAllowingStateLoss. Cancel only dismisses.
 */
package com.kwai.videoeditor.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.BaseDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.main.fragment_dialog_camera_complete.*
import unnamed.DialogWindowHelper

class CameraCompleteDialogFragment : BaseDialogFragment() {

    /**
     * A missing Bundle or a missing key yields an empty string, which onViewCreated treats as the
     * signal to hide that row.
     */
    private val titleLazy = lazy { arguments?.getString("title") ?: "" }
    private val text1Lazy = lazy { arguments?.getString("text1") ?: "" }
    private val text2Lazy = lazy { arguments?.getString("text2") ?: "" }
    // Listener is the parent fragment if it implements the interface, otherwise the activity
    private val dialogInterfaceLazy = lazy<CameraCompleteDialogInterface?> {
        var fragment = parentFragment
        if (fragment is CameraCompleteDialogInterface) {
            return@lazy fragment
        }

        val act = activity
        if (act is CameraCompleteDialogInterface) {
            return@lazy act
        } else {
            null
        }
    }

    val title: String by titleLazy
    private val text1 by text1Lazy
    private val text2 by text2Lazy
    /**
     * Resolved on the first click and cached by lazy, so a null result stays null for the life of
     * this instance and later clicks only dismiss.
     */
    private val dialogInterface by dialogInterfaceLazy


    companion object {
        /**
         * The btnText1 value is stored under "text1". A null text2 reads back as "" and the second
         * row is hidden, so passing null gives a one-button dialog.
         */
        fun newInstance(tag: String, title: String, btnText1: String, text2: String?): CameraCompleteDialogFragment {
            val instance = CameraCompleteDialogFragment()
            val bundle = Bundle()
            bundle.putString("tag", tag)
            bundle.putString("title", title)
            bundle.putString("text1", btnText1)
            bundle.putString("text2", text2)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.kwai.videoeditor.R.layout.fragment_dialog_camera_complete, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //标题
        if (title.isNotEmpty()) {
            // Empty title hides the whole title container, not just the text view.
            dialog_title.text = title
        } else {
            dialog_title_ll.setVisibility(View.GONE)
        }

        //文字一
        if (text1.isNotEmpty()) {
            dialog_view1_tv.text = text1
        } else {
            dialog_view_ll1.setVisibility(View.GONE)
        }
        // The listener is attached even when the row is hidden, which is harmless because a GONE
        // view receives no clicks. The callback runs before dismissal, while the fragment is still
        // attached.
        dialog_view1_tv.setOnClickListener {
            dialogInterface?.onFirstButtonClick(this@CameraCompleteDialogFragment)
            dismissAllowingStateLoss()
        }

        //文字二
        if (text2.isNotEmpty()) {
            dialog_view2_tv.text = text2
        } else {
            dialog_view_ll2.setVisibility(View.GONE)
        }
        dialog_view2_tv.setOnClickListener {
            dialogInterface?.onSecondButtonClick(this@CameraCompleteDialogFragment)
            dismissAllowingStateLoss()
        }


        //取消
        dialog_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        // Window attributes are set here rather than in onCreateView because the dialog window
        // exists by onStart, and they are reapplied on every start.
        super.onStart()
        //设置mask
        DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        //设置大小
        DialogWindowHelper.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置位置
        DialogWindowHelper.setGravity(this, Gravity.BOTTOM)
        //设置边框透明，覆盖掉默认的白色边框
        DialogWindowHelper.setBackground(this, ColorDrawable(Color.TRANSPARENT))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each callback receives this dialog, so a receiver can read its public title to tell
     * instances apart.
     */
    interface CameraCompleteDialogInterface {

        fun onFirstButtonClick(dialogFragment: CameraCompleteDialogFragment)

        fun onSecondButtonClick(dialogFragment: CameraCompleteDialogFragment)

    }
}
