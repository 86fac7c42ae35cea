/*
 * Extends the confirm dialog with a ShareEntity and a positive-button color, stored under extra
 * bundle keys next to the base keys. The base onViewCreated runs first to fill, show or hide and
 * wire the views. This subclass then reads the entity, recolors the right button and resets the
 * content gravity. Clicks and dismissal still reach ConfirmDialogInterface.
 */
package com.kwai.videoeditor.dialogFragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import kotlinx.android.synthetic.main.fragment_confirm_dialog.*

class ShareTipsDialogFragment : ConfirmDialogFragment() {
    lateinit var share : ShareEntity
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null cast throws if the bundle has no "share_campaign" entry.
        share = arguments?.getSerializable("share_campaign") as ShareEntity
        // getInt gives 0 for an absent key, so textColor is null only when arguments is null; the
        // value is used as a color resource id.
        val textColor = arguments?.getInt("positive_btn_text_color")
        textColor?.let {
            tv_btn_right.setTextColor(resources.getColor(it))
        }
        content_text.gravity = Gravity.NO_GRAVITY
    }

    companion object {
        fun newInstance(shareEntity: ShareEntity, dialogTag: String, title: String, positiveBtnText: String,
                        negativeBtnText: String?, content: CharSequence?, positiveBtnTextColor: Int): ShareTipsDialogFragment {
            return ShareTipsDialogFragment().apply {
                val bundle = Bundle()
                bundle.putString("tag", dialogTag)
                bundle.putString("title", title)
                bundle.putCharSequence("content", content)
                bundle.putString("positive_btn_text", positiveBtnText)
                bundle.putString("negative_btn_text", negativeBtnText)
                bundle.putInt("positive_btn_text_color", positiveBtnTextColor)
                bundle.putSerializable("share_campaign", shareEntity)
                arguments = bundle
            }
        }
    }
}
