/*
 * Animates a four-bar music playing indicator. startAnimation runs an Rx interval that delivers
 * one tick per millisecond on the main thread for durationMs ticks; each tick stores its index in
 * position and invalidates. onDraw derives the bar heights from position alone. When the ticks run
 * out, onComplete notifies the ProgressListener once and drops it. setStopDraw makes the next tick
 * dispose the subscription, and detaching from the window disposes it as well.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.videoeditor.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import unnamed.ProgressListener;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * music波形播放view
 */
public class CustomEditorMusicEffectedView extends View {
    private Paint paint;
    private Disposable subscription;
    public CustomEditorMusicEffectedView(Context context) {
        super(context);
        this.context = context;
        readAttributes(context, null);
        initPaint(context);
    }

    public CustomEditorMusicEffectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context,attrs);
        initPaint(context);
    }

    public CustomEditorMusicEffectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        setBackgroundColor(backgroundColor);
    }

    private Context context;
    private ProgressListener listener;
    private boolean stopDrawing;
    private int lineColor;
    private float strokeWidth;
    private int backgroundColor;
    private int baseX;
    private long durationMs;
    private long position = 0;
    /**
     * Horizontal gap in pixels between neighbouring bars.
     */
    private int lineSpacing = 10;
    private int centerY = 0;

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditorMusicEffectedView, 0, 0);
        lineColor = typedArray.getColor(1, Color.RED);
        strokeWidth = typedArray.getDimension(2, 2f);
        backgroundColor = typedArray.getColor(0, Color.TRANSPARENT);
        typedArray.recycle();
    }

    public void startAnimation(double durationMs) {
        // Disposes any previous run so that only one interval drives position.
        if(subscription != null) unsubscribe();
        stopDrawing = false;

        this.durationMs = (long)durationMs;
        // take(durationMs) emits ticks 0 to durationMs - 1 and then completes; a fractional
        // duration is truncated, and 0 completes at once.
        Observable.interval( 0, 1, TimeUnit.MILLISECONDS)
                .take( this.durationMs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(final Object o) {
                        onTick((Long)o);
                    }
                    public void onTick(final Long t){
                        // Disposing here stops further ticks and onComplete, so a stopped run does
                        // not notify the listener; the current tick still draws.
                        if (stopDrawing || t >= durationMs) unsubscribe();
                        position = t;
                        invalidate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        subscription.isDisposed();
                    }

                    @Override
                    public void onComplete() {
                        cancelPlayback();
                    }
                });
    }

    /**
     * Resets stopDrawing for the next run and notifies the listener once. The listener is then
     * cleared, so a later run notifies only if a listener is set again.
     */
    private void cancelPlayback() {
        stopDrawing = false;
        if (listener != null) {
            listener.onProgressComplete();
        }
        listener = null;
    }


    public void setmListener(ProgressListener mListener) {
        this.listener = mListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four strokes plus three gaps; with strokeWidth 2 and lineSpacing 10 the group is 38
        // wide, so a 200-pixel view gives baseX 100 - 19 = 81.
        float totalWidth = strokeWidth * 4 + lineSpacing * 3;

        baseX = (int) (getWidth()/2 - totalWidth / 2f);
        centerY = getHeight()/2;

        // forResult falls from 1 toward 0 over each 200-tick period. Even periods map it to
        // heights from 15 down, odd periods to heights from 0 up. Position 100 gives 0.5 and (0.35
        // + 0.3) * 15 = 9.75, cast to 9; position 300 gives 0.35 * 15 = 5.25, cast to 5.
        double forResult = (double)(200 - position % 200) / 200;
        float partA;
        if((int) (position / 200) % 2 == 0){
            partA = (int) ((forResult * 0.7f + 0.3) * 15);
        }else{
            partA = (int) ((1-(forResult * 0.7f + 0.3)) * 15);
        }

        // Same scheme with a 170-tick period and a peak of 12, so the two bar pairs drift out of
        // step with each other.
        double forResultB = (double)(170 - position % 170) / 170;
        float partB;
        if((int) (position / 170) % 2 == 0){
            partB = (int) ((forResultB * 0.7f + 0.3) * 12);
        }else{
            partB = (int) ((1-(forResultB * 0.7f + 0.3)) * 12);
        }

        // The first bar of each pair is scaled up. Each bar is drawn both above and below centerY,
        // so its full height is twice its value.
        float scaledA = 1.4f * partA;
        float scaledB = 2.25f * partB;

        canvas.drawLine(baseX, centerY, baseX, centerY + scaledA, paint);
        canvas.drawLine(baseX, centerY, baseX, centerY - scaledA, paint);

        canvas.drawLine(baseX + lineSpacing, centerY,baseX + lineSpacing, centerY + partA, paint);
        canvas.drawLine(baseX + lineSpacing, centerY,baseX + lineSpacing, centerY - partA, paint);

        canvas.drawLine(baseX + lineSpacing*2, centerY,baseX + lineSpacing*2, centerY + scaledB, paint);
        canvas.drawLine(baseX + lineSpacing*2, centerY,baseX + lineSpacing*2, centerY - scaledB, paint);

        canvas.drawLine(baseX + lineSpacing*3, centerY,baseX + lineSpacing*3, centerY + partB, paint);
        canvas.drawLine(baseX + lineSpacing*3, centerY,baseX + lineSpacing*3, centerY - partB, paint);
    }

    public void clearListener() {
        this.listener = null;
    }


    public void setStopDraw(boolean stopDrawing) {
        this.stopDrawing = stopDrawing;
    }

    public void unsubscribe(){
        if(subscription != null && !subscription.isDisposed()){
            subscription.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops ticks that would otherwise keep invalidating a detached view.
        unsubscribe();
    }
}
