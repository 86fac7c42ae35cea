/*
 * Wraps a cover layout with up to three main-title lines and three subtitle lines. On selection,
 * the main-title lines are always filled. The subtitle lines are hidden as a group when the
 * cover's subtitle is null or empty. Within a group, every line gets the same text and typeface.
 * For covers with a custom layout, the first line also gets a tinted background.
 * CoverCustomTextView lines also get the outline font, and for two cover ids a fixed outline
 * color.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean

import unnamed.CoverFactory
import unnamed.CoverListener
import unnamed.CoverResourceManager

class LayoutCoverView(context: Context, val content: View) : RelativeLayout(context), CoverListener {

    /**
     * Used only to ask whether a cover id has a custom layout.
     */
    private var coverResourceManager: CoverResourceManager

    companion object {

    }

    init {
        coverResourceManager = VideoEditorApplication.getInstance().appComponent.cacheHelper
        addView(content)
    }

    override fun onCoverSelected(videoCover: VideoCover) {
        bindTitles(videoCover, content)
    }

    private fun bindTitles(cover: VideoCover, view: View) {
        val subTitle = view.findViewById<TextView>(R.id.sub_title)
        val subTitle2 = view.findViewById<TextView>(R.id.sub_title2)
        val subTitle3 = view.findViewById<TextView>(R.id.sub_title3)

        val mainTitle = view.findViewById<TextView>(R.id.main_title)
        val mainTitle2 = view.findViewById<TextView>(R.id.main_title2)
        val mainTitle3 = view.findViewById<TextView>(R.id.main_title3)
        applyTitleStyle(mainTitle, mainTitle2, mainTitle3, cover.mainTitle, cover)
        // The subtitle group is handled only when sub_title exists in the layout. Lines two and
        // three follow its visibility.
        subTitle?.let {
            if (cover.subTitle.isNullOrEmpty()) {
                it.visibility = View.GONE
                subTitle2?.visibility = View.GONE
                subTitle3?.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                subTitle2?.visibility = View.VISIBLE
                subTitle3?.visibility = View.VISIBLE

                applyTitleStyle(it, subTitle2, subTitle3, cover.subTitle, cover)
            }
        }

    }

    /**
     * The first line is required. The second and third may be missing, and setTitle skips them.
     */
    private fun applyTitleStyle(firstLine: TextView, secondLine: TextView?, thirdLine: TextView?, text: String, cover: VideoCover) {

        // Covers with a custom layout tint the first line's background
        if (coverResourceManager.isCustomLayoutCover(cover.coverId)) {
            val mainTitleBackGround = firstLine.background
            // A line with no background gets no tint.
            val drawable = if (mainTitleBackGround != null) mainTitleBackGround as GradientDrawable else null
            // A backgroundColor of 0 falls back to the font_color_ff5848 resource color.
            if (cover.backgroundColor == 0) {
                drawable?.setColor(context.resources.getColor(R.color.font_color_ff5848))
            } else {
                drawable?.setColor(cover.backgroundColor)
            }

            drawable?.alpha = 217

            // Text turns black only when the background is exactly Color.WHITE. Every other value,
            // including the 0 fallback, gives white text.
            if (cover.backgroundColor == Color.WHITE) {
                firstLine.setTextColor(Color.BLACK)
            } else {
                firstLine.setTextColor(Color.WHITE)
            }

            firstLine.background = drawable
        }


        // The typeface is loaded once and shared by all three lines of the group.
        val editorHelper = VideoEditorApplication.getInstance().appComponent.editorHelper
        val fontResourceBean = editorHelper.findFontResourceBean(cover.fontName)
        val typeface = CoverFactory.loadTypeface(editorHelper.getFontFilePath(fontResourceBean))


        setTitle(firstLine, text, typeface, cover.coverId)

        setTitle(secondLine, text, typeface, cover.coverId)
        setTitle(thirdLine, text, typeface, cover.coverId)
    }

    private fun setTitle(view: TextView?, text: String, typeface: Typeface?, coverId: String) {
        if (view == null) {
            return
        }
        view.typeface = typeface
        view.text = text
        // Only the outline view takes an outline font and color.
        if (view is CoverCustomTextView) {
            view.setStokeTypeface(typeface)

            // Other cover ids keep the outline color the view already has, which is black from its
            // constructor unless it was changed earlier.
            if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE3) {
                view.setStokeColor(Color.BLACK)
            } else if (coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE4) {
                view.setStokeColor(Color.RED)
            }
        }
    }


}
