/*
 * Draws a video track's frames as a strip. Frames come from a ThumbnailHolder built on the first
 * setData, and the TimePosConverter maps times to x positions. Attach, resize and visibility
 * changes call clear(), which pushes onto a subject debounced to 16 ms on the main thread. The
 * debounced call works out the time range under the view's visible part and asks the holder to
 * fill it. onDraw and the holder's range callback redraw the frames the holder has collected,
 * placing them mirrored from the end time when the track is reversed.
 */
package com.kwai.videoeditor.widget.customView.axis.thumbnail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.videoeditor.R;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.TimeLineData;
import unnamed.Thumbnails;
import unnamed.ThumbnailHolder;
import unnamed.FrameRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.Subject;

/**
 * Draws a track's video frames from ThumbnailHolder. Each frame covers one second of time, is
 * drawn pixelsPerSecond wide, and frames run right to left when the track is reversed.
 */
public class VideoThumbnailView extends View implements Thumbnails.ThumbnailItemView, ThumbnailHolder.FrameListener {
    /**
     * Visible part of the view in its own coordinates, refilled on each updateVisibleRange.
     */
    private final Rect visibleRect = new Rect();
    /**
     * Source rectangle over the whole frame bitmap: left and top stay 0, right and bottom are set
     * per frame in onDraw.
     */
    private final Rect thumbnailRect = new Rect();
    /**
     * Target slot for a frame: top and bottom span the view height (set in onSizeChanged), left
     * and right are set per frame.
     */
    private final Rect destRect = new Rect();

    /**
     * Holds the debounced subscription; cleared on detach and added again on attach.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each clear() emits here; the debounce merges bursts of events into one visible-range update.
     */
    private Subject<Object> invalidateSubject = PublishSubject.create();

    /**
     * Width in pixels of one second (1000 time units), used as the drawn width of every frame.
     */
    private int pixelsPerSecond;

    private Thumbnails.TimePosConverter timePosConverter;

    private boolean reversed;

    private ThumbnailHolder thumbnailHolder;

    public VideoThumbnailView(Context context) {
        super(context);
        initRects();
    }

    public VideoThumbnailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRects();
    }

    public VideoThumbnailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRects();
    }

    private void initRects() {
        thumbnailRect.left = 0;
        thumbnailRect.top = 0;
    }

    @Override
    public void setData(TimeLineData.VideoTrack trackViewData) {
        reversed = trackViewData.isReverse();
        // The holder is made once, with this view as its frame listener; later calls keep the same
        // holder and path and only change its start/end range.
        if (thumbnailHolder == null) {
            int thumbnailWidth = Math.round(getResources().getDimension(R.dimen.thumbnail_width));
            int thumbnailHeight = Math.round(getResources().getDimension(R.dimen.thumbnail_height));
            thumbnailHolder = new ThumbnailHolder(trackViewData.getPath(), trackViewData.getStart(), trackViewData.getEnd(), thumbnailWidth, thumbnailHeight, this);
        } else {
            thumbnailHolder.updateRange(trackViewData.getStart(), trackViewData.getEnd());
        }
    }

    @Override
    public void setTimePosConverter(Thumbnails.TimePosConverter converter) {
        timePosConverter = converter;
        // Cached here because onDraw uses it as every frame's width.
        pixelsPerSecond = converter.timeToIndex(1000.0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing before clear() matters: a PublishSubject does not replay, so an emission
        // before subscribing would be lost.
        subscribeInvalidate();
        clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.clear();
    }

    @Nullable
    @Override
    public ThumbnailHolder getThumbnailHolder() {
        return thumbnailHolder;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        destRect.top = 0;
        // Frames are stretched to the view's current height.
        destRect.bottom = h;
        clear();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        clear();
    }

    // Schedules a refresh of the visible thumbnail range
    @Override
    public void clear() {
        invalidateSubject.onNext(1);
    }

    private void updateVisibleRange() {
        // false means no part of the view is on screen; the holder is then given an empty 0..0
        // range.
        boolean hasVisibleRect = getLocalVisibleRect(visibleRect);

        if (!hasVisibleRect) {
            thumbnailHolder.fillRange(0.0, 0.0);
            return;
        }

        int visibleStartPos = visibleRect.left;
        int visibleEndPos = visibleRect.right;

        // Reversed tracks count time back from the end: with end 10000 and visible pixels 0..300
        // mapping to 0..3000, the range is 7000..10000.
        if (reversed) {
            double newStartTime = thumbnailHolder.getEndTime() - timePosConverter.indexToTime(visibleEndPos);
            // Clamped because the visible right edge can map past the track's start.
            newStartTime = newStartTime < 0 ? 0 : newStartTime;

            double newEndTime = thumbnailHolder.getEndTime() - timePosConverter.indexToTime(visibleStartPos);
            boolean needRedraw = thumbnailHolder.fillRange(newStartTime, newEndTime);
            if (needRedraw) {
                invalidate();
            }
        } else {
            // Forward tracks add the pixel offsets to the start time; fillRange reports whether
            // the drawn frames change.
            double visibleStartTime = timePosConverter.indexToTime(visibleStartPos) + thumbnailHolder.getStartTime();
            double visibleEndTime = timePosConverter.indexToTime(visibleEndPos) + thumbnailHolder.getStartTime();
            boolean needRedraw = thumbnailHolder.fillRange(visibleStartTime, visibleEndTime);
            if (needRedraw) {
                invalidate();
            }
        }
    }

    private void subscribeInvalidate() {
        disposables.add(invalidateSubject
                .debounce(16L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((ovalue) -> {
                    // Catching here keeps an exception out of the stream, so one failure doesn't
                    // end the subscription and stop later updates.
                    try {
                        updateVisibleRange();
                    } catch (RuntimeException e) {
                        CrashReport.postCatchedException(e);
                    }
                }, error -> {
                }));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reached when drawing happens before setData; it is reported and nothing is drawn.
        if (thumbnailHolder == null) {
            CrashReport.postCatchedException(new RuntimeException("Should not reach here in release version"));
            return;
        }
        List<FrameRequest> frames = thumbnailHolder.collectFrames();
        if (reversed) {
            Collections.reverse(frames);
        }
        for (FrameRequest frame : frames) {
            int posX;
            if (reversed) {
                // A frame at time t covers t..t+1000; mirrored, that span starts at end-t-1000.
                // With end 10000 a frame at 2000 is placed where 7000 maps.
                posX = timePosConverter.timeToIndex(thumbnailHolder.getEndTime() - frame.getTime() - 1000.0);
            } else {
                posX = timePosConverter.timeToIndex(frame.getTime() - thumbnailHolder.getStartTime());
            }

            thumbnailRect.right = frame.getBitmap().getWidth();
            thumbnailRect.bottom = frame.getBitmap().getHeight();

            destRect.left = posX;
            destRect.right = posX + pixelsPerSecond;
            // Scales only when the bitmap size differs from the slot; otherwise it draws at the
            // slot's corner unscaled.
            if (thumbnailRect.width() != destRect.width() || thumbnailRect.height() != destRect.height()) {
                canvas.drawBitmap(frame.getBitmap(), thumbnailRect, destRect, null);
            } else {
                canvas.drawBitmap(frame.getBitmap(), destRect.left, destRect.top, null);
            }
        }
    }

    @Override
    public void onRangeUpdated(boolean intersect, double start) {
        // Redraws only when the holder's updated range overlaps what this view shows.
        if (intersect) {
            invalidate();
        }
    }

}
