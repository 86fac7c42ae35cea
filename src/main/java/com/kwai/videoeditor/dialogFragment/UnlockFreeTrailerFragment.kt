/*
 * Shows a full-screen dialog with a close button and a button leading to WeChat. Each choice is
 * reported to a listener taken from the parent fragment or the host activity. A click sets
 * dismissResult, notifies the listener and dismisses. onDismiss then reports the final result, so
 * a dismissal without a click reports the default 3. The listener is resolved once and cached, as
 * in the confirm dialog.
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
import kotlinx.android.synthetic.main.fragment_unlock_free_trailer_dialog.*
import unnamed.DialogWindowHelper

class UnlockFreeTrailerFragment : BaseDialogFragment() {

    /*3默认关闭、外部点击,1主动点击关闭、2点击跳转微信*/
    private var dismissResult = 3

    companion object {
    }

    /**
     * The parent fragment wins over the activity; a null result silently skips all callbacks.
     */
    private val dialogInterfaceLazy = lazy {
        when {
            parentFragment is UnlockFreeTrailerInterface -> parentFragment as UnlockFreeTrailerInterface
            activity is UnlockFreeTrailerInterface -> activity as UnlockFreeTrailerInterface
            else -> null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unlock_free_trailer_dialog, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        DialogWindowHelper.setLayout(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        unlock_free_trailer_close.setOnClickListener {
            // Set before dismissing so that onDismiss reports 1 instead of the default 3.
            dismissResult = 1
            resolveDialogInterface()?.onCloseClick(this)
            dismissAllowingStateLoss()
        }
        unlock_free_trailer_go_wechat.setOnClickListener {
            // Likewise set first so that onDismissed receives 2 after onGoWechatClick.
            dismissResult = 2
            resolveDialogInterface()?.onGoWechatClick(this)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fires for clicks and for any other dismissal alike, always after any click callback.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        resolveDialogInterface()?.onDismissed(this, dismissResult)
    }

    private fun resolveDialogInterface(): UnlockFreeTrailerInterface? {
        return dialogInterfaceLazy.value
    }

    /**
     * Implemented by whichever parent fragment or activity should learn how the dialog closed.
     */
    interface UnlockFreeTrailerInterface {
        fun onCloseClick(dialogFragment: UnlockFreeTrailerFragment)
        fun onGoWechatClick(dialogFragment: UnlockFreeTrailerFragment)
        fun onDismissed(dialogFragment: UnlockFreeTrailerFragment, dismissResult: Int)
    }
}
