/*
 * Describes the timeline that marker code works against: total duration, display mode, pixel-time
 * conversion, marker selection and the event listener. It also has an interacting flag, which
 * MarkerViewController sets to true when a drag starts and to false when it ends.
 */
package unnamed;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.axis.refactor.TransitionTrackView;

/**
 * 时间轴的抽象
 */
public interface TimeAxisHost {

    /**
     * 获取当前整体时长
     */
    double getDuration();

    /**
     * 当前时间轴模式
     */
    int getDisplayMode();

    void reset();

    // 像素坐标转时间
    double pixelToTime(int x, boolean ceil);
    // 时间转像素坐标
    int timeToPixel(double time);

    boolean isMarkerSelected(MarkerView markerView);

    void selectMarker(MarkerView markerView);

    void setMarkerSelected(MarkerView markerView, boolean isSelected);

    NewTimeAxisView.TimeAxisListener getListener();

    void updateMarkerLayout(MarkerView markerView);

    void focusMarker(MarkerView markerView);

    void setInteracting(boolean isInteracting);

    void attachTransitionTrack(TransitionTrackView transitionTrackView);
}
