/*
 * Draws a ring-shaped progress indicator: a filled inner circle, an unfinished arc, a finished arc
 * over it, and optional centred text with a caption in the lower part. Styled attributes are read
 * once in the constructor into the m-prefixed fields, and paints are then built from those fields.
 * Most setters write a field and call invalidate, which is overridden to rebuild every paint
 * before the redraw, so colours and widths follow the fields. Progress either animates through a
 * ValueAnimator whose frames write mProgress or is set directly, and reaching max notifies
 * OnFinishListener. A Bundle carries the state across save and restore.
 */
package com.kwai.videoeditor.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.kwai.videoeditor.R

class DonutProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private val defaultStrokeWidth: Float = dpToPx(resources, 10f)
    private val defaultFinishedColor: Int = Color.rgb(66, 145, 241)
    private val defaultUnfinishedColor: Int = Color.rgb(204, 204, 204)
    private val defaultTextColor: Int = Color.rgb(66, 145, 241)
    private val defaultInnerBottomTextColor: Int = Color.rgb(66, 145, 241)
    private val defaultTextSize: Float = spToPx(resources, 18f)
    private val defaultInnerBottomTextSize: Float = spToPx(resources, 18f)
    private val defaultSize: Int = dpToPx(resources, 100f).toInt()

    /**
     * initPaints replaces every paint here, so these first objects matter only until the first
     * rebuild; the two text paints stay plain Paint objects when showText is false.
     */
    private var finishedStrokePaint: Paint = Paint()
    private var unfinishedStrokePaint: Paint = Paint()
    private var innerBackgroundPaint: Paint = Paint()
    private var textPaint: Paint = Paint()
    private var innerBottomTextPaint: Paint = Paint()
    private val finishedOuterRect = RectF()
    private val unfinishedOuterRect = RectF()

    private var mPrefixText: String = ""
    private var mSuffixText: String = ""
    private var mProgressFormat: String = ""
    private var mText: String = ""
    /**
     * Starts as a zero-length 0 to 0 animation; the progress setter reuses this one instance,
     * replacing its values with setFloatValues on each rise in progress.
     */
    @Volatile
    private var progressAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 0f)

    private var showText: Boolean = false
    private var mTextSize: Float = 0f
    private var mTextColor: Int = 0
    private var mInnerBottomTextColor: Int = 0
    /**
     * Value currently drawn, written by the animator's update listener, the progress setter,
     * updateProgress and state restore.
     */
    private var mProgress: Float = 0f
    private var mMax: Int = 0
    private var mFinishedStrokeColor: Int = 0
    private var mUnfinishedStrokeColor: Int = 0
    private var mStartingDegree: Int = 0
    private var mFinishedStrokeWidth: Float = 0f
    private var mUnfinishedStrokeWidth: Float = 0f
    private var mInnerBackgroundColor: Int = 0
    private var mInnerBottomTextSize: Float = 0f
    private var mInnerBottomText: String? = null
    private var innerBottomTextHeight: Float = 0f

    companion object {
        private val LINEAR_INTERPOLATOR = LinearInterpolator()

        private fun dpToPx(resources: Resources, dp: Float): Float {
            val scale = resources.displayMetrics.density
            // The extra half pixel lets a later toInt round to the nearest pixel, as defaultSize
            // does, but float results keep it; 100dp at density 2 gives 200.5, stored as 200.
            return dp * scale + 0.5f
        }

        private fun spToPx(resources: Resources, sp: Float): Float {
            val scale = resources.displayMetrics.scaledDensity
            return sp * scale
        }
    }

    /**
     * Notified when progress reaches max, possibly more than once, since both the animator frames
     * and the direct progress path compare mProgress with mMax.
     */
    interface OnFinishListener {
        fun onFinished()
    }

    var listener: OnFinishListener? = null

    /**
     * Runs after the property initializers written above it, so the paints and progressAnimator
     * already exist when applyAttributes calls the max and progress setters, which invalidate and
     * may start the animator.
     */
    init {
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DonutProgress, defStyleAttr, 0
        )
        applyAttributes(attributes)
        attributes.recycle()
        initPaints()

        progressAnimator.setDuration(300)
        progressAnimator.setInterpolator(LINEAR_INTERPOLATOR)
        // Each frame stores the animated value and redraws; because targets are capped at mMax,
        // the finish check passes on the final frame when the target equals max, for example
        // animating 80 to 100 with max 100.
        progressAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            mProgress = animation.animatedValue as Float
            invalidate()
            if (mProgress >= mMax) {
                listener?.onFinished()
            }
        }

        )
    }

    /**
     * Values of zero or below are ignored and the previous max stays, which keeps progressAngle
     * from dividing by a non-positive max once a positive one has been set.
     */
    var max: Int
        get() = mMax
        set(max) {
            if (max > 0) {
                mMax = max
                invalidate()
            }
        }

    private var finishedStrokeWidth: Float
        get() = mFinishedStrokeWidth
        set(finishedStrokeWidth) {
            mFinishedStrokeWidth = finishedStrokeWidth
            invalidate()
        }

    private var unfinishedStrokeWidth: Float
        get() = mUnfinishedStrokeWidth
        set(unfinishedStrokeWidth) {
            mUnfinishedStrokeWidth = unfinishedStrokeWidth
            invalidate()
        }

    /**
     * Share of the full circle in degrees; progress 25 with max 100 gives 90.
     */
    private val progressAngle: Float
        get() = progress / max * 360f

    // Raising the progress animates towards the (capped) target, lowering it jumps directly
    var progress: Float
        get() = mProgress
        set(progress) {
            // Cancelling leaves mProgress at the last animated frame, so the next animation starts
            // from what is on screen.
            progressAnimator.cancel()
            if (progress > mProgress) {
                // A target above max is capped, so with max 100 a request of 150 animates from the
                // current value to 100.
                val target = if (progress > mMax) mMax.toFloat() else progress
                progressAnimator.setFloatValues(mProgress, target)
                progressAnimator.start()
            } else {
                // Equal or lower values land here without animation; asking for the current value
                // again while at max calls onFinished again.
                mProgress = if (progress >= max) max.toFloat() else progress
                invalidate()
                if (mProgress >= mMax) {
                    listener?.onFinished()
                }
            }
        }

    /**
     * Without animation the value is written as given, skipping the cap at max and the finish
     * callback; with animation it goes through the progress setter.
     */
    fun updateProgress(progress: Float, animate: Boolean) {
        if (animate) {
            this.progress = progress
        } else {
            progressAnimator.cancel()
            mProgress = progress
            invalidate()
        }
    }

    var textSize: Float
        get() = mTextSize
        set(textSize) {
            mTextSize = textSize
            invalidate()
        }

    var textColor: Int
        get() = mTextColor
        set(textColor) {
            mTextColor = textColor
            invalidate()
        }

    var finishedStrokeColor: Int
        get() = mFinishedStrokeColor
        set(finishedStrokeColor) {
            mFinishedStrokeColor = finishedStrokeColor
            invalidate()
        }

    var unfinishedStrokeColor: Int
        get() = mUnfinishedStrokeColor
        set(unfinishedStrokeColor) {
            mUnfinishedStrokeColor = unfinishedStrokeColor
            invalidate()
        }

    var text: String?
        get() = mText
        set(text) {
            // Null is stored as empty, and an empty text makes onDraw show prefix, formatted
            // progress and suffix instead.
            mText = text ?: ""
            invalidate()
        }

    var suffixText: String
        get() = mSuffixText
        set(suffixText) {
            mSuffixText = suffixText
            invalidate()
        }

    private var prefixText: String?
        get() = mPrefixText
        set(prefixText) {
            mPrefixText = prefixText ?: ""
            invalidate()
        }

    var innerBackgroundColor: Int
        get() = mInnerBackgroundColor
        set(innerBackgroundColor) {
            mInnerBackgroundColor = innerBackgroundColor
            invalidate()
        }

    /**
     * Null or empty hides the caption in onDraw.
     */
    var innerBottomText: String?
        get() = mInnerBottomText
        set(innerBottomText) {
            mInnerBottomText = innerBottomText
            invalidate()
        }

    var innerBottomTextSize: Float
        get() = mInnerBottomTextSize
        set(innerBottomTextSize) {
            mInnerBottomTextSize = innerBottomTextSize
            invalidate()
        }

    private var innerBottomTextColor: Int
        get() = mInnerBottomTextColor
        set(innerBottomTextColor) {
            mInnerBottomTextColor = innerBottomTextColor
            invalidate()
        }

    private var startingDegree: Int
        get() = mStartingDegree
        set(startingDegree) {
            mStartingDegree = startingDegree
            invalidate()
        }

    /**
     * Format passed to String.format with mProgress in onDraw; with the empty default no number
     * appears.
     */
    var progressFormat: String
        get() = mProgressFormat
        set(progressFormat) {
            mProgressFormat = progressFormat
            invalidate()
        }

    /**
     * Called from init before initPaints; max and progress go through their setters while the rest
     * are written straight into fields.
     */
    private fun applyAttributes(attributes: TypedArray) {
        mFinishedStrokeColor = attributes.getColor(
            R.styleable.DonutProgress_donut_finished_color,
            defaultFinishedColor
        )
        mUnfinishedStrokeColor = attributes.getColor(
            R.styleable.DonutProgress_donut_unfinished_color,
            defaultUnfinishedColor
        )
        showText = attributes.getBoolean(R.styleable.DonutProgress_donut_show_text, true)

        // Max is read before progress so the setter's cap uses the styled max; with the initial
        // max of zero, a styled progress of 40 would be capped to 0.
        max = attributes.getInt(R.styleable.DonutProgress_donut_max, 100)
        // A styled progress above zero starts the animator from 0 during construction.
        progress = attributes.getFloat(R.styleable.DonutProgress_donut_progress, 0f)

        mFinishedStrokeWidth = attributes.getDimension(R.styleable.DonutProgress_donut_finished_stroke_width, defaultStrokeWidth)
        mUnfinishedStrokeWidth = attributes.getDimension(
            R.styleable.DonutProgress_donut_unfinished_stroke_width,
            defaultStrokeWidth
        )

        // Text attributes are read only when showText is true; otherwise prefix, suffix and text
        // stay empty and the text colour and size stay 0.
        if (showText) {
            // text
            if (attributes.getString(R.styleable.DonutProgress_donut_prefix_text) != null) {
                mPrefixText = attributes.getString(R.styleable.DonutProgress_donut_prefix_text)
            }
            if (attributes.getString(R.styleable.DonutProgress_donut_suffix_text) != null) {
                mSuffixText = attributes.getString(R.styleable.DonutProgress_donut_suffix_text)
            }
            if (attributes.getString(R.styleable.DonutProgress_donut_text) != null) {
                mText = attributes.getString(R.styleable.DonutProgress_donut_text)
            }
            mTextColor = attributes.getColor(
                R.styleable.DonutProgress_donut_text_color,
                defaultTextColor
            )
            // text size
            mTextSize = attributes.getDimension(
                R.styleable.DonutProgress_donut_text_size,
                defaultTextSize
            )
            mInnerBottomTextSize = attributes.getDimension(
                R.styleable.DonutProgress_donut_inner_bottom_text_size,
                defaultInnerBottomTextSize
            )
            mInnerBottomTextColor = attributes.getColor(
                R.styleable.DonutProgress_donut_inner_bottom_text_color,
                defaultInnerBottomTextColor
            )
            mInnerBottomText = attributes.getString(R.styleable.DonutProgress_donut_inner_bottom_text)
        }

        mInnerBottomTextSize = attributes.getDimension(
            R.styleable.DonutProgress_donut_inner_bottom_text_size,
            defaultInnerBottomTextSize
        )
        mInnerBottomTextColor = attributes.getColor(
            R.styleable.DonutProgress_donut_inner_bottom_text_color,
            defaultInnerBottomTextColor
        )
        mInnerBottomText = attributes.getString(R.styleable.DonutProgress_donut_inner_bottom_text)

        // Angle where the finished arc begins, in Canvas degrees where 0 points right and positive
        // values turn clockwise.
        mStartingDegree = attributes.getInt(R.styleable.DonutProgress_donut_circle_starting_degree, 0)
        mInnerBackgroundColor = attributes.getColor(
            R.styleable.DonutProgress_donut_background_color,
            Color.TRANSPARENT
        )
        // Without the attribute the empty format remains, so the drawn text is prefix plus suffix
        // with no number.
        mProgressFormat = attributes.getString(R.styleable.DonutProgress_donut_progress_text_format) ?: mProgressFormat
    }

    /**
     * Builds new Paint objects from the current fields on every call; text paints are made only
     * when showText is true.
     */
    private fun initPaints(): Unit {
        if (showText) {
            textPaint = TextPaint()
            textPaint.setColor(mTextColor)
            textPaint.setTextSize(mTextSize)
            textPaint.setAntiAlias(true)

            innerBottomTextPaint = TextPaint()
            innerBottomTextPaint.setColor(mInnerBottomTextColor)
            innerBottomTextPaint.setTextSize(mInnerBottomTextSize)
            innerBottomTextPaint.setAntiAlias(true)
        }

        finishedStrokePaint = Paint()
        finishedStrokePaint.setAntiAlias(true)
        finishedStrokePaint.setStyle(Paint.Style.STROKE)
        finishedStrokePaint.setStrokeWidth(mFinishedStrokeWidth)
        finishedStrokePaint.setStrokeCap(Paint.Cap.ROUND)
        finishedStrokePaint.setColor(mFinishedStrokeColor)
        finishedStrokePaint.setStrokeJoin(Paint.Join.MITER)

        unfinishedStrokePaint = Paint()
        unfinishedStrokePaint.setColor(mUnfinishedStrokeColor)
        unfinishedStrokePaint.setStyle(Paint.Style.STROKE)
        unfinishedStrokePaint.setAntiAlias(true)
        unfinishedStrokePaint.setStrokeWidth(mUnfinishedStrokeWidth)
        unfinishedStrokePaint.setStrokeCap(Paint.Cap.ROUND)

        innerBackgroundPaint = Paint()
        innerBackgroundPaint.setColor(mInnerBackgroundColor)
        innerBackgroundPaint.setAntiAlias(true)
    }

    /**
     * Rebuilding before the parent call makes the next onDraw use the latest colours and widths;
     * this also runs on every animation frame, creating fresh paints each time.
     */
    override fun invalidate() {
        initPaints()
        super.invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureDimension(widthMeasureSpec), measureDimension(heightMeasureSpec))
        // This is a quarter of the measured height, so the bottom text
        // baseline sits at three quarters of that height. For example, 400 gives 100 and a
        // baseline of 300.
        innerBottomTextHeight = measuredHeight - measuredHeight * 0.75f
    }

    // Uses the exact size if given, otherwise the default size (capped by an AT_MOST limit)
    private fun measureDimension(measureSpec: Int): Int {
        val mode = View.MeasureSpec.getMode(measureSpec)
        var size = View.MeasureSpec.getSize(measureSpec)
        // With defaultSize 200, UNSPECIFIED gives 200, AT_MOST 150 gives 150 and AT_MOST 300 gives
        // 200.
        if (mode != View.MeasureSpec.EXACTLY) {
            val fallbackSize = defaultSize
            size = if (mode == View.MeasureSpec.AT_MOST) {
                Math.min(fallbackSize, size)
            } else {
                fallbackSize
            }
        }
        return size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Strokes are centred on the arc path, so insetting by the wider stroke keeps both rings
        // inside the view; width 200 with strokes 10 and 4 gives a rectangle from 10 to 190.
        val delta = Math.max(mFinishedStrokeWidth, mUnfinishedStrokeWidth)
        finishedOuterRect.set(delta, delta, width - delta, height - delta)
        unfinishedOuterRect.set(delta, delta, width - delta, height - delta)
        val innerCircleRadius = (width - Math.min(mFinishedStrokeWidth, mUnfinishedStrokeWidth) + Math.abs(mFinishedStrokeWidth - mUnfinishedStrokeWidth)) / 2f
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            innerCircleRadius,
            innerBackgroundPaint
        )

        // The unfinished arc begins where the finished one ends and sweeps the rest; with progress
        // 25 of 100 and start 0, finished covers 0 to 90 and unfinished sweeps 270 from 90.
        canvas.drawArc(unfinishedOuterRect, progressAngle + startingDegree.toFloat(), 360f - progressAngle, false, unfinishedStrokePaint)

        // Drawn last so its round caps lie over the unfinished ring where the two meet.
        canvas.drawArc(finishedOuterRect, startingDegree.toFloat(), progressAngle, false, finishedStrokePaint)

        if (showText) {
            // Formatting uses the default locale; a format of %.0f with progress 42.6 gives 43.
            val progressText = String.format(mProgressFormat, mProgress)
            // A non-empty fixed text replaces the prefix, number and suffix entirely.
            val displayText = if (!TextUtils.isEmpty(mText)) {
                mText
            } else {
                mPrefixText + progressText + mSuffixText
            }
            if (!TextUtils.isEmpty(displayText)) {
                // Ascent is negative, so this is descent minus the glyph height. Subtracting it
                // centres the glyphs. For example, height 200, ascent -40 and descent 10 give a
                // baseline of 115.
                val textHeight = textPaint.descent() + textPaint.ascent()
                canvas.drawText(
                    displayText,
                    (width - textPaint.measureText(displayText)) / 2f,
                    (height - textHeight) / 2f,
                    textPaint
                )
            }

            // draw bottom text in inner bottom
            if (!TextUtils.isEmpty(innerBottomText)) {
                innerBottomTextPaint.setTextSize(mInnerBottomTextSize)
                val innerBottomTextBaseline = height - innerBottomTextHeight
                textPaint.descent()
                textPaint.ascent()
                // Centred horizontally the same way as the main text, using the caption paint's
                // width.
                canvas.drawText(
                    innerBottomText,
                    (width - innerBottomTextPaint.measureText(innerBottomText)) / 2f,
                    innerBottomTextBaseline,
                    innerBottomTextPaint
                )
            }
        }
    }

    /**
     * Keys written here must match those read in onRestoreInstanceState; the parent's state is
     * nested under saved_instance.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("saved_instance", super.onSaveInstanceState())
        bundle.putInt("text_color", textColor)
        bundle.putFloat("text_size", textSize)
        bundle.putFloat("inner_bottom_text_size", innerBottomTextSize)
        bundle.putFloat("inner_bottom_text_color", innerBottomTextColor.toFloat())
        bundle.putString("inner_bottom_text", innerBottomText)
        bundle.putInt("inner_bottom_text_color", innerBottomTextColor)
        bundle.putInt("finished_stroke_color", finishedStrokeColor)
        bundle.putInt("unfinished_stroke_color", unfinishedStrokeColor)
        bundle.putInt("mMax", max)
        bundle.putInt("starting_degree", startingDegree)
        // Saves the value currently drawn, so during an animation this is an intermediate value
        // rather than the target.
        bundle.putFloat("mProgress", progress)
        bundle.putString("suffix", suffixText)
        bundle.putString("prefix", prefixText)
        bundle.putString("mText", text)
        bundle.putFloat("finished_stroke_width", finishedStrokeWidth)
        bundle.putFloat("unfinished_stroke_width", unfinishedStrokeWidth)
        bundle.putInt("inner_background_color", innerBackgroundColor)
        bundle.putString("progress_text_format", progressFormat)
        return bundle
    }

    /**
     * Plain fields are restored first and initPaints rebuilds the paints from them before max,
     * startingDegree and progress go through setters that invalidate.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            mTextColor = state.getInt("text_color")
            mTextSize = state.getFloat("text_size")
            mInnerBottomTextSize = state.getFloat("inner_bottom_text_size")
            mInnerBottomText = state.getString("inner_bottom_text")
            mInnerBottomTextColor = state.getInt("inner_bottom_text_color")
            mFinishedStrokeColor = state.getInt("finished_stroke_color")
            mUnfinishedStrokeColor = state.getInt("unfinished_stroke_color")
            mFinishedStrokeWidth = state.getFloat("finished_stroke_width")
            mUnfinishedStrokeWidth = state.getFloat("unfinished_stroke_width")
            mInnerBackgroundColor = state.getInt("inner_background_color")
            mProgressFormat = state.getString("progress_text_format")
            initPaints()
            // Restored before progress so the progress setter caps against the saved max.
            max = state.getInt("mMax")
            startingDegree = state.getInt("starting_degree")
            // A saved value above the current progress animates up from it; otherwise it is
            // applied at once.
            progress = state.getFloat("mProgress")
            // These are written after the setters' invalidate calls, but onDraw reads the fields
            // only when the redraw runs, so they still appear.
            mPrefixText = state.getString("prefix")
            mSuffixText = state.getString("suffix")
            mText = state.getString("mText")
            super.onRestoreInstanceState(state.getParcelable("saved_instance"))
            return
        }
        // Any state that is not a Bundle goes to the parent unchanged.
        super.onRestoreInstanceState(state)
    }

}
