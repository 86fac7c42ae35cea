/*
 * Draws an audio range selector: two handle bitmaps bound a filled band, with thin lines along its
 * top and bottom edges. The range is kept both as start and end ratios of the width and as the
 * pixel positions leftX and rightX, which are the left edges of the two handles. setRange or the
 * first onDraw turns the ratios into pixels. A touch drag moves one handle, clamps it, redraws and
 * reports the new ratios to OnMoveViewCallBack. ACTION_DOWN must land on a handle; its hit test
 * decides which handle the following ACTION_MOVE events move.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kwai.videoeditor.R;

/**
 * 音频选择view
 */

public class CustomEditMusicView extends View {

    public CustomEditMusicView(Context context) {
        this(context, null);
    }

    public CustomEditMusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomEditMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private Context context;
    private int foregroundColor;    //音频选择的颜色
    private int waveColor;
    private Paint paint;
    /**
     * Zero means positions have not yet been laid out from the ratios; initPositions does that
     * once, on the first draw.
     */
    private int viewWidth = 0;
    /**
     * Left edge of the left handle in pixels. rightX is the left edge of the right handle, so the
     * selected span ends at rightX plus the right handle's width.
     */
    private double leftX = 0;
    private double rightX;
    private double startRatio;
    private double endRatio;
    private double handleY = 0;
    private float strokeWidth = 2f;    //主干线条宽度
    private float touchTolerance = 40;  //触摸范围
    private float minGap = 10;          //距离范围
    private Bitmap leftHandle;          //左侧的button bitmap资源
    private Bitmap rightHandle;         //右侧的button bitmap 资源
    private boolean draggingLeft;
    private boolean draggingRight;
    private OnMoveViewCallBack callback;


    private void init(Context mContext, @Nullable AttributeSet attrs) {
        this.context = mContext;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditMusicView);
        // Index 1 of the styleable is the foreground color and index 0 the wave color, and each
        // falls back to a color resource.
        foregroundColor = typedArray.getColor(1,
                context.getResources().getColor(R.color.custom_edit_music_view_foreground_default));
        waveColor = typedArray.getColor(0,
                context.getResources().getColor(R.color.custom_edit_music_view_wave_default));
        typedArray.recycle();
        leftHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.axis_slide_left);
        rightHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.axis_slide_right);
        paint = new Paint();
    }

    public void setOnMoveViewCallBack(OnMoveViewCallBack callback) {
        this.callback = callback;
    }


    /**
     * Converts the ratios using the current width. Before layout getWidth() is 0, but the ratios
     * are kept and initPositions recomputes from them on the first draw. The right handle is
     * pushed right so it never overlaps the left: width 1000, start 0.2, end 0.25 and 30-pixel
     * handles give leftX 200 and rightX 220, raised to 230.
     */
    public void setRange(double start, double end) {
        this.startRatio = start;
        this.endRatio = end;
        leftX = getWidth() * start;
        rightX = getWidth() * end - rightHandle.getWidth();
        rightX = rightX >= leftX + leftHandle.getWidth() ? rightX : leftX + leftHandle.getWidth();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true after a hit claims the gesture, so the later MOVE and UP events
                // reach this view; a miss leaves handling to View.
                if (!hitTestHandles(event))
                    return super.onTouchEvent(event);
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    leftX = event.getX();
                    // The left handle clamps at 0, and within minGap of the right handle it snaps
                    // to sit directly against it.
                    if(leftX <= 0){
                        leftX = 0;
                    }else if(leftX >= rightX - minGap){
                        leftX = rightX - leftHandle.getWidth();
                    }
                    invalidate();
                    // Reports both edges of the selection as fractions of the width, plus the
                    // combined handle width as a fraction, which is the smallest span the handles
                    // allow.
                    if(callback!= null) callback.onDragging(leftX / getWidth(), (rightX+rightHandle.getWidth()) / getWidth(),
                            (leftHandle.getWidth()+rightHandle.getWidth()) /(float) getWidth(), true);

                } else if (draggingRight) {
                    rightX = event.getX();
                    // Clamped so the right handle stays inside the view; near the left handle it
                    // snaps to sit directly against it.
                    if (rightX >= getWidth()-rightHandle.getWidth()) {
                        rightX = viewWidth - rightHandle.getWidth();
                    } else if(rightX <= leftX + minGap){
                        rightX = leftX + leftHandle.getWidth();
                    }
                    invalidate();
                    if(callback!= null) callback.onDragging(leftX / getWidth(), (rightX+rightHandle.getWidth()) / getWidth(),
                            (leftHandle.getWidth()+rightHandle.getWidth()) /(float) getWidth(), false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag of the left handle reports an end, and it passes that handle's start
                // ratio.
                if(callback!= null && draggingLeft) callback.onDragEnd(leftX / getWidth());
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The left zone runs from touchTolerance before leftX to half a tolerance past the handle, and
     * the right zone mirrors it; tolerance 40, leftX 200 and a 30-pixel handle give 160 to 250.
     * When the handles are within a tolerance of each other, both zones drop the handle widths.
     * The left zone is tested first and wins any overlap.
     */
    private boolean hitTestHandles(MotionEvent event) {
        int leftSide = leftHandle.getWidth();
        int rightSide = rightHandle.getWidth();
        if (leftX + leftHandle.getWidth() + touchTolerance >= rightX) {
            leftSide = 0;
            rightSide = 0;
        }
        if (event.getX() > leftX - touchTolerance && event.getX() < leftX + leftSide + touchTolerance / 2) {
            draggingLeft = true;
            draggingRight = false;
            return true;
        } else if (event.getX() > rightX - touchTolerance / 2 && event.getX() < rightX + rightSide + touchTolerance) {
            draggingLeft = false;
            draggingRight = true;
            return true;
        }
        draggingLeft = false;
        draggingRight = false;
        return false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPositions();
        drawHandles(canvas);
        drawProgress(canvas);
    }

    private void initPositions() {
        if (viewWidth == 0) {
            viewWidth = getWidth();
            // Integer division places the handle top so the handle is centred vertically.
            handleY = getHeight()/2 - leftHandle.getHeight()/2;    //居中

            leftX = viewWidth*startRatio;
            rightX = viewWidth*endRatio - rightHandle.getWidth();
            rightX = rightX >= leftX + leftHandle.getWidth() ? rightX : leftX + leftHandle.getWidth();
        }
    }

    /**
     * Draws two white lines along the top and bottom of the handle height between the handles,
     * then fills the band between them with foregroundColor.
     */
    private void drawProgress(Canvas canvas) {
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawLine((float) (leftX + leftHandle.getWidth()), (float) (handleY + strokeWidth / 2),
                (float) rightX, (float) (handleY + strokeWidth / 2), paint);

        canvas.drawLine((float) (leftX + leftHandle.getWidth()), (float) (handleY + rightHandle.getHeight() - strokeWidth / 2),
                (float) rightX, (float) handleY + rightHandle.getHeight() - strokeWidth / 2, paint);

        paint.setColor(foregroundColor);
        paint.setStrokeWidth((float) handleY + rightHandle.getHeight());
        canvas.drawRect((float) (leftX + leftHandle.getWidth()), (float) handleY + strokeWidth / 2,
                (float) rightX, (float) handleY + rightHandle.getHeight() - strokeWidth / 2, paint);
    }

    private void drawHandles(Canvas canvas) {
        canvas.drawBitmap(leftHandle, (float) leftX, (float) handleY, paint);
        canvas.drawBitmap(rightHandle, (float) rightX, (float) handleY, paint);
    }

    /**
     * Receives ratios of the view width while a handle is dragged and when a left-handle drag
     * ends.
     */
    public interface OnMoveViewCallBack {
        void onDragging(double left, double right, double range, boolean isLeft);

        void onDragEnd(double start);
    }

}
