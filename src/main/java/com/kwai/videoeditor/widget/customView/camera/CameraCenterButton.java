/*
 * A circular record button that shows play/stop icons and draws recorded segments as arcs around
 * its rim. Callers call addSegment when recording starts, update its sweep with setAngle while
 * recording, and fix it with setEndVideo, which moves the running angle that the next segment
 * starts from. removeSegment takes off the most recent segment. animateRadius changes the measured
 * size between the normal and enlarged radius by requesting layout each frame.
 */
package com.kwai.videoeditor.widget.customView.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class CameraCenterButton extends View {
    private int buttonWidth;
    private int buttonHeight;
    private float halfStrokeWidth;
    //默认圆半径
    private float normalRadius;
    //拍摄按钮的半径
    private float innerRadius;
    //放大按钮半径
    private float expandedRadius;
    //弧形宽度
    private int strokeWidth;
    /**
     * End angle of the finished segments in Canvas degrees; -90 is the top of the circle because 0
     * points right and angles run clockwise.
     */
    private int angle = -90;

    //画笔
    private Paint circlePaint;
    private Paint  arcPaint;
    //弧形所在的矩形
    private RectF arcBounds;
    //对应camera_btn_play
    private Bitmap playBitmap;
    //对应camera_btn_stop
    private Bitmap stopBitmap;
    //对应camera_btn_stop || camera_btn_play
    private Bitmap currentBitmap;
    /**
     * 所有段的数据
     */
    private List<Segment> segments;

    /**
     * 总段数
     */
    private int           segmentCount   = 0;

    //当前段索引
    private int           currentSegment  = 0;

    //是否视频模式
    private boolean       videoMode       =true;

    public CameraCenterButton(Context context) {
        super(context);
        segments = new ArrayList<>();
        init(context);
    }

    public CameraCenterButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        segments = new ArrayList<>();
        init(context);
    }

    public CameraCenterButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        segments = new ArrayList<>();
        init(context);
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        invalidate();
    }

    public void showStopIcon(){
        currentBitmap = stopBitmap;
        invalidate();
    }

    public void showPlayIcon(){
        currentBitmap = playBitmap;
        invalidate();
    }

    /**
     * With a 200 px button: normal radius 100, enlarged 120, inner 80.
     */
    private void init(Context context) {

        int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.dp_75);
        normalRadius = buttonSize / 2.0f;
        expandedRadius = normalRadius * 1.2f;
        innerRadius = normalRadius * 0.8f;

        buttonWidth = buttonSize;
        buttonHeight = buttonSize;

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        strokeWidth = AppUtils.dpToPx(getContext(), 3.0f);
        // Integer division: a 9 px stroke gives an inset of 4. Arcs are inset this much so the
        // stroke stays inside the view.
        halfStrokeWidth = strokeWidth / 2;

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(getResources().getColor(R.color.editor_cover_load_color));

        playBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_btn_play);
        stopBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_btn_stop);
        currentBitmap = playBitmap;

        arcBounds = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the size comes from buttonWidth/buttonHeight, which
        // animateRadius changes.
        setMeasuredDimension(buttonWidth, buttonHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制外部大圆
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xEEDCDCDC);
        int x = buttonWidth/2;
        int y = buttonHeight/2;
        // Radius is half the current width, so the outer disc follows the animated size while the
        // inner circle keeps innerRadius.
        canvas.drawCircle(x,y, x, circlePaint);

        //绘制内部小圆
        circlePaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, innerRadius, circlePaint);

        //绘制中间图标
        if(videoMode) {
            canvas.drawBitmap(currentBitmap, x - currentBitmap.getWidth() / 2, y - currentBitmap.getHeight() / 2, circlePaint);
        }

        //绘制段数
        arcBounds.set(halfStrokeWidth, halfStrokeWidth, buttonWidth - halfStrokeWidth, buttonHeight - halfStrokeWidth);
        for(int i = 0;i<segmentCount;i++){
            Segment segment = segments.get(i);
            int lastAngle = segment.startAngle;
            int sweepAngle = segment.sweepAngle;
            // Every segment after the first is cut short by 2 degrees and skipped under 2, so the
            // 2-degree offset in addSegment leaves gaps between arcs.
            if(i>=1){
                if(sweepAngle<2){
                    continue;
                }else{
                    canvas.drawArc(arcBounds, lastAngle, sweepAngle-2, false, arcPaint);
                }
            } else{
                canvas.drawArc(arcBounds, lastAngle, sweepAngle, false, arcPaint);
            }
        }
    }

    /**
     * Needs a prior addSegment; with no segments the list lookup throws.
     */
    public void setAngle(int sweepAngle) {
        segments.get(currentSegment).sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Adds the final sweep to the running angle so the next segment starts after it: a 30-degree
     * first segment moves angle from -90 to -60, and the next starts at -58. It does not redraw.
     */
    public void setEndVideo(int sweepAngle) {
        angle += sweepAngle;
        segments.get(currentSegment).sweepAngle = sweepAngle;

    }

    public void addSegment(){
        Segment segment = new Segment();
        if(segmentCount==0){
            segment.startAngle = -90;
        }else{
            segment.startAngle = angle + 2;
        }
        segments.add(segment);
        // currentSegment always points at the newest segment, which is the one setAngle changes
        // and removeSegment removes.
        currentSegment = segmentCount;
        segmentCount++;

    }

    /**
     * 返回是否删空了所有数据
     */
    public  boolean removeSegment(){
        if(segments.isEmpty()){
            reset();
            return  true;
        }
        // Takes the removed sweep back off the running angle so a new segment starts where this
        // one began.
        angle -= segments.get(currentSegment).sweepAngle;
        segments.remove(currentSegment);
        segmentCount--;
        // Removing index 0 leaves no segments, so the button shrinks back and true is returned.
        if(currentSegment==0){
            animateRadius(false);
            return  true;
        }else{
            currentSegment--;
            invalidate();
            return  false;
        }
    }

    public void reset(){
        angle = -90;
        segments.clear();
        segmentCount = 0;
        // currentSegment is left as is; addSegment sets it again before it is used.
        animateRadius(false);
    }
    /**
     * true grows from the normal to the enlarged radius over 200 ms, false shrinks back; each
     * frame sets the size to the diameter and requests layout so onMeasure applies it.
     */
    public void animateRadius(boolean open) {
        ValueAnimator animator;
        if (open) {
            animator = ValueAnimator.ofFloat(normalRadius, expandedRadius);
        } else {
            animator = ValueAnimator.ofFloat(expandedRadius, normalRadius);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                buttonWidth = (int) (value * 2);
                buttonHeight = buttonWidth;
                requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        animator.setDuration(200);
        animator.start();

    }


    @Override
    public boolean performClick() {

        return super.performClick();
    }


    private Callback callback;



    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
    }

    /**
     * Angles in Canvas degrees: where the arc begins and how far it sweeps clockwise.
     */
    class Segment {
        public int startAngle;

        public int sweepAngle;
    }
}
