/*
 * Keeps a uniform scale matrix, starting at 1.0, and concatenates it onto the canvas after the
 * layout's own onDraw, so the children drawn afterwards on that canvas are scaled.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.LinearLayout

class ScaleViewGroup : LinearLayout {
    //save initial matrix
    private var scaleMatrix: Matrix? = null

    constructor(context: Context) : super(context) {
        initIt()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initIt()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initIt()
    }

    private fun initIt() {
        setWillNotDraw(false)
        scaleMatrix = Matrix()
        scaleMatrix?.postScale(1.0f, 1.0f)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //concat scale matrix
        canvas.concat(scaleMatrix)
    }

    /**
     * Replaces the matrix, so scales do not compound; scaling is about the top-left origin. For
     * example, setScale(2f) draws (10, 5) at (20, 10).
     */
    fun setScale(scale: Float) {
        scaleMatrix = Matrix()
        scaleMatrix?.postScale(scale, scale)
        invalidate()
    }

    companion object
}
