/*
 * Wraps a cover layout and, when a cover is chosen, spreads the first four characters of its main
 * title over four single-character text views. A view is shown only if the title has a character
 * at its index. Missing slots are hidden, with empty text and a null typeface. Characters past the
 * fourth are not shown. The font is looked up by the cover's font name.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.VideoCover

import unnamed.CoverFactory
import unnamed.CoverListener

class FourCharCoverView(context: Context, val content: View) : RelativeLayout(context), CoverListener {

    init {
        // The wrapped layout is the only child. fillTitle looks up its text views there.
        addView(content)
    }

    override fun onCoverSelected(videoCover: VideoCover) {
        fillTitle(videoCover, content)
    }

    private fun fillTitle(cover: VideoCover, view: View) {

        val subTitleOne = view.findViewById<TextView>(R.id.cover_new_year_three_text_1)
        val subTitleTwo = view.findViewById<TextView>(R.id.cover_new_year_three_text_2)
        val subTitleThree = view.findViewById<TextView>(R.id.cover_new_year_three_text_3)
        val subTitleFour = view.findViewById<TextView>(R.id.cover_new_year_three_text_4)

        val mainTitle = cover.mainTitle
        val titleLen = mainTitle.length

        // One character of the main title per text view
        subTitleOne.visibility = if (titleLen > 0) View.VISIBLE else View.GONE
        subTitleTwo.visibility = if (cover.mainTitle.length > 1) View.VISIBLE else View.GONE
        subTitleThree.visibility = if (cover.mainTitle.length > 2) View.VISIBLE else View.GONE
        subTitleFour.visibility = if (cover.mainTitle.length > 3) View.VISIBLE else View.GONE

        subTitleOne.text = if (titleLen > 0) (cover.mainTitle[0].toString()) else ""
        subTitleTwo.text = if (cover.mainTitle.length > 1) (cover.mainTitle[1].toString()) else ""
        subTitleThree.text = if (cover.mainTitle.length > 2) (cover.mainTitle[2].toString()) else ""
        subTitleFour.text = if (cover.mainTitle.length > 3) (cover.mainTitle[3].toString()) else ""


        // The font name resolves to a resource bean and then a file path. loadTypeface is then
        // called once for each visible slot.
        val cacheManager = VideoEditorApplication.getInstance().appComponent.editorHelper
        val fontResourceBean = cacheManager.findFontResourceBean(cover.fontName)
        val fontPath = cacheManager.getFontFilePath(fontResourceBean)


        subTitleOne.typeface = if (titleLen > 0) CoverFactory.loadTypeface(fontPath) else null
        subTitleTwo.typeface = if (cover.mainTitle.length > 1) CoverFactory.loadTypeface(fontPath) else null
        subTitleThree.typeface = if (cover.mainTitle.length > 2) CoverFactory.loadTypeface(fontPath) else null
        subTitleFour.typeface = if (cover.mainTitle.length > 3) CoverFactory.loadTypeface(fontPath) else null
    }

}
