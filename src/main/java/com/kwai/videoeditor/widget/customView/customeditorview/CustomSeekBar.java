/*
 * Draws a horizontal speed picker: a labelled tick scale across the screen width with a draggable
 * ball, and maps the chosen tick to a playback speed. init fixes the track from the screen width
 * and the label array, with five steps between labels. onDraw works out the vertical positions
 * lazily on its first label pass, then draws the ticks, the track line and the ball. Dragging
 * moves the ball freely along the track; on release it snaps to the nearest step, stores that
 * index and reports the speed to the SeekBarListener through notifySpeed. setDefaultSpeed runs the
 * speed-to-index mapping the other way to place the ball.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kwai.videoeditor.R;

import unnamed.AppUtils;
import unnamed.SeekBarListener;

public class CustomSeekBar extends View {

    private Paint paint;
    /*屏幕宽度*/
    private float screenWidth;
    /*初始起始位置*/
    private float startY;
    /*轨道起始位置X坐标*/
    private float trackStartX;
    /*轨道截止位置X坐标*/
    private float trackEndX;
    /*轨道总长*/
    private float trackLength;
    /*下标志位图*/
    private Bitmap thumbBitmap;
    /*每步间距*/
    private float stepSpacing;
    private float textSize;
    /*标志移动中X坐标*/
    private float thumbX;

    /**
     * Steps between adjacent labels; every fifth step gets a major tick and a label.
     */
    private final int unitSteps = 5;

    /**
     * Last step index, (labels - 1) * unitSteps; e.g. 4 labels give indices 0 to 15.
     */
    private int maxIndex;
    // 刻度线上下端位置
    private float majorTickTop = 40;
    /**
     * These tick, track and ball positions are defaults only until computeLayout runs on the first
     * draw and replaces them.
     */
    private float minorTickTop = 50;
    private float majorTickBottom = 80;
    private float minorTickBottom = 70;
    private float trackCenterY = 0;
    private float textBaseline = 0;
    private float thumbY = 0;

    private String[] pickTexts;
    private String[] speedValues;

    private Context context;
    private SeekBarListener listener;
    private int viewHeightDP = 320;
    /**
     * Selected step, 0 to maxIndex; a label is highlighted when this lands on its multiple of
     * unitSteps.
     */
    private int currentIndex = 8;
    private final int majorTickWidth = 3;
    private final int minorTickWidth = 4;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ball);
        paint = new Paint();
        paint.setAntiAlias(true);
        screenWidth = AppUtils.getScreenWidth(context);
        trackStartX = context.getResources().getDimension(R.dimen.dp_25);
        // The track spans the screen width less the margin on both sides, truncated to whole
        // pixels.
        trackLength = (int) (screenWidth - trackStartX * 2);
        startY = 100;
        trackEndX = trackStartX + trackLength;
        pickTexts = context.getResources().getStringArray(R.array.speed_pick_texts);
        speedValues = context.getResources().getStringArray(R.array.speed_1);
        // Needs at least two labels, since a single label would make the divisor zero; e.g.
        // trackLength 930 and 4 labels give 15 steps of 62 px.
        stepSpacing = trackLength / ((pickTexts.length - 1) * unitSteps);

        // Places the ball so its centre sits on the default step's tick.
        thumbX = currentIndex * stepSpacing + trackStartX - thumbBitmap.getWidth() / 2;
        textSize = context.getResources().getDimension(R.dimen.edit_speed_seekbar_text_size);

        maxIndex = (pickTexts.length - 1) * unitSteps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels must draw first, because drawLabels runs computeLayout on the first pass and the
        // ticks, track and ball use the positions it sets.
        drawLabels(canvas);
        drawTicks(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
    }

    private void drawThumb(Canvas canvas) {
        paint.setColor(0xFFFFFFFF);
        // thumbY is the track centre, so subtracting half the bitmap height gives the top edge
        // that centres the ball on the track.
        float thumbCenterY = thumbY - thumbBitmap.getHeight() / 2;
        canvas.drawBitmap(thumbBitmap, thumbX, thumbCenterY, paint);
    }

    private void drawLabels(Canvas canvas) {
        paint.setTextSize(textSize);
        for (int i = 0; i < pickTexts.length; i++) {
            float startX = getStepX(i * unitSteps) - measureTextWidth(paint, pickTexts[i]) / 2;
            // Runs while textBaseline is still 0, after setTextSize, so the measured height is
            // that of the labels.
            if (textBaseline <= 0) {
                computeLayout();
            }

            if (currentIndex == i * unitSteps) {
                paint.setColor(context.getResources().getColor(R.color.white));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(pickTexts[i], startX, textBaseline, paint);
            } else {
                paint.setColor(context.getResources().getColor(R.color.editor_speed_pop_number_color));
                paint.setTypeface(Typeface.DEFAULT);
                canvas.drawText(pickTexts[i], startX, textBaseline, paint);
            }
        }
    }

    private void computeLayout() {
        float textHeight = getTextHeight(paint);
        // The baseline sits one text height plus 12% of the view height below the top, and the
        // ticks hang below it.
        textBaseline = (float) (textHeight + getHeight() * 0.12);

        majorTickTop = textBaseline + AppUtils.dpToPx(context, 11.0F);
        majorTickBottom = majorTickTop + AppUtils.dpToPx(context, 8.0F);

        minorTickTop = textBaseline + AppUtils.dpToPx(context, 12.0F);
        minorTickBottom = minorTickTop + AppUtils.dpToPx(context, 6.0F);
        // The track and the ball sit halfway down the minor ticks, and the major ticks extend
        // slightly past both ends of the minor ones.
        trackCenterY = minorTickTop + (minorTickBottom - minorTickTop) / 2;
        thumbY = trackCenterY;
    }

    private void drawTrack(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.editor_speed_pop_kedu_color));
        int stroke = 4;
        paint.setStrokeWidth(stroke);
        canvas.drawLine(trackStartX, trackCenterY, trackEndX, trackCenterY, paint);
    }

    private void drawTicks(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.editor_speed_pop_kedu_color));
        paint.setStrokeWidth(majorTickWidth);
        // One tick per step, including both ends, so maxIndex + 1 ticks in all.
        int scaleCount = (pickTexts.length - 1) * unitSteps + 1;
        for (int index = 0; index < scaleCount; index++) {
            if (index % unitSteps == 0) {
                canvas.drawLine(getStepX(index), majorTickTop, getStepX(index), majorTickBottom, paint);
            } else {
                canvas.drawLine(getStepX(index), minorTickTop, getStepX(index), minorTickBottom, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // There is no break here: a down also falls through and moves the ball to the touch
            // point.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
            case MotionEvent.ACTION_MOVE:
                moveThumb(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only release and cancel change currentIndex and notify the listener; moves just
                // redraw the ball.
                snapToNearestStep(event);
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void snapToNearestStep(MotionEvent event) {
        // thumbX briefly holds the touch point itself, clamped to the track ends, before it is
        // turned back into the ball's left edge below.
        thumbX = event.getX();

        if (thumbX <= trackStartX) {
            thumbX = trackStartX;
        } else if (thumbX >= trackEndX) {
            thumbX = trackEndX;
        }

        float segdelta = thumbX - trackStartX;
        //触摸点到起点的距离按步长取余数
        int deltaRemainder = (int) (segdelta % stepSpacing);
        //若小于一半则靠左，否则靠右
        if (deltaRemainder <= stepSpacing / 2) {
            //靠左
            currentIndex = ((int) (segdelta / stepSpacing));
        } else {
            //靠右
            currentIndex = ((int) (segdelta / stepSpacing) + 1);
        }

        // Guards the right end, where float rounding of the remainder could round up to maxIndex +
        // 1.
        if (currentIndex > maxIndex) {
            currentIndex = maxIndex;
        }
        thumbX = currentIndex * stepSpacing + trackStartX - thumbBitmap.getWidth() / 2;
        if (listener != null) {
            notifySpeed(currentIndex);
        }

        invalidate();
    }

    private void notifySpeed(int currentCount) {
        /*前6档取配置的倍速值，之后每档按0.2倍递增*/
        int intspeed = 0;
        // Example: index 8 gives 3 * 0.2 * 100 + 100 = 160, reported as 1.6. Indexes 0 to 5 need
        // speedValues to hold at least six entries, and the int cast truncates every speed to two
        // decimals.
        if (currentCount <= 5) {
            float speed = Float.valueOf(speedValues[currentCount]);
            intspeed = (int) (speed * 100);
        } else if (currentCount > 5) {
            intspeed = (int) ((currentCount - 5) * 0.2 * 100 + 100);
        }
        float fspeed = intspeed / 100.0f;
        listener.onSpeedChange(fspeed);
    }

    private void moveThumb(MotionEvent event) {
        // Centres the ball under the finger, clamped so its centre stays between the track ends;
        // the index is not updated until release.
        thumbX = event.getX() - thumbBitmap.getWidth() / 2;
        //跟随手势移动下标志
        float startx = trackStartX - thumbBitmap.getWidth() / 2;
        float endx = trackEndX - thumbBitmap.getWidth() / 2;
        if( thumbX <= startx){
            thumbX = startx;
        }else  if (thumbX >= endx){
            thumbX = endx;
        }
        invalidate();
    }

    //用于测量文字宽度的方法
    private int measureTextWidth(Paint paint, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each character width is rounded up before summing, so the total can slightly
                // exceed the string's measured width.
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full height from the top of the ascent to the bottom
        // of the descent.
        float textHeight = fm.descent - fm.ascent;
        return textHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float getStepX(int index) {
        return index * stepSpacing + trackStartX;
    }

    public void setSeekBarListener(SeekBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setDefaultSpeed(double defaultSpeed) {
        // Speeds up to 1 are looked up in speedValues by exact equality; if none matches,
        // currentIndex keeps its previous value.
        if (defaultSpeed <= 1) {
            for (int i = 0; i < speedValues.length; i++) {
                if ( Float.valueOf(speedValues[i]) == defaultSpeed) {
                    currentIndex = i;
                    break;
                }
            }
        } else {
            // Above 1 the index is 5 times the speed, the inverse of notifySpeed: 1.6 gives 8; no
            // clamp to maxIndex is applied here.
            currentIndex = (int) Math.round(defaultSpeed * 5);
        }
        thumbX = currentIndex * stepSpacing + trackStartX - thumbBitmap.getWidth() / 2;
        invalidate();
    }

    public int getViewHeightDP() {
        // Returns the fixed 320 set at declaration; nothing in this class measures or changes it.
        return viewHeightDP;
    }
}
