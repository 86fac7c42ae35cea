/*
 * Builds marker views for timeline tracks, keeps every marker it built in one list, and drives
 * their visibility, layout, selection and drags through the TimeAxisHost. Each audio track (types
 * 2, 3 and 4) gets a block marker and a line marker that share the same track data; a subtitle
 * track (type 5) gets one marker. Layout turns a track's start and end times into a left margin
 * and width via host.timeToPixel. The drag listener edits track start and end in place and reports
 * to the host's listener; onPress and onEdgeStart capture state that onMove and onEdgeMove need,
 * so they must run first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.refactor.AudioMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.AudioMarkerViewLine;
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.SubtitleMarkerView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MarkerViewController implements View.OnClickListener {

    private final TimeAxisHost host;

    private final List<MarkerView> markers = new ArrayList<>();

    /**
     * Scratch rect that onPress reuses to read a marker's bounds; its contents are not meant to
     * last across calls.
     */
    private final Rect tmpRect = new Rect();

    public MarkerViewController(TimeAxisHost host) {
        this.host = host;
    }

    public List<MarkerView> createMarkers(Context context, TimeLineData.Track trackData) {
        List<MarkerView> result = createMarkerViews(context, trackData);
        // 缓存
        markers.addAll(result);
        // 绑定点击事件
        for (MarkerView marker : result) {
            // Line markers get no click listener, so only block and subtitle markers toggle
            // selection when clicked.
            if (!(marker instanceof AudioMarkerViewLine)) {
                marker.setOnClickListener(this);
            }
        }

        return result;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * 更新marker view的显示状态
     */
    public void updateVisibility(int displayMode) {
        for (MarkerView marker : markers) {
            boolean isVisible;
            int trackType = marker.getData().getTrackType();
            if (trackType == 5) {
                // 字幕marker只在字幕模式下可见
                isVisible = displayMode == 5;
            } else {
                // 其他类型在音频或主轨模式下可见
                if (isAudioType(trackType)) {
                    // For an audio track, the block shows when the display mode is itself one of
                    // the audio types, and the line shows in mode 0. For example, a music track in
                    // mode 0 shows only its line, and in mode 4 only its block.
                    isVisible = isAudioType(displayMode) && (marker instanceof AudioMarkerView)
                            || isMainMode(displayMode) && marker instanceof AudioMarkerViewLine;
                } else {
                    isVisible = false;
                }
            }
            marker.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (!isVisible && host.isMarkerSelected(marker)) {
                // marker在隐藏时取消选中
                host.setMarkerSelected(marker, false);
            }
        }
    }

    /**
     * 根据key查找当前marker view
     */
    public MarkerView findMarkerById(long trackId) {
        for (MarkerView marker : markers) {
            // An audio track's two markers share the same data, and the block is added first, so
            // the block is the one returned.
            if (marker.getData().getId() == trackId) {
                return marker;
            }
        }

        return null;
    }

    /**
     * 刷新所有marker view的位置
     */
    public void refreshPositions() {
        for (MarkerView marker : markers) {
            layoutMarker(marker);
        }
    }

    private void layoutMarker(MarkerView markerView) {
        TimeLineData.Track trackData = markerView.getData();
        // Example: if start maps to 120 px and end to 300 px, the marker gets left margin 120 and
        // width 180.
        int startX = host.timeToPixel(trackData.getStart());
        int endX = host.timeToPixel(trackData.getEnd());
        // 更新marker矩形
        ViewLayoutUtils.setViewHorizontal(markerView, startX, endX - startX);

        MarkerDecor decor = markerView.getDecor();
        if (decor != null) {
            // For ThumbDecorBase decors, detach copies the marker's new bounds onto the decor
            // view, so the decor follows the marker.
            decor.detach();
        }
    }

    private List<MarkerView> createMarkerViews(Context context, TimeLineData.Track trackData) {
        List<MarkerView> result = new ArrayList<>();
        int trackType = trackData.getTrackType();
        switch (trackType) {
            case 4:
                // 音乐
                result.add(createAudioMarker(context, R.layout.widget_marker_music, trackData));
                result.add(createAudioLineMarker(context, R.layout.widget_marker_music_line, trackData));
                break;
            case 3:
                // 录音
                result.add(createAudioMarker(context, R.layout.widget_marker_record, trackData));
                result.add(createAudioLineMarker(context, R.layout.widget_marker_record_line, trackData));
                break;
            case 2:
                // 音效
                result.add(createAudioMarker(context, R.layout.widget_marker_sound_effect, trackData));
                result.add(createAudioLineMarker(context, R.layout.widget_marker_sound_effect_line, trackData));
                break;
            case 5:
                // 字幕
                result.add(createSubtitleMarker(context, R.layout.widget_marker_subtitle, trackData));
                break;
            default:
                // Any type other than 2, 3, 4 or 5 throws, so markers never holds other track
                // types.
                throw new RuntimeException("Unknown marker type: " + trackType);
        }

        return result;
    }

    private AudioMarkerView createAudioMarker(Context context, int layoutId,
                                              TimeLineData.Track trackData) {
        AudioMarkerView markerView = AudioMarkerView.create(context, layoutId, trackData);
        markerView.setData(trackData);
        return markerView;
    }

    private MarkerView createAudioLineMarker(Context context, int layoutId,
                                             TimeLineData.Track trackData) {
        MarkerView markerView = AudioMarkerViewLine.create(context, layoutId, trackData);
        markerView.setData(trackData);
        return markerView;
    }

    private MarkerView createSubtitleMarker(Context context, int layoutId,
                                            TimeLineData.Track trackData) {
        MarkerView markerView = SubtitleMarkerView.create(context, layoutId, trackData);
        markerView.setData(trackData);
        return markerView;
    }

    @Override
    public void onClick(View v) {
        // Clicking a selected marker deselects it; otherwise host.selectMarker selects it.
        MarkerView marker = (MarkerView) v;
        if (host.isMarkerSelected(marker)) {
            host.setMarkerSelected(marker, false);
        } else {
            host.selectMarker(marker);
        }
    }

    public MarkerDecor.DragListener getDragListener() {
        return dragListener;
    }

    /**
     * One instance serves every gesture routed through getDragListener, so the fields below hold
     * only the current gesture's state. onPress or onEdgeStart sets them, and the calls that
     * follow read them.
     */
    private final MarkerDecor.DragListener dragListener = new MarkerDecor.DragListener() {
        // The marker's left margin in pixels at press time; onMove adds the drag offset to it.
        private int startLeft;
        // The start or end time of the dragged edge when the edge drag began.
        private double dragStartValue;
        // Time limit for the dragged edge: the lower bound for the start edge, the upper bound for
        // the end edge.
        private double bound;
        private double duration;
        private double trackDuration;
        // The left margin at which the track's end meets the timeline's end; onMove clamps to it.
        private int maxLeft;

        @Override
        public void onTap(MarkerDecor decor) {
            MarkerViewController.this.onClick(decor.getMarker());
        }

        @Override
        public void onPress(MarkerDecor decor) {
            host.setInteracting(true);
            TimeLineData.Track trackData = decor.getMarker().getData();
            ViewLayoutUtils.getMarkerBounds(decor.getMarker(), tmpRect);
            startLeft = tmpRect.left;
            duration = trackData.getDuration();
            trackDuration = host.getDuration();
            maxLeft = host.timeToPixel(host.getDuration() - duration);

            if (host.getListener() != null) {
                host.getListener().onMarkerRemove(trackData);
            }
        }

        @Override
        public void onMove(MarkerDecor decor, float dx) {
            TimeLineData.Track trackData = decor.getMarker().getData();
            float x = Math.max(0, startLeft + dx);
            // Clamps to [0, maxLeft]. For example, startLeft 100 with dx -150 gives 0, and with
            // maxLeft 400, dx 350 gives 400. The min runs last, so maxLeft wins if it is below 0.
            x = Math.min(maxLeft, x);
            // start
            double start = host.pixelToTime(Math.round(x), false);
            // end
            double end = start + duration;
            if (start < 0) {
                // A negative start is only reported to crash reporting as a caught exception; the
                // move still goes ahead.
                CrashReport.postCatchedException(
                        new Exception("exception on FloatMarkerViewController-->OnMove(), start:" + start + ", end:" + end));
            }
            // The track keeps its duration unless its end would pass the timeline's end, in which
            // case it is shortened.
            end = Math.min(trackDuration, end);

            // 更新时间
            trackData.setStart(start);
            trackData.setEnd(end);

            if (host.getListener() != null) {
                host.getListener().onMarkerResize(trackData, start, end);
                int markerX = ViewLayoutUtils.getScreenX(decor.getMarker());
                host.getListener().onMarkerMoved(trackData, true, markerX);
            }

            layoutMarker(decor.getMarker());
        }

        @Override
        public void onRelease(MarkerDecor decor, float dx) {
            // dx is ignored; the listener gets the start and end that onMove already wrote.
            host.setInteracting(false);
            if (host.getListener() != null) {
                TimeLineData.Track trackData = decor.getMarker().getData();
                host.getListener().onMarkerStretch(trackData, trackData.getStart(), trackData.getEnd());
            }
        }

        @Override
        public void onLongPress(MarkerDecor decor) {
            // Reached when DragTouchListener cancels a drag (see ThumbDecorBase); only the scroll
            // end is reported here.
            if (host.getListener() != null) {
                host.getListener().onTimelineScrollEnd();
            }
        }

        @Override
        public void onEdgeStart(MarkerDecor decor, boolean startEdge) {
            host.setInteracting(true);
            TimeLineData.Track trackData = decor.getMarker().getData();
            // 记录起始时间
            dragStartValue = startEdge ? trackData.getStart() : trackData.getEnd();
            // 记录duration
            trackDuration = host.getDuration();

            // 计算拖拽范围
            TrackBounds bounds = createDragRange(decor.getMarker());
            // Subtitle markers are bounded by the subtitle tracks around them, and other markers
            // by their own track; see createDragRange.
            if (startEdge) {
                bound = bounds.getLowerBound();
            } else {
                bound = bounds.getUpperBound(trackDuration);
            }

            if (host.getListener() != null) {
                host.getListener().onMarkerSelectionChanged(trackData, startEdge);
            }
        }

        @Override
        public void onEdgeMove(MarkerDecor decor, boolean startEdge, float dx) {
            MarkerView markerView = decor.getMarker();
            TimeLineData.Track trackData = markerView.getData();
            if (startEdge) {
                // dx is treated as the offset since the edge drag began and added to the edge's
                // time at onEdgeStart. For example, start 2000 with an offset mapped to -800 gives
                // 1200; min(end 5000 - 500, 1200) keeps 1200, and a bound of 1500 then lifts it to
                // 1500.
                double startTime = markerView.indexToTime(Math.round(dx));
                // 原值+偏移量
                double start = dragStartValue + startTime;
                // 不能大于结束时间-500ms
                start = Math.min(trackData.getEnd() - 500, start);
                // The bound is applied last, so it wins over the 500 gap when the two conflict.
                start = Math.max(bound, start);
                trackData.setStart(start);
            } else {
                double endTime = markerView.indexToTime(Math.round(dx));
                // 原值+偏移量
                double end = dragStartValue + endTime;
                // 不能小于开始时间+500ms
                end = Math.max(trackData.getStart() + 500, end);
                // Same order as for the start edge: the bound is applied after the minimum gap and
                // wins over it.
                end = Math.min(bound, end);
                trackData.setEnd(end);
            }

            if (host.getListener() != null) {
                host.getListener().onMarkerDragged(trackData, startEdge, trackData.getStart(), trackData.getEnd());
                // The marker width for the new duration, used to report the end edge's screen X as
                // left plus width.
                int durationPx = markerView.timeToIndex(trackData.getDuration());
                int markerX = ViewLayoutUtils.getScreenX(markerView);
                if (startEdge) {
                    // 偏移左边
                    host.getListener().onMarkerMoved(trackData, startEdge, markerX);
                } else {
                    // 偏移右边
                    host.getListener().onMarkerMoved(trackData, startEdge, markerX + durationPx);
                }
            }

            layoutMarker(markerView);
        }

        @Override
        public void onEdgeEnd(MarkerDecor decor, boolean startEdge, float startX) {
            host.setInteracting(false);

            if (host.getListener() != null) {
                TimeLineData.Track trackData = decor.getMarker().getData();
                host.getListener().onMarkerMoveEnd(trackData, startEdge, trackData.getStart(), trackData.getEnd());
            }
        }

        @Override
        public void onDoubleTap(MarkerDecor decor) {
            if (host.getListener() != null) {
                host.getListener().onEditStart();
            }
        }
    };

    private TrackBounds createDragRange(MarkerView markerView) {
        if (markerView instanceof SubtitleMarkerView) {
            // 收集所有字幕轨道，用于计算拖拽边界
            List<TimeLineData.Track> tracks = new ArrayList<>();
            for (MarkerView marker : markers) {
                if (marker.getData() instanceof TimeLineData.SubtitleTrack) {
                    tracks.add(marker.getData());
                }
            }
            return new NeighborTrackBounds(tracks, markerView.data);
        } else {
            return new SingleTrackBounds(markerView.data);
        }
    }

    /**
     * Track types 4, 3 and 2 are the audio kinds built in createMarkerViews; updateVisibility also
     * applies this test to display modes.
     */
    private static boolean isAudioType(int trackType) {
        return trackType == 4
                || trackType == 2
                || trackType == 3;
    }

    private static boolean isMainMode(int displayMode) {
        return displayMode == 0;
    }
}
