/*
 * Draws per-clip flags over a video track: a trailer label, a speed icon with its value, a reverse
 * icon, and in display mode 1 a filter overlay with its name. Icons are decoded once in init,
 * LaneAllocator stacks the speed and reverse flags in rows in first-drawn order, and setData and
 * setDisplayMode redraw. setData must run before the first draw, since drawFlags reads the clip
 * unconditionally.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.videoeditor.R;

import unnamed.AxisDimens;
import unnamed.TimeLineData;

public class VideoTrackFlagView extends View {

    /**
     * A slot value of 0 means no row yet; the first request gets one row past the highest
     * assigned, returned zero-based. E.g. reverse drawn first gets row 0, speed later row 1. Rows
     * are never reset, so a flag keeps its row even if the other vanishes.
     */
    static class LaneAllocator{
        int[] lanes = new int[]{0,0,0};
        private int nextLane() {
            return Math.max(Math.max(lanes[0], lanes[1]), lanes[2]) + 1;
        }
        public int laneFor(int index) {
            if (lanes[index] == 0) {
                lanes[index] = nextLane();
            }
            return lanes[index] - 1;
        }
    }

    private TimeLineData.VideoTrack clip;
    private Bitmap speedIcon;
    private Bitmap reverseIcon;
    private int displayMode;
    private LaneAllocator laneAllocator;

    public VideoTrackFlagView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoTrackFlagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoTrackFlagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoTrackFlagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.speedIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.axis_speed);
        this.reverseIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.axis_back_play);
        laneAllocator = new LaneAllocator();
    }

    public void setData(TimeLineData.VideoTrack clip) {
        this.clip = clip;
        invalidate();
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFlags(canvas);
    }

    private void drawFlags(Canvas canvas) {
        // A clip with getTrackType2() 2 draws only the trailer label and skips every other flag.
        boolean isTrailer = clip.getTrackType2() == 2;
        if (isTrailer) {
            int x = AxisDimens.stepPadding;
            int y = AxisDimens.tickPadding + AxisDimens.textTopPadding;
            canvas.drawText(getContext().getString(R.string.all_trailer), (float) x, (float) y, AxisDimens.filterNamePaint);
            return;
        }
        boolean hasSpeed = clip.getSpeed() != 1;
        if (hasSpeed) {
            // Row offset is row times textBottomPadding, e.g. padding 30 and row 1 put the flag 30
            // px lower.
            int lane = AxisDimens.textBottomPadding * laneAllocator.laneFor(1);
            int x = AxisDimens.textPaddingLeft;
            int y = AxisDimens.tickPadding + AxisDimens.textTopPadding;
            canvas.drawBitmap(speedIcon, (float) 0, (float) (lane + AxisDimens.tickPadding), null);
            // Shows the speed value followed by X beside the icon.
            canvas.drawText(String.valueOf(clip.getSpeed() + "X"), (float) x, (float) (y + lane), AxisDimens.speedPaint);
        }
        if (clip.isReverse()) {
            int lane = AxisDimens.textBottomPadding * laneAllocator.laneFor(2);
            canvas.drawBitmap(reverseIcon, (float) 0, (float) (lane + AxisDimens.tickPadding), null);
        }
        // Needs a non-null filter, display mode 1, and a name other than the fileter_type_type_0
        // string; it's drawn last, over the other flags.
        boolean hasFilter = clip.getFilter() != null && displayMode == 1 && !clip.getFilter().equals(getResources().getString(R.string.fileter_type_type_0));
        if (hasFilter) {
            int x = AxisDimens.stepPadding;
            int y = AxisDimens.tickPadding + AxisDimens.textTopPadding;
            canvas.drawRect(0, 0, getWidth(), getHeight(), AxisDimens.filterPaint);
            canvas.drawText(clip.getFilter(), (float) x, (float) y, AxisDimens.filterNamePaint);
        }
    }
}
