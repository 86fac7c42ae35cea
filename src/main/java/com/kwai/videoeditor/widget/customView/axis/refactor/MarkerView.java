/*
 * Base FrameLayout for timeline markers that holds a track of type T and an optional MarkerDecor,
 * and converts between time and thumbnail index through pixelsPerUnit.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.MarkerDecor;
import unnamed.Thumbnails;
import unnamed.TimeLineData;

public class MarkerView<T extends TimeLineData.Track> extends FrameLayout implements Thumbnails.TimePosConverter {

    public T data;

    /**
     * Static, so one value scales every marker of every subclass, and changing it shifts all
     * conversions at once.
     */
    public static double pixelsPerUnit = 10;

    private MarkerDecor decor;

    public MarkerView(@NonNull Context context) {
        super(context);
    }

    public MarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public MarkerDecor getDecor() {
        return decor;
    }

    public void setDecor(MarkerDecor decor) {
        this.decor = decor;
    }

    @Override
    public int timeToIndex(double timeInMetaUnit) {
        // Divides and rounds half up: with pixelsPerUnit 10, time 25 gives index 3, and
        // indexToTime(3) gives 30, so a round trip can move a time by up to half of pixelsPerUnit.
        return (int) Math.round(timeInMetaUnit / pixelsPerUnit);
    }

    @Override
    public double indexToTime(int index) {
        return index * pixelsPerUnit;
    }
}
