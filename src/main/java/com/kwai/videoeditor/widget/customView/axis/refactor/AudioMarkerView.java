/*
 * Shows a timeline track as a marker whose title TextView carries the track's name. create
 * inflates a layout whose root must be this class and then calls setData. setData stores the track
 * through MarkerView and, for tracks whose type is not 3, copies the audio track's name into the
 * R.id.title child.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.kwai.videoeditor.R;

import unnamed.TimeLineData;

public class AudioMarkerView extends MarkerView<TimeLineData.Track> {

    public AudioMarkerView(@NonNull Context context) {
        super(context);
    }

    public AudioMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static AudioMarkerView create(Context context, int layoutId, TimeLineData.Track data) {
        // With a null parent, View.inflate returns the layout's root itself, so the cast throws
        // ClassCastException unless that root is an AudioMarkerView.
        AudioMarkerView audioMarkerView = (AudioMarkerView) View.inflate(context, layoutId, null);
        audioMarkerView.setData(data);
        return audioMarkerView;
    }

    @Override
    public void setData(TimeLineData.Track data) {
        // The track is stored first, so getData returns the new track even when the title is left
        // unchanged.
        super.setData(data);
        // Any track whose type is not 3 is cast to TimeLineData.AudioTrack, so such a track must be
        // that class. A null name leaves the title text as it was.
        if (data.getTrackType() != 3) {

            String name = ((TimeLineData.AudioTrack) data).getName();
            if (name != null) {
                ((TextView) findViewById(R.id.title)).setText(name);
            }
        }
    }
}
