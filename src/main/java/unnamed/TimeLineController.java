/*
 * Attaches a listener to the timeline NewTimeAxisView. The listener relays marker, touch-lock,
 * trailer and transition events to a TimeAxisListener set from outside, and drops edit-start,
 * scroll-end and marker-moved events. The controller also maps zoom levels to the view's display
 * modes, hands the editor and player to the view, and releases it. Among the callbacks it
 * implements, only onRefresh does any work, by resetting the view.
 */
package unnamed;

import android.app.Activity;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;

public class TimeLineController extends BaseViewController implements EditorCallbacks {
    private Activity activity;
    private NewTimeAxisView timeLineView;
    private NewTimeAxisView.TimeAxisListener timeAxisListener;

    public TimeLineController(EditorActivity activity) {
        this.activity = activity;
        bindTimeLine();
    }

    private void bindTimeLine() {
        timeLineView = activity.findViewById(R.id.timeline);
        // Each forwarding method uses timeAxisListener directly, so setTimeAxisListener must be
        // called before the view reports events.
        timeLineView.setListener(new NewTimeAxisView.TimeAxisListener() {
            @Override
            public void onEditStart() {

            }

            @Override
            public void onTimelineScrollEnd() {

            }

            @Override
            public void onTouchLockChanged(boolean shouldLock) {
                timeAxisListener.onTouchLockChanged(shouldLock);
            }

            @Override
            public void onMarkerClick(TimeLineData.Track marker) {
                timeAxisListener.onMarkerClick(marker);
            }

            @Override
            public void onMarkerAction(TimeLineData.Track marker) {
                timeAxisListener.onMarkerAction(marker);
            }

            @Override
            public void onMarkerRemove(TimeLineData.Track marker) {
                timeAxisListener.onMarkerRemove(marker);
            }

            @Override
            public void onMarkerResize(TimeLineData.Track marker, double leftOffset, double rightOffset) {
                timeAxisListener.onMarkerResize(marker, leftOffset, rightOffset);
            }

            @Override
            public void onMarkerStretch(TimeLineData.Track marker, double leftOffset, double rightOffset) {
                timeAxisListener.onMarkerStretch(marker, leftOffset, rightOffset);
            }

            // Marker moves are not forwarded; only onMarkerMoveEnd reaches the outer listener.
            @Override
            public void onMarkerMoved(TimeLineData.Track marker, boolean validPos, int fromIndex) {
            }

            @Override
            public void onMarkerSelectionChanged(TimeLineData.Track marker, boolean selected) {
                timeAxisListener.onMarkerSelectionChanged(marker, selected);
            }

            @Override
            public void onMarkerDragged(TimeLineData.Track marker, boolean started, double x, double y) {
                timeAxisListener.onMarkerDragged(marker, started, x, y);
            }

            @Override
            public void onAddTrailerClick() {
                timeAxisListener.onAddTrailerClick();
            }

            @Override
            public void onMarkerMoveEnd(TimeLineData.Track marker, boolean validPos, double x, double y) {
                timeAxisListener.onMarkerMoveEnd(marker, validPos, x, y);
            }

            @Override
            public void onClipTransitionClick(TimeLineData.VideoTrack asset, EditorTransitionPopView.VideoPositionType positionType) {
                timeAxisListener.onClipTransitionClick(asset, positionType);
            }
        });
    }

    public void setZoomLevel(int zoomLevel) {
        // Levels 0 to 7 and 9 pass through unchanged. 8 and any other value leave the current
        // display mode as it is.
        switch (zoomLevel) {
            case 0:
                timeLineView.setDisplayMode(0);
                break;
            case 1:
                timeLineView.setDisplayMode(1);
                break;
            case 2:
                timeLineView.setDisplayMode(2);
                break;
            case 3:
                timeLineView.setDisplayMode(3);
                break;
            case 4:
                timeLineView.setDisplayMode(4);
                break;
            case 5:
                timeLineView.setDisplayMode(5);
                break;
            case 6:
                timeLineView.setDisplayMode(6);
                break;
            case 7:
                timeLineView.setDisplayMode(7);
                break;
            case 9:
                timeLineView.setDisplayMode(9);
                break;
        }
    }

    public int getDisplayMode() {
        return timeLineView.getDisplayMode();
    }

    /**
     * Toast, cancel, done and start callbacks are ignored by this controller.
     */
    @Override
    public void showToast(String message) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDone() {

    }

    /**
     * onStop, onReset, onClear and onPreviewStop do nothing.
     */
    public void onStop() {

    }

    public void onReset() {

    }

    public void onClear() {

    }

    @Override
    public void onRefresh() {
        // A refresh resets the timeline view.
        timeLineView.reset();
    }

    @Override
    public void onStart() {

    }

    public void onPreviewStop() {

    }

    /**
     * Passes the editor and player straight on to the timeline view.
     */
    public void bindEditorAndPlayer(VideoEditor editor, VideoPlayer player) {
        timeLineView.bindEditor(editor, player);
    }

    public void unbindTimeLine() {
        timeLineView.release();
    }

    /**
     * The listener receives every forwarded event and replaces any earlier listener.
     */
    public void setTimeAxisListener(NewTimeAxisView.TimeAxisListener listener) {
        this.timeAxisListener = listener;
    }
}
