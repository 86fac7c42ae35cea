/*
 * Timeline track marker with no text of its own: create inflates a layout whose root must be this
 * class and hands it the track. setData only stores that track through MarkerView, so, unlike
 * AudioMarkerView, no title child is looked up or changed.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TimeLineData;

public class AudioMarkerViewLine extends MarkerView<TimeLineData.Track> {

    public AudioMarkerViewLine(@NonNull Context context) {
        super(context);
    }

    public AudioMarkerViewLine(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioMarkerViewLine(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioMarkerViewLine(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static AudioMarkerViewLine create(Context context, int layoutId, TimeLineData.Track data) {
        // With a null parent, View.inflate returns the layout root, so the cast needs that root to
        // be an AudioMarkerViewLine.
        AudioMarkerViewLine audioMarkerView = (AudioMarkerViewLine) View.inflate(context, layoutId, null);
        audioMarkerView.setData(data);
        return audioMarkerView;
    }

    @Override
    public void setData(TimeLineData.Track data) {
        super.setData(data);
    }
}
