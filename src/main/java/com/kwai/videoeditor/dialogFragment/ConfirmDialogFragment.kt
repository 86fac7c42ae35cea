/*
 * Shows a full-screen confirm dialog whose title, content and two button labels come from the
 * arguments bundle that newInstance fills. onViewCreated reads those arguments, hides an empty
 * content text or button, and wires the two buttons. Each click reports to a listener taken from
 * the parent fragment or the host activity, records a result code and dismisses. onDismiss then
 * passes that code to the same listener. The bundle keys must match between newInstance and
 * onViewCreated, and subclasses that write their own bundles reuse them.
 */
package com.kwai.videoeditor.dialogFragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.BaseDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.kwai.videoeditor.R
import kotlinx.android.synthetic.main.fragment_confirm_dialog.*
import unnamed.DialogWindowHelper

open class ConfirmDialogFragment : BaseDialogFragment(){

    lateinit var dialogTag : String

    /**
     * Stays 0 when the dialog closes without a button click, and onDismissed then receives 0.
     */
    private var resultCode = 0 //0没有操作，1点击确定了，2点击取消了

    /**
     * The parent fragment is checked before the activity, and the lazy caches the first answer, so
     * the listener is fixed at the first click or dismissal; a null result means every callback is
     * skipped.
     */
    private val dialogInterfaceLazy = lazy {
        when {
            parentFragment is ConfirmDialogInterface -> parentFragment as ConfirmDialogInterface
            activity is ConfirmDialogInterface -> activity as ConfirmDialogInterface
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        DialogWindowHelper.setLayout(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "tag" argument gives an empty string, so the lateinit field is always set once
        // the view exists; reading it earlier throws.
        this.dialogTag = arguments?.getString("tag") ?: ""
        title_text.setText(arguments?.getString("title"))
        content_text.setText(arguments?.getCharSequence("content"))
        tv_btn_left.setText(arguments?.getString("negative_btn_text"))
        tv_btn_right.setText(arguments?.getString("positive_btn_text"))
        title_text.paint.isFakeBoldText = true
        // An empty title keeps whatever visibility the layout gives it; only a non-empty title is
        // forced visible.
        if (!title_text.text.isNullOrEmpty()) {
            title_text.visibility = View.VISIBLE
        }
        if (content_text.text.isNullOrEmpty()) {
            content_text.visibility = View.GONE
        } else {
            content_text.visibility = View.VISIBLE
        }
        // The divider goes with the left button, so a dialog with only the right button shows no
        // separator.
        if (tv_btn_left.text.isNullOrEmpty()) {
            tv_btn_left.visibility = View.GONE
            divider_line.visibility = View.GONE
        } else {
            tv_btn_left.visibility = View.VISIBLE
            divider_line.visibility = View.VISIBLE
        }

        if (tv_btn_right.text.isNullOrEmpty()) {
            tv_btn_right.visibility = View.GONE
        } else {
            tv_btn_right.visibility = View.VISIBLE
        }

        tv_btn_left.setOnClickListener {
            // The listener runs before the code is set and the dialog dismissed, so its
            // onDismissed call that follows receives 2.
            resolveDialogInterface()?.onNegativeClick(this)
            resultCode = 2
            dismissAllowingStateLoss()
        }
        tv_btn_right.setOnClickListener {
            resolveDialogInterface()?.onPositiveClick(this)
            resultCode = 1
            dismissAllowingStateLoss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs for every dismissal, including those started by the button handlers, so onDismissed
     * always comes after onPositiveClick or onNegativeClick when a button was used.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        resolveDialogInterface()?.onDismissed(this, resultCode)
    }

    private fun resolveDialogInterface(): ConfirmDialogInterface? {
        return dialogInterfaceLazy.value
    }

    companion object {
        /**
         * Java callers get overloads that drop the trailing defaulted parameters; the empty-string
         * defaults hide the left button and the content text.
         */
        @JvmOverloads
        fun newInstance(dialogTag: String, title: String, positiveBtnText: String,
                        negativeBtnText: String? = "", content: CharSequence? = ""): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply {
                val bundle = Bundle()
                bundle.putString("tag", dialogTag)
                bundle.putString("title", title)
                bundle.putCharSequence("content", content)
                bundle.putString("positive_btn_text", positiveBtnText)
                bundle.putString("negative_btn_text", negativeBtnText)
                arguments = bundle
            }
        }
    }

    /**
     * Implemented by the parent fragment or the activity that should receive this dialog's
     * results.
     */
    interface ConfirmDialogInterface {
        fun onPositiveClick(dialogFragment: ConfirmDialogFragment)
        fun onNegativeClick(dialogFragment: ConfirmDialogFragment)
        fun onDismissed(dialogFragment: ConfirmDialogFragment, resultCode: Int)
    }

}
