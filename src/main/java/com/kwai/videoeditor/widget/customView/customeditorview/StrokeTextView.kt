/*
 * Draws text in one of four looks picked by outlook: plain fill, outline only, an outerColor
 * outline under an innerColor fill, or fill with a black shadow. Colours and look come from XML
 * attributes and can be changed later, and each change redraws. Before each draw, onDraw resets
 * the shared text paint and the current text colour, so settings from one look do not carry into
 * the next.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitlePopViewPresenter

import unnamed.FileUtil

class StrokeTextView(mContext: Context, attrs: AttributeSet?) : TextView(mContext, attrs) {
    /**
     * The two stroke widths are sized for text of defaultFontSize and are scaled to the actual
     * textSize when drawn.
     */
    private val defaultFontSize: Int
    private val strokeWidth: Int
    private val fillStrokeWidth: Int

    var innerColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var outerColor: Int = 0

    var outlook: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var shadowColor: Int = 0

    /**
     * When no file exists at the path, the view falls back to Typeface.DEFAULT.
     */
    var fontPath: String = ""
        set(value) {
            field = value
            if (FileUtil.fileExists(fontPath)) {
                typeface = Typeface.createFromFile(fontPath)
            } else {
                typeface = Typeface.DEFAULT
            }
        }

    constructor(context: Context) : this(context, null)

    init {
        defaultFontSize = context.resources.getDimensionPixelSize(R.dimen.font_default)
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.font_stroke_width)
        fillStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.font_fill_stroke_width)
        // Attributes are read by position in the StrokeTextView styleable array: 0 inner colour, 1
        // outer colour, 2 outlook, 3 shadow colour.
        val a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
        innerColor = a.getColor(0, 0xFFFFFF)
        outerColor = a.getColor(1, 0xFFFFFF)

        outlook = a.getInt(2, 0)
        shadowColor = a.getColor(3, Color.TRANSPARENT)
        a.recycle()
    }

    fun setOuterColor(color: Int) {
        outerColor = color
        invalidate()
    }

    /**
     * Each branch sets stroke width, style and shadow itself because the paint keeps whatever the
     * last draw left. A value matching no TextOutLook ordinal draws with the paint unchanged.
     */
    override fun onDraw(canvas: Canvas?) {
        when {
            outlook == EditorSubtitlePopViewPresenter.TextOutLook.DEFAULT_OUTLOOK.ordinal -> {
                getPaint().setStrokeWidth(0.0f)
                getPaint().style = Paint.Style.FILL
                getPaint().setShadowLayer(0f, 0f, 0f, 0)
                setTextColorUseReflection(innerColor)
            }
            outlook == EditorSubtitlePopViewPresenter.TextOutLook.STROKE_OUTLOOK.ordinal -> {
                getPaint().setStrokeWidth(getStrokeWidthForStroke())
                getPaint().style = Paint.Style.STROKE
                getPaint().setShadowLayer(0f, 0f, 0f, 0)
                setTextColorUseReflection(innerColor)
            }
            // Draws twice: first a wider outline in outerColor, then, through the super.onDraw
            // after the when, a fill in innerColor on top, so only the outline's outer edge shows.
            outlook == EditorSubtitlePopViewPresenter.TextOutLook.FILL_STROKE_OUTLOOK.ordinal -> {
                getPaint().setStrokeWidth(getStrokeWidthForFillStroke())
                getPaint().style = Paint.Style.STROKE
                getPaint().setShadowLayer(0f, 0f, 0f, 0)
                setTextColorUseReflection(outerColor)
                super.onDraw(canvas)
                getPaint().setStrokeWidth(0.0f)
                getPaint().style = Paint.Style.FILL
                setTextColorUseReflection(innerColor)
            }
            outlook == EditorSubtitlePopViewPresenter.TextOutLook.SHADOW_OUTLOOK.ordinal -> {
                getPaint().setStrokeWidth(0.0f)
                getPaint().style = Paint.Style.FILL
                getPaint().setShadowLayer(4.0f, 0f, 0f, Color.BLACK)
                setTextColorUseReflection(innerColor)
            }
        }
        super.onDraw(canvas)
    }

    /**
     * For example, textSize 48, defaultFontSize 24 and strokeWidth 3 give a 6-pixel outline;
     * textSize is a Float, so the division does not truncate.
     */
    private fun getStrokeWidthForStroke(): Float {
        return textSize / defaultFontSize * strokeWidth
    }

    private fun getStrokeWidthForFillStroke(): Float {
        return textSize / defaultFontSize * fillStrokeWidth
    }

    /**
     * Writes TextView's private mCurTextColor directly, so the colour changes for the draw in
     * progress without calling setTextColor. If the field cannot be found or set, the stack trace
     * is printed and the previous colour stays.
     */
    private fun setTextColorUseReflection(color: Int) {
        try {
            val textColorField = TextView::class.java.getDeclaredField("mCurTextColor")
            textColorField.isAccessible = true
            textColorField.set(this, color)
            textColorField.isAccessible = false

        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }
}
