package unnamed;

import android.app.Activity;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.widget.customView.axis.TimeLineView;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;

/**
 * Wraps TimeLineView and forwards its marker, lock, trailer and transition events to the listener.
 * Edit start, scroll end and marker moves are dropped here.
 */
public class TimeLineController extends BaseViewController implements EditorCallbacks {
    private Activity activity;
    private TimeLineView timeLineView;
    private NewTimeAxisView.TimeAxisListener timeAxisListener;

    public TimeLineController(EditorActivity activity) {
        this.activity = activity;
        bindTimeLine();
    }

    private void bindTimeLine() {
        timeLineView = activity.findViewById(R.id.timeline);
        // setTimeAxisListener must be called before the timeline fires a forwarded event, because
        // these calls use timeAxisListener without a null check.
        timeLineView.setTimeAxisListener(new NewTimeAxisView.TimeAxisListener() {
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
            public void onMarkerClick(EditorOperation.Track marker) {
                timeAxisListener.onMarkerClick(marker);
            }

            @Override
            public void onMarkerAction(EditorOperation.Track marker) {
                timeAxisListener.onMarkerAction(marker);
            }

            @Override
            public void onMarkerRemove(EditorOperation.Track marker) {
                timeAxisListener.onMarkerRemove(marker);
            }

            @Override
            public void onMarkerResize(EditorOperation.Track marker, double leftOffset, double rightOffset) {
                timeAxisListener.onMarkerResize(marker, leftOffset, rightOffset);
            }

            @Override
            public void onMarkerStretch(EditorOperation.Track marker, double leftOffset, double rightOffset) {
                timeAxisListener.onMarkerStretch(marker, leftOffset, rightOffset);
            }

            @Override
            public void onMarkerMoved(EditorOperation.Track marker, boolean validPos, int fromIndex) {
            }

            @Override
            public void onMarkerSelectionChanged(EditorOperation.Track marker, boolean selected) {
                timeAxisListener.onMarkerSelectionChanged(marker, selected);
            }

            @Override
            public void onMarkerDragged(EditorOperation.Track marker, boolean started, double x, double y) {
                timeAxisListener.onMarkerDragged(marker, started, x, y);
            }

            @Override
            public void onAddTrailerClick() {
                timeAxisListener.onAddTrailerClick();
            }

            @Override
            public void onMarkerMoveEnd(EditorOperation.Track marker, boolean validPos, double x, double y) {
                timeAxisListener.onMarkerMoveEnd(marker, validPos, x, y);
            }

            @Override
            public void onClipTransitionClick(EditorOperation.VideoTrack asset, EditorTransitionPopView.VideoPositionType positionType) {
                timeAxisListener.onClipTransitionClick(asset, positionType);
            }
        });
    }

    /**
     * Only levels 0 to 7 and 9 change the mode, each passed with -1. Any other value, including 8,
     * leaves the current mode.
     */
    public void setZoomLevel(int zoomLevel) {
        switch (zoomLevel) {
            case 0:
                timeLineView.setEditorDisplayMode(0, -1);
                break;
            case 1:
                timeLineView.setEditorDisplayMode(1, -1);
                break;
            case 2:
                timeLineView.setEditorDisplayMode(2, -1);
                break;
            case 3:
                timeLineView.setEditorDisplayMode(3, -1);
                break;
            case 4:
                timeLineView.setEditorDisplayMode(4, -1);
                break;
            case 5:
                timeLineView.setEditorDisplayMode(5, -1);
                break;
            case 6:
                timeLineView.setEditorDisplayMode(6, -1);
                break;
            case 7:
                timeLineView.setEditorDisplayMode(7, -1);
                break;
            case 9:
                timeLineView.setEditorDisplayMode(9, -1);
                break;
        }
    }

    /**
     * Reads the mode from the view, so it reflects changes made outside setZoomLevel too.
     */
    public int getDisplayMode() {
        return timeLineView.getEditorDisplayMode();
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDone() {

    }

    public void onStop() {

    }

    public void onReset() {

    }

    public void onClear() {

    }

    @Override
    public void onRefresh() {
        // The only editor callback here that does any work.
        timeLineView.refresh();
    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void onPreviewStop() {

    }

    /**
     * Pair this with unbindTimeLine when the editor or player goes away.
     */
    public void bindEditorAndPlayer(VideoEditor editor, VideoPlayer player) {
        timeLineView.bind(editor, player);
    }

    public void unbindTimeLine() {
        timeLineView.unbind();
    }

    public void setTimeAxisListener(NewTimeAxisView.TimeAxisListener listener) {
        this.timeAxisListener = listener;
    }
}
