/*
 * Coordinates the timeline's video track views and transition markers for a host editor. It
 * creates and records both kinds of view, handles their clicks and long clicks, and supplies a
 * drag listener that trims a track's start or end as its edge handles move. Each edge move changes
 * the track and queues a relayout through a handler that holds the controller weakly. The handler
 * collapses a burst of queued relayouts into one. Relayout places video tracks end to end, centres
 * transition markers on the gaps between them, releases thumbnails and re-applies the stored
 * selection. The highlighted view, the selected index and the drag flags are shared between the
 * drag, click and layout paths.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AxisDimens;
import unnamed.EditorFilterController;
import unnamed.MarkerDecor;
import unnamed.RxEventBus;
import unnamed.TimeAxisHost;
import unnamed.TimeLineData;
import unnamed.ViewLayoutUtils;
import unnamed.WeakHandler;

public class VideoTrackViewController implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Host that holds marker selection, display mode and the outside listener that receives the
     * drag events.
     */
    private final TimeAxisHost editor;
    /**
     * Kept in creation order, which is also the left-to-right order layoutVideoTracks uses.
     */
    private final List<VideoTrackView> videoTrackViews = new ArrayList<>();
    private final List<TransitionTrackView> transitionTrackViews = new ArrayList<>();
    private final ControllerHandler handler = new ControllerHandler(this);
    private final Rect tempRect = new Rect();
    /**
     * selectedView is the view whose highlight is currently on. selectedIndex is the last in-range
     * index given to selectVideoTrack, which relayout and refreshFlags apply again.
     */
    private VideoTrackView selectedView;
    private int selectedIndex;
    /**
     * The last rounded drag distance. Layout applies it as the starting offset of the whole row
     * only while a left edge is being dragged.
     */
    private int dragOffset = 0;
    private boolean leftDragging = false;
    private boolean rightDragging = false;
    /**
     * Set on every edge move from the sign of the distance; a distance of zero counts as toward
     * the left.
     */
    DragOrienTation dragOrientation = DragOrienTation.NONE;
    private final MarkerDecor.DragListener dragListener = new MarkerDecor.DragListener() {

        // The edge's time when the drag began. Each move adds the converted total distance to this
        // value rather than to the current edge, so distance is cumulative from the start of the
        // gesture.
        private double startValue;

        @Override
        public void onTap(MarkerDecor decor) {
            onClick(decor.getMarker());
        }

        @Override
        public void onPress(MarkerDecor decor) {

        }

        @Override
        public void onRelease(MarkerDecor decor, float distance) {

        }

        @Override
        public void onEdgeStart(MarkerDecor decor, boolean isLeft) {
            // The host stays in interacting mode until onEdgeEnd clears it.
            editor.setInteracting(true);

            TimeLineData.Track track = decor.getMarker().getData();
            startValue = isLeft ? track.getStart() : track.getEnd();

            if (editor.getListener() != null) {
                editor.getListener().onMarkerSelectionChanged(track, isLeft);
            }
        }

        @Override
        public void onEdgeMove(MarkerDecor decor, boolean isLeft, float distance) {
            MarkerView marker = decor.getMarker();
            TimeLineData.Track track = marker.getData();
            if (isLeft) {// left handle
                if (distance > 0) {
                    dragOrientation = DragOrienTation.LeftSliderToRight;
                } else {
                    dragOrientation = DragOrienTation.LeftSliderToLeft;
                }
                leftDragging = true;
                rightDragging = false;
                dragOffset = Math.round(distance);
                // Example: startValue 2000, offset -800, origin start 1500, end 3000 gives
                // max(1500, 1200) = 1500, then min(2500, 1500) = 1500. The min is applied last, so
                // the 500 gap before the end wins over the origin bound.
                double offset = marker.indexToTime(Math.round(distance));
                double updateStart = Math.max(track.getOriginStart(), startValue + offset);
                updateStart = Math.min(track.getEnd() - 500, updateStart);
                track.setStart(updateStart);
            } else {   // right handle
                if (distance > 0) {
                    dragOrientation = DragOrienTation.RightSliderToRight;
                } else {
                    dragOrientation = DragOrienTation.RightSliderToLeft;
                }
                rightDragging = true;
                leftDragging = false;
                dragOffset = Math.round(distance);
                double offset = marker.indexToTime(Math.round(distance));
                // Example: startValue 4000, offset 1500, origin end 5000, start 1000 gives
                // min(5000, 5500) = 5000, then max(1500, 5000) = 5000. The end never comes closer
                // than 500 to the start.
                double updateEnd = Math.min(marker.getData().getOriginEnd(), startValue + offset);
                updateEnd = Math.max(track.getStart() + 500, updateEnd);
                track.setEnd(updateEnd);
            }
            if (editor.getListener() != null) {
                editor.getListener().onMarkerDragged(track, isLeft, track.getStart(), track.getEnd());
                // timeToIndex turns the trimmed duration into a horizontal length. A right-edge
                // drag therefore reports the marker's screen x plus that length, and a left-edge
                // drag reports the screen x alone.
                int timeDeltaInMillisecond = marker.timeToIndex(track.getDuration());
                int pressX = ViewLayoutUtils.getScreenX(marker);
                if (leftDragging) {
                    editor.getListener().onMarkerMoved(track, leftDragging, pressX);
                } else {
                    editor.getListener().onMarkerMoved(track, leftDragging, pressX + timeDeltaInMillisecond);
                }
            }
            // Queues message 1. The handler drops any queued copies before relaying out, so many
            // moves between frames cost one relayout.
            scheduleRelayout();
        }

        @Override
        public void onEdgeEnd(MarkerDecor decor, boolean isLeft, float distance) {
            // Clearing both drag flags makes the next relayout start the row at offset 0 again.
            // The host is reset only after the listener has seen the final start and end.
            editor.setInteracting(false);
            leftDragging = false;
            rightDragging = false;
            if (editor.getListener() != null) {
                TimeLineData.Track videoTrack = decor.getMarker().getData();
                editor.getListener().onMarkerMoveEnd(videoTrack, isLeft, videoTrack.getStart(), videoTrack.getEnd());
            }
            editor.reset();
        }

        @Override
        public void onMove(MarkerDecor decor, float distance) {

        }

        @Override
        public void onLongPress(MarkerDecor decor) {
        }

        @Override
        public void onDoubleTap(MarkerDecor decor) {
            if (editor.getListener() != null) {
                editor.getListener().onEditStart();
            }
        }
    };

    public VideoTrackViewController(TimeAxisHost editor) {
        this.editor = editor;
    }

    /**
     * Appends to the list, so layout order follows the order of these calls. The controller
     * handles both click and long click for the view.
     */
    public VideoTrackView createVideoTrack(Context context, TimeLineData.VideoTrack track) {
        VideoTrackView trackView = VideoTrackView.create(context, track);
        videoTrackViews.add(trackView);

        trackView.setOnClickListener(this);
        trackView.setOnLongClickListener(this);
        return trackView;
    }

    public TransitionTrackView createTransitionTrack(Context context,
                                                     TimeLineData.VideoTrack track,
                                                     EditorTransitionPopView.VideoPositionType types) {
        // Transition views get a click handler only, not a long-click handler.
        TransitionTrackView trackView = TransitionTrackView.Factory.create(context, track, types);
        transitionTrackViews.add(trackView);
        trackView.setOnClickListener(this);
        return trackView;
    }

    public boolean hasNoVideoTracks() {
        return videoTrackViews.isEmpty();
    }

    public List<VideoTrackView> getVideoTrackViews() {
        // Returns the live list, not a copy.
        return videoTrackViews;
    }

    public MarkerView findVideoTrackById(long targetId) {
        for (MarkerView v : videoTrackViews) {
            if (v.getData().getId() == targetId) {
                return v;
            }
        }
        return null;
    }

    /**
     * A transition view with no data matches only when fromId is 0; otherwise it is skipped. The
     * first match in list order wins.
     */
    public MarkerView findTransitionTrackById(long fromId) {
        for (MarkerView v : transitionTrackViews) {
            if (v.getData() == null) {
                if (fromId == 0) {
                    return v;
                } else {
                    continue;
                }
            }
            if (v.getData().getId() == fromId) {
                return v;
            }
        }
        return null;
    }

    public void clearTracks() {
        videoTrackViews.clear();
        transitionTrackViews.clear();
        // Drops queued relayouts so none runs against the emptied lists.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Any mode other than 0 clears each track's marker selection. selectVideoTrack then re-applies
     * the stored index, and it turns the highlight off when the host's mode is neither 0 nor 1.
     */
    public void refreshFlags(int newMode) {
        for (VideoTrackView trackView : videoTrackViews) {
            trackView.setFlagPosition(newMode);
            if (newMode != 0) {
                if (editor.isMarkerSelected(trackView)) {
                    editor.setMarkerSelected(trackView, false);
                }
            }
        }
        selectVideoTrack(selectedIndex);
        for (TransitionTrackView transitionTrackView : transitionTrackViews) {
            transitionTrackView.setTrackVisible(newMode);
        }
    }

    /**
     * layoutVideoTracks refreshes each track's data before releaseThumbnails runs. Re-selecting
     * last restores the highlight after the refresh.
     */
    public void relayout() {
        layoutVideoTracks();
        layoutTransitionTracks();
        releaseThumbnails();
        selectVideoTrack(selectedIndex);
    }

    private void layoutVideoTracks() {
        // Example: widths 100 and 200 with tickHeight 4 and no left drag put the first track at 0
        // to 100 and the second at 104 to 304.
        int offset = leftDragging ? dragOffset : 0;
        for (VideoTrackView videoTrackView : videoTrackViews) {
            TimeLineData.VideoTrack track = videoTrackView.getData();
            //重新设置数据以刷新缩略图
            videoTrackView.setData(track);

            int width = videoTrackView.timeToIndex(track.getDuration());
            ViewLayoutUtils.setViewHorizontal(videoTrackView, offset, width);
            offset += width + AxisDimens.tickHeight;
            // 图层裁剪测量,在relayout之后进行
            if (videoTrackView.getDecor() != null) {
                videoTrackView.getDecor().detach();
            }
        }
    }

    private void layoutTransitionTracks() {
        int offset = leftDragging ? dragOffset : 0;
        for (TransitionTrackView transitionTrackView : transitionTrackViews) {
            TimeLineData.VideoTrack track = transitionTrackView.getData();
            //头部转场的位置不要受beforeTrack影响
            if (transitionTrackView.getTransitionType() == EditorTransitionPopView.VideoPositionType.POSITION_HEAD) {
                int left = offset - AxisDimens.tickHeight / 2 - AxisDimens.markerWidth / 2;
                ViewLayoutUtils.setViewBoundsRaw(transitionTrackView,
                        left, (AxisDimens.thumbnailHeight - AxisDimens.markerHeight) / 2, AxisDimens.markerWidth, AxisDimens.markerHeight);
            } else {
                // Example: a width of 100 at offset 0 gives left = 100 + 2 - 10 = 92, centring the
                // marker at 102, the middle of the 100 to 104 gap. The offset then advances by
                // each transition's own track width plus one tick. Top is (thumbnailHeight -
                // markerHeight) / 2, which centres the marker vertically.
                int width = transitionTrackView.timeToIndex(track.getDuration());
                int left = offset + width + AxisDimens.tickHeight / 2 - AxisDimens.markerWidth / 2;
                ViewLayoutUtils.setViewBoundsRaw(transitionTrackView,
                        left, (AxisDimens.thumbnailHeight - AxisDimens.markerHeight) / 2, AxisDimens.markerWidth, AxisDimens.markerHeight);
                offset += width + AxisDimens.tickHeight;
            }
        }
    }

    public void releaseThumbnails() {
        for (VideoTrackView v : getVideoTrackViews()) {
            v.releaseThumbnail();
        }
    }

    public void selectVideoTrack(int index) {
        //将外界选中的索引存下来
        if (index < 0 || index >= videoTrackViews.size()) {
            return;
        }
        selectedIndex = index;
        if ((editor.getDisplayMode() != 0
                && editor.getDisplayMode() != 1) || videoTrackViews.isEmpty()) {
            if (selectedView != null) {
                selectedView.setHighlightEnabled(false);
            }
            return;
        }

        VideoTrackView trackView = videoTrackViews.get(index);
        //增加重复状态判断
        if ((trackView == selectedView) && selectedView.isHighlighted()) {
            return;
        }
        if (selectedView != null) {
            selectedView.setHighlightEnabled(false);
        }
        // Announces the filter of the newly selected track on the event bus.
        RxEventBus.getInstance().post(new EditorFilterController.FilterNameArg(trackView.getData().getFilter()));
        selectedView = trackView;
        selectedView.setHighlightEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // In a mode other than 0, clicking a video track clears the host's marker selection and
        // highlights the track only in mode 1. In mode 0, a track whose trackType2 is 2 is only
        // highlighted. Otherwise an already selected marker is selected again, a highlighted but
        // unselected track goes through selectMarker, and any other track is both selected and
        // highlighted. selectedIndex is not updated here.
        if (v instanceof VideoTrackView) {
            VideoTrackView trackView = (VideoTrackView) v;
            clearOtherHighlight(trackView);
            if (editor.getDisplayMode() != 0) {
                editor.setMarkerSelected(null, true);
                if (editor.getDisplayMode() == 1) {
                    trackView.setHighlightEnabled(true);
                }
            } else {
                if (trackView.getData().getTrackType2() == 2) {
                    trackView.setHighlightEnabled(true);
                } else {
                    if (editor.isMarkerSelected(trackView)) {
                        editor.setMarkerSelected(trackView, true);
                    } else if (trackView.isHighlighted()) {
                        editor.selectMarker(trackView);
                    } else {
                        editor.setMarkerSelected(trackView, true);
                        trackView.setHighlightEnabled(true);
                    }
                }
            }
            selectedView = trackView;
            editor.updateMarkerLayout(trackView);
        } else if (v instanceof TransitionTrackView) {
            // Clicking a transition clears the marker selection before the host attaches the
            // transition.
            editor.setMarkerSelected(null, true);
            editor.attachTransitionTrack((TransitionTrackView) v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof VideoTrackView) {
            VideoTrackView trackView = (VideoTrackView) v;
            // Counts tracks but leaves out a trailing track whose trackType2 is 2. For example,
            // [A, B, type-2] counts 2 and proceeds, while [A, type-2] counts 1 and returns.
            int validSize = videoTrackViews.size();
            int size = videoTrackViews.size();
            //末尾类型为 2 的轨道不计入
            if (size > 1 && videoTrackViews.get(videoTrackViews.size() - 1).getData().getTrackType2() == 2) {
                validSize = size - 1;
            }
            if (validSize <= 1) {
                return true;
            }
            clearOtherHighlight(trackView);
            trackView.setHighlightEnabled(true);
            selectedView = trackView;
            editor.focusMarker(trackView);
        }
        // Returning true consumes the long click in every case, so Android does not follow it with
        // a click.
        return true;
    }

    public MarkerDecor.DragListener getDragListener() {
        return dragListener;
    }

    private void scheduleRelayout() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Reaches the controller only through WeakHandler's referent and does nothing once getReferent
     * returns null.
     */
    static class ControllerHandler extends WeakHandler<VideoTrackViewController> {

        ControllerHandler(VideoTrackViewController controller) {
            super(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoTrackViewController controller = getReferent();
            if (controller == null) {
                return;
            }
            if (msg.what == 1) {
                removeMessages(1);
                controller.relayout();
            }
        }
    }

    /**
     * Turns off both the highlight and the marker selection of the previous view, unless the
     * previous view is the one about to be selected.
     */
    private void clearOtherHighlight(VideoTrackView trackView) {
        if (selectedView != trackView && selectedView != null) {
            selectedView.setHighlightEnabled(false);
            editor.setMarkerSelected(selectedView, false);
        }
    }

    /**
     * Right edge of the last video track's marker bounds, or 0 when there are no tracks. tempRect
     * is overwritten on each call.
     */
    int getLastTrackRight() {
        if (videoTrackViews.isEmpty()) {
            return 0;
        }

        return ViewLayoutUtils.getMarkerBounds(videoTrackViews.get(videoTrackViews.size() - 1), tempRect).right;
    }

    /**
     * The edge and direction of the latest edge move, set in onEdgeMove.
     */
    enum DragOrienTation {
        NONE,
        LeftSliderToLeft,
        LeftSliderToRight,
        RightSliderToLeft,
        RightSliderToRight,
    }
}
