/*
 * A bottom-anchored dialog that offers a switch to the senior editing mode or a cancel, and logs
 * the outcome when it closes. newInstance stores the current edit mode in the arguments. A click
 * on the senior option notifies the listener and flips selectResult to "YES" before dismissing.
 * onDismiss then reports an "edit_switch_adv" event carrying that choice and the mode. Any other
 * way of closing leaves "NO".
 */
package com.kwai.videoeditor.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.BaseDialogFragment
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.main.fragment_dialog_editmode_switch.*
import unnamed.DialogWindowHelper
import unnamed.EditExportReporter
import unnamed.KanasReporter

class EditModeSwitchFragment : BaseDialogFragment() {

    /**
     * Without arguments the mode falls back to 6. It is only used as the reported "type".
     */
    private val videoEditModeLazy = lazy { arguments?.getInt("video_edit_mode") ?: 6 }
    // Listener is the parent fragment if it implements the interface, otherwise the activity
    private val dialogInterfaceLazy = lazy<EditModeSwitchDialogInterface?> {
        // Same lookup order as the other dialogs: the parent fragment wins over the activity, and
        // a null result is cached.
        var fragment = parentFragment
        if (fragment is EditModeSwitchDialogInterface) {
            return@lazy fragment
        }

        val act = activity
        if (act is EditModeSwitchDialogInterface) {
            return@lazy act
        } else {
            null
        }
    }

    private val videoEditMode by videoEditModeLazy
    private val dialogInterface by dialogInterfaceLazy

    /**
     * Stays "NO" unless the senior option is clicked, so cancel, back press or an outside touch
     * all report "NO".
     */
    private var selectResult = "NO"

    companion object {
        fun newInstance(videoEditMode: Int): EditModeSwitchFragment {
            val instance = EditModeSwitchFragment()
            val bundle = Bundle()
            bundle.putInt("video_edit_mode", videoEditMode)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.kwai.videoeditor.R.layout.fragment_dialog_editmode_switch, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //SeniorMode
        dailog_editmode_change_senior.setOnClickListener {
            dialogInterface?.onSeniorModeSelected(this@EditModeSwitchFragment)
            // Must be set before dismissAllowingStateLoss, because onDismiss reads it to build the
            // report.
            selectResult = "YES"
            dismissAllowingStateLoss()
        }

        //取消
        dialog_main_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }


    override fun onStart() {
        super.onStart()
        // Window styling lives in a helper but still runs on each onStart, once the dialog window
        // exists.
        setupDialogWindow()
    }

    private fun setupDialogWindow() {
        //设置mask
        DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        //设置大小
        DialogWindowHelper.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置位置
        DialogWindowHelper.setGravity(this, Gravity.BOTTOM)
        //设置边框透明，覆盖掉默认的白色边框
        DialogWindowHelper.setBackground(this, ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Report is sent before super.onDismiss. For example, mode 3 closed via cancel sends
        // select=NO, type="3".
        KanasReporter.reportEventWithParams("edit_switch_adv", EditExportReporter.createParams(Pair("select",selectResult), Pair("type", videoEditMode.toString())))
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface EditModeSwitchDialogInterface {

        /**
         * Fires only from the senior option, and always before the dialog dismisses.
         */
        fun onSeniorModeSelected(dialogFragment: EditModeSwitchFragment)

    }
}
