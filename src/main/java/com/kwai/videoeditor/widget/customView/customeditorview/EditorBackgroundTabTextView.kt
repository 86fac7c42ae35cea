/*
 * Builds a selectable tab out of an inflated layout that holds a title and an indicator view. Each
 * constructor reads styled attributes first: text color, text size, a drawable for the title's
 * left side, an indicator background and the title text. Only then does it inflate the layout and
 * apply those values. The order matters because inflateViews reads lateinit fields that
 * readAttributes sets, so swapping the two calls would throw. Selection is forwarded to both
 * children so their state-aware colors and drawables can follow it.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R

class EditorBackgroundTabTextView : RelativeLayout {

    private var titleView: TextView? = null
    private var indicatorView: View? = null

    /**
     * Used only when the styled attribute is absent.
     */
    private var textColor: ColorStateList = ColorStateList.valueOf(-0x1000000)
    /**
     * Applied as pixels, so without the attribute the size is 11 px.
     */
    private var textSize = 11f

    private lateinit var indicatorDrawable: Drawable
    private lateinit var textViewDrawable: Drawable
    private lateinit var textContent: String


    constructor(context: Context) : super(context) {
        setup(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup(attrs, defStyle)
    }

    private fun setup(attrs: AttributeSet?, defStyle: Int) {
        readAttributes(attrs, defStyle)
        inflateViews()
    }

    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditorBackgroundTabTextView, defStyle, 0)
        textColor = typedArray.getColorStateList(R.styleable.EditorBackgroundTabTextView_tab_textColor) ?: textColor
        // index of the tab text size attribute
        textSize = typedArray.getDimension(3, textSize)

        indicatorDrawable = typedArray.getDrawable(R.styleable.EditorBackgroundTabTextView_tab_indicator_drawable)
        textViewDrawable = typedArray.getDrawable(R.styleable.EditorBackgroundTabTextView_tab_textView_drawable)
        textContent = typedArray.getString(R.styleable.EditorBackgroundTabTextView_tab_text)
        // Every read has to come before recycle.
        typedArray.recycle()
    }

    private fun inflateViews() {

        // attachToRoot is true, so the children become direct children of this layout and
        // findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.editor_background_tab_view, this, true)
        titleView = findViewById(R.id.tab_title)
        indicatorView = findViewById(R.id.tab_title_indicator_view)

        titleView?.also {
            it.setCompoundDrawablesWithIntrinsicBounds(textViewDrawable, null, null, null)
            // getDimension already returns pixels, hence the PX unit.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            it.setTextColor(textColor)
            it.setText(textContent)
        }
        indicatorView?.also {
            it.background = indicatorDrawable
        }
    }

    /**
     * Keeps the title and indicator selection in step with the tab's own.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        this.titleView?.isSelected = selected
        this.indicatorView?.isSelected = selected
    }


}
