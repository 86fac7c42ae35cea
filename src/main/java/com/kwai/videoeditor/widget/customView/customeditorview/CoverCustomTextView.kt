/*
 * Draws text with an outline by painting a second, unparented TextView in stroke style beneath
 * this view's filled text. The inner view is built from the same attributes and is never added to
 * the hierarchy. This view hands it layout params, measure specs, layout bounds and the canvas.
 * Text reaches the inner view only during measure. Outline font, color and width are set through
 * the public setters.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

class CoverCustomTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TextView(context, attributeSet, defStyleAttr) {


    // Outlined copy of the text, drawn underneath this view's own text
    private var strokeTextView: TextView

    companion object {
    }

    init {
        // Built from the same attributes, so its text size and other styled values match this
        // view.
        strokeTextView = TextView(context, attributeSet, defStyleAttr)
        strokeTextView.paint?.strokeWidth = 3f
        strokeTextView.paint?.style = Paint.Style.STROKE
        strokeTextView.setTextColor(Color.BLACK)
        // Gravity is copied only here, at construction.
        strokeTextView.gravity = gravity
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeTextView.setLayoutParams(params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Text is copied over only in a measure pass. postInvalidate then schedules a redraw so
        // the new outline appears.
        if (strokeTextView.getText() == null || strokeTextView.getText() != this.text) {
            strokeTextView.setText(text)
            postInvalidate()
        }
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Gives the outline view the same size as this view, so its text lines up under the fill.
        strokeTextView.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // Outline first, fill second, so the filled glyphs sit on top of the stroke.
        strokeTextView.draw(canvas)
        super.onDraw(canvas)
    }

    public fun setStokeTypeface(typeface: Typeface?) {
        strokeTextView.typeface = typeface
    }

    public fun setStokeColor(color: Int) {
        strokeTextView.setTextColor(color)
    }

    public fun setStrokeWidth(width: Float) {
        // Changes the stroke paint directly. The new width shows on the next draw.
        strokeTextView.paint?.strokeWidth = width
    }
}
