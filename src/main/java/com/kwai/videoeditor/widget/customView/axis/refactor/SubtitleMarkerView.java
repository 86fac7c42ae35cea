/*
 * Subtitle marker view: a MarkerView typed to TimeLineData.Track, built by create, which inflates
 * a layout and binds a track to it.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TimeLineData;

public class SubtitleMarkerView extends MarkerView<TimeLineData.Track> {
    public SubtitleMarkerView(@NonNull Context context) {
        super(context);
    }

    public SubtitleMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubtitleMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(TimeLineData.Track entity) {
        super.setData(entity);
    }

    /**
     * The layout's root must be a SubtitleMarkerView or the cast throws; it's inflated without a
     * parent.
     */
    public static SubtitleMarkerView create(Context context, int layoutId, TimeLineData.Track entity) {
        SubtitleMarkerView view = (SubtitleMarkerView) View.inflate(context, layoutId, null);
        view.setData(entity);
        return view;
    }
}
