/*
 * Shows one video track on the timeline axis as a thumbnail strip, with a flag view and a
 * highlight overlay. The view is inflated through create, which binds the two layout children and
 * then calls setData. setData keeps one thumbnail child, rebuilds it only when a different track
 * object arrives, and then passes the track to both the thumbnail and the flag. Highlight state
 * lives in a boolean that mirrors the overlay's visibility, and the controller reads it to decide
 * selection.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.thumbnail.ImageThumbnailView;
import com.kwai.videoeditor.widget.customView.axis.thumbnail.VideoThumbnailView;

import unnamed.AxisDimens;
import unnamed.FileUtil;
import unnamed.Thumbnails;
import unnamed.ThumbnailHolder;
import unnamed.TimeLineData;

public class VideoTrackView extends MarkerView<TimeLineData.VideoTrack> {

    @BindView(R.id.flag_view) VideoTrackFlagView flagView;
    @BindView(R.id.highlight_container) RelativeLayout highlightContainer;
    /**
     * Created inside setData, so it stays null until the first setData; releaseThumbnail and
     * getThumbnailHolder must not run before that.
     */
    Thumbnails.ThumbnailItemView thumbnailView;
    private boolean highlighted;

    public VideoTrackView(@NonNull Context context) {
        super(context);
    }

    public VideoTrackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTrackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoTrackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout's root must be a VideoTrackView or the cast fails. Width wraps the content and
     * height is fixed to the axis thumbnail height. setData runs after inflation, so flagView is
     * already bound when it is used.
     */
    public static VideoTrackView create(Context context, TimeLineData.VideoTrack track) {
        VideoTrackView view = (VideoTrackView)View.inflate(context, R.layout.widget_video_track, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AxisDimens.thumbnailHeight));
        view.setData(track);
        return view;
    }

    @Override
    public void setData(TimeLineData.VideoTrack data) {
        // Read before super.setData so the comparison below sees the previous track, not the new
        // one.
        TimeLineData.VideoTrack currentTrack = getData();
        super.setData(data);
        // Reference comparison: passing the same track object again skips the rebuild and only
        // refreshes the existing thumbnail and flag, which is what the controller's relayout
        // relies on.
        if (currentTrack != data) {
            if (thumbnailView != null) {
                removeView((View) thumbnailView);
            }
            // Paths that FileUtil treats as image names get a still-image strip; everything else
            // gets a video strip.
            if (FileUtil.isImageName(data.getPath())) {
                thumbnailView = new ImageThumbnailView(getContext());
            } else {
                thumbnailView = new VideoThumbnailView(getContext());
            }
            // This view converts between time and horizontal position for the thumbnail strip.
            thumbnailView.setTimePosConverter(this);
            // Index 0 puts the strip beneath the flag and highlight children, so they draw over
            // it.
            addView((View) thumbnailView, 0);
        }
        thumbnailView.setData(data);
        flagView.setData(data);
    }

    /**
     * GONE rather than INVISIBLE takes the overlay out of layout while the view is not
     * highlighted.
     */
    public void setHighlightEnabled(boolean enabled) {
        highlighted = enabled;
        if (enabled) {
            highlightContainer.setVisibility(VISIBLE);
        } else {
            highlightContainer.setVisibility(GONE);
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setFlagPosition(int position) {
        flagView.setDisplayMode(position);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must follow inflation because flagView and highlightContainer are looked up
        // among this view's own children; before this they are null.
        ButterKnife.bind(this);
    }

    /**
     * Clears the strip's content but keeps the thumbnail view attached; the next setData refreshes
     * it.
     */
    public void releaseThumbnail() {
        thumbnailView.clear();
    }

    @Nullable
    public ThumbnailHolder getThumbnailHolder() {
        return thumbnailView.getThumbnailHolder();
    }
}
