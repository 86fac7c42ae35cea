/*
 * A horizontally scrolling timeline that lays out video clip views, transition views and audio and
 * subtitle markers inside one container, and keeps a cursor over the current play position. Editor
 * operations and player actions post message 2 to TimeAxisHandler, which rebuilds TimeLineData
 * from the project and, when it differs from the current data, goes through setData and message 1
 * to swap it in and call rebuild. rebuild clears and re-adds every child view, reapplies the
 * display mode and, after layout, lets SelectionSync restore the selected marker and scroll to the
 * play time. Scroll positions and times convert both ways through timeToPixel and pixelToTime,
 * which walk the video track views in order. bindEditor must run before any editor-driven update
 * or display-mode change, since both read the editor's project.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.InvalidParameterException;
import java.util.List;

import unnamed.AxisDimens;
import unnamed.EffectDecor;
import unnamed.MarkerDecor;
import unnamed.MarkerHolder;
import unnamed.MarkerViewController;
import unnamed.RecordDecor;
import unnamed.RxEventBus;
import unnamed.SdkProjectBuilder;
import unnamed.TimeAxisHost;
import unnamed.ThumbnailHolder;
import unnamed.ThumbnailDispatcher;
import unnamed.TimeLineData;
import unnamed.ViewLayoutUtils;
import unnamed.WeakHandler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NewTimeAxisView extends FrameLayout implements TimeAxisHost {
    /**
     * Mode 0 with a project whose getModelWidth() is not 5 gets the narrower right margin; the
     * value is also pushed to both controllers and to SelectionSync.
     */
    private int displayMode = 0;
    private WeakHandler handler;
    /**
     * Remembers the selected marker id and the mode across rebuilds, so selection can be restored
     * once new views exist.
     */
    private SelectionSync selectionSync;

    private ThumbnailDispatcher thumbnailLoader;
    /**
     * Field initializers run before the constructor body, so both controllers exist by the time
     * init and its listeners can use them.
     */
    private final VideoTrackViewController trackController = new VideoTrackViewController(this);
    private final MarkerViewController markerController = new MarkerViewController(this);
    /**
     * At most one marker is selected at a time; null means none.
     */
    private MarkerView selectedMarker;

    public VideoEditor editor;
    public VideoPlayer player;
    private RxEventBus eventBus;

    private FrameLayout markerContainer;
    private MyHorizontalScrollView scrollView;
    private View cursorView;
    private View addTrailerView;
    private TimeLineData timelineData;
    /**
     * Holds the id of the selected transition track, not a time; -1 means none, and 0 is stored
     * when the selected view has no data.
     */
    private long selectedTimestamp = -1;
    /**
     * Written by setData and consumed, then nulled, by handler message 1.
     */
    private TimeLineData pendingTimelineData;
    private CompositeDisposable disposables;
    private MarkerHolder recordState;
    private TimeAxisListener listener;

    public NewTimeAxisView(@NonNull Context context) {
        super(context);
        init();
    }

    public NewTimeAxisView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewTimeAxisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NewTimeAxisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * clear, unlike dispose, leaves the container usable, so bindEditor can add subscriptions
     * again afterwards.
     */
    public void release() {
        thumbnailLoader.release();
        disposables.clear();
    }

    /**
     * The handler, disposables and thumbnail loader are created before inflation; the scroll
     * callback reads markerContainer, which initViews sets, but it only runs after init finishes.
     */
    private void init() {
        this.handler = new TimeAxisHandler(this);
        this.selectionSync = new SelectionSync();
        this.disposables = new CompositeDisposable();
        this.thumbnailLoader = new ThumbnailDispatcher(getContext());
        thumbnailLoader.openDiskCache();

        inflate(getContext(), R.layout.widget_time_axis, this);
        this.cursorView = findViewById(R.id.cursor);
        this.scrollView = findViewById(R.id.scroll_view);
        scrollView.addOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(boolean fromUseTouch, int scrollX, int scrollY, int oldl, int oldt) {
                // Content pixel under the cursor: scroll offset plus cursor x minus the
                // container's left margin, e.g. scrollX 300, cursor 540, leftMargin 520 gives 320.
                int tc = (int) scrollX + (NewTimeAxisView.this.getCursorPosition() - ((MarginLayoutParams) NewTimeAxisView.this.markerContainer.getLayoutParams()).leftMargin);
                // The result is in the timeline's milliseconds; the player works in seconds, hence
                // the division by 1000 below.
                double ts = NewTimeAxisView.this.pixelToTime(tc, false);
                // A negative time is only reported, not clamped, and the seek still goes ahead.
                if (ts < 0) {
                    CrashReport.postCatchedException(new Exception("exception on NewTimeAxisView-->init(), tc:" + ts));
                }
                // Only touch-driven scrolls seek, so scrolls made by seekToTime in response to the
                // player don't feed back into it.
                if (NewTimeAxisView.this.player != null && fromUseTouch) {
                    NewTimeAxisView.this.player.seekTo(ts / 1000.0, VideoPlayer.PlayerAction.USER);
                }
                NewTimeAxisView.this.trackController.releaseThumbnails();
                // Picks the clip whose span contains the cursor pixel; see positionToIndex for the
                // ends.
                NewTimeAxisView.this.trackController.selectVideoTrack(NewTimeAxisView.this.positionToIndex(tc));
            }

            @Override
            public void onScrollStateChanged(boolean isTouched) {
                if (NewTimeAxisView.this.listener != null) {
                    NewTimeAxisView.this.listener.onTouchLockChanged(isTouched);
                }
            }
        });
        initViews();
    }

    private void initViews() {
        this.markerContainer = findViewById(R.id.marker_view_container);
        {
            MarginLayoutParams lp = (MarginLayoutParams) markerContainer.getLayoutParams();
            // Time 0 starts at the left margin, which updateCursorPosition uses to place the
            // cursor, so at scrollX 0 the first frame sits under the cursor.
            lp.leftMargin = AxisDimens.screenWidth / 2 - AxisDimens.centerOffset;
            // The matching right margin lets the last frame scroll up to the cursor;
            // updateMarkerMargin recomputes it per display mode.
            lp.rightMargin = AxisDimens.screenWidth / 2 - AxisDimens.markerWidth / 2 - AxisDimens.tickHeight / 2;
            markerContainer.setLayoutParams(lp);
        }

        this.addTrailerView = findViewById(R.id.add_trailer);
        {
            MarginLayoutParams lp = (MarginLayoutParams) addTrailerView.getLayoutParams();
            lp.width = AxisDimens.trackHeight;
            // The add-trailer button sits inside the container's right margin, just past the end
            // of the content.
            lp.rightMargin = AxisDimens.screenWidth / 2 - AxisDimens.markHeight - AxisDimens.trackHeight;
            addTrailerView.setLayoutParams(lp);
        }
        addTrailerView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddTrailerClick();
            }
        });

        // This local shadows the listener field; tapping empty timeline space clears the current
        // marker selection but keeps the remembered id.
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewTimeAxisView.this.selectedMarker != null) {
                    NewTimeAxisView.this.setMarkerSelected(NewTimeAxisView.this.selectedMarker, false);
                    NewTimeAxisView.this.selectedMarker = null;
                }
            }
        };
        this.markerContainer.setOnClickListener(listener);
        findViewById(R.id.timeline_parent).setOnClickListener(listener);
    }

    /**
     * Both subscriptions are held in disposables until release; their error consumers swallow
     * failures silently.
     */
    public void bindEditor(VideoEditor editor, VideoPlayer player) {
        this.editor = editor;
        this.player = player;
        this.disposables.add(editor.observeOperations().subscribe((Consumer<VideoEditor.OperationAction>) operationAction -> {
            // Operations the builder classifies as other never trigger a timeline rebuild.
            if (SdkProjectBuilder.instance.isOtherOperation(operationAction)) return;

            // Removing queued message 2 first collapses a burst of operations into one rebuild,
            // while msg.obj carries the latest action to the handler.
            handler.removeMessages(2);
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = operationAction;
            handler.sendMessage(msg);
        }, throwable -> {
        }));

        this.disposables.add(player.getActionStream().subscribe((Consumer<VideoPlayer.PlayerAction>) playerAction -> {
            // USER actions, such as the seek the scroll listener issues, only record the play time
            // (seconds converted to ms) without rebuilding or scrolling.
            if (playerAction == VideoPlayer.PlayerAction.USER) {
                timelineData.setPlayTime(player.getCurrentTime() * 1000);
            } else {
                // Other player actions post message 2 with no obj, so the handler reuses its last
                // remembered operation.
                handler.removeMessages(2);
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, throwable -> {
        }));
    }

    /**
     * Reads the project, so bindEditor must have run before the first call.
     */
    private void updateMarkerMargin() {
        MarginLayoutParams lp = (MarginLayoutParams) markerContainer.getLayoutParams();
        if (displayMode == 0 && editor.getVideoProject().getModelWidth() != 5) {
            lp.rightMargin = AxisDimens.screenWidth / 2 - AxisDimens.markerWidth / 2 - AxisDimens.tickHeight / 2;
        } else {
            lp.rightMargin = AxisDimens.screenWidth / 2;
        }
        markerContainer.setLayoutParams(lp);
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        applyDisplayMode();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateCursorPosition();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.eventBus = RxEventBus.getInstance();
        // Registered under this view as key, so onDetachedFromWindow can remove exactly this
        // subscription.
        Disposable recordEventDisposable = this.eventBus.subscribe(MarkerHolder.class,
                new Consumer<MarkerHolder>() {
                    @Override
                    public void accept(MarkerHolder holder) throws Exception {
                        NewTimeAxisView.this.onRecordStateChanged(holder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }
        );

        eventBus.addDisposable(this, recordEventDisposable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.removeDisposable(this);
    }

    /**
     * Cursor centre relative to this view: translation plus half its width, with integer halving,
     * e.g. translation 515 and width 11 give 520.
     */
    public int getCursorPosition() {
        return Math.round(this.cursorView.getTranslationX() + (float) (this.cursorView.getWidth() / 2));
    }

    public void setListener(TimeAxisListener listener) {
        this.listener = listener;
    }

    public TimeAxisListener getListener() {
        return this.listener;
    }

    /**
     * Despite the name, this only forwards the marker's track to onMarkerClick.
     */
    public void updateMarkerLayout(MarkerView view) {
        if (listener != null) {
            this.listener.onMarkerClick(view.getData());
        }
    }

    public void focusMarker(MarkerView marker) {
        if (listener != null) {
            this.listener.onMarkerAction(marker.getData());
        }
    }

    @Override
    public void attachTransitionTrack(TransitionTrackView view) {
        MarkerView previousSelected = this.trackController.findTransitionTrackById(this.selectedTimestamp);
        if (previousSelected != null) {
            previousSelected.setSelected(false);
        }
        view.setSelected(true);
        this.selectedTimestamp = view.getData() == null ? 0 : view.getData().getId();
        this.listener.onClipTransitionClick(view.getData(), view.getTransitionType());
    }

    /**
     * Repeated calls before the handler runs overwrite the pending data, and message 1's handler
     * removes its queued duplicates, so only the newest data is rebuilt, once.
     */
    public void setData(TimeLineData data) {
        this.pendingTimelineData = data;
        this.handler.sendEmptyMessage(1);
    }

    public void updateCursorPosition() {
        // Centres the cursor on the container's left margin, the x where time 0 begins.
        this.cursorView.setTranslationX(
                (float) (
                        ((MarginLayoutParams) this.markerContainer.getLayoutParams()).leftMargin - (this.cursorView.getWidth() / 2)
                )
        );
    }

    public void moveCursorTo(int xDisplay) {
        int cursorX = xDisplay;
        // Converts a screen x into an x relative to the scroll view.
        cursorX -= ViewLayoutUtils.getScreenX(this.scrollView);
        this.cursorView.setX((float) cursorX);
    }

    @Override
    public void selectMarker(MarkerView marker) {
        if (marker == this.selectedMarker) {
            return;
        }
        if (this.selectedMarker != null) {
            setMarkerSelected(this.selectedMarker, false);
        }
        this.selectedMarker = marker;
        this.selectionSync.selectedId = this.selectedMarker.getData().getId();
        attachDecor(this.selectedMarker);
    }

    /**
     * A selected holder immediately gets a new record marker; its length then grows through
     * updateRecordLength.
     */
    private void onRecordStateChanged(MarkerHolder state) {
        this.recordState = state;
        if (this.recordState.selected) {
            addRecordMarker();
        }
    }

    /**
     * index starts at -1; the first call stores the current position as the start, later calls
     * span the marker from that start with width position minus start, e.g. start 200 and position
     * 350 give width 150.
     */
    private void updateRecordLength(int contentTimeInPixel) {
        if (this.recordState != null && this.recordState.selected) {
            if (this.recordState.index == -1) {
                this.recordState.index = contentTimeInPixel;
            } else {
                ViewLayoutUtils.setViewHorizontal(this.recordState.marker, this.recordState.index, contentTimeInPixel - this.recordState.index);
            }
        }
    }

    private void addRecordMarker() {
        this.recordState.marker = (MarkerView) View.inflate(getContext(), R.layout.widget_marker_record, null);
        // Starts zero wide with WRAP_CONTENT height (-2) until updateRecordLength sizes it.
        this.recordState.marker.setLayoutParams(new ViewGroup.LayoutParams(0, -2));
        this.recordState.marker.setVisibility(View.VISIBLE);
        this.markerContainer.addView(this.recordState.marker);
    }

    /**
     * Track type 0 gets a stretch decor driven by the track controller's drag listener; types 2,
     * 3, 4 and 5 get their decor driven by the marker controller's; any other type throws.
     */
    private void attachDecor(MarkerView marker) {
        MarkerDecor decor;
        int type = marker.getData().getTrackType();
        if (type == 0) {
            decor = new MarkerStretchDecor(getContext());
            decor.setOnDragListener(this.trackController.getDragListener());
        } else {
            switch (type) {
                case 2:
                    decor = new EffectDecor(getContext());
                    break;
                case 3:
                    decor = new RecordDecor(getContext());
                    break;
                case 4:
                case 5:
                    decor = new MarkerStretchDecor(getContext());
                    break;
                default:
                    throw new RuntimeException("Unknown content type: " + type);
            }
            decor.setOnDragListener(this.markerController.getDragListener());
        }
        decor.attach(marker);
    }

    public boolean isMarkerSelected(MarkerView marker) {
        return this.selectedMarker == marker;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    /**
     * A true isDeselect also clears the remembered id so the next rebuild won't reselect; a null
     * marker means the current selection. Nothing is hidden unless the marker is the selected one.
     */
    public void setMarkerSelected(MarkerView marker, boolean isDeselect) {
        if (isDeselect) {
            this.selectionSync.selectedId = 0;
        }
        if (marker == null && this.selectedMarker != null) {
            marker = this.selectedMarker;
        }
        if (this.selectedMarker != null && this.selectedMarker == marker) {
            MarkerDecor decor = marker.getDecor();
            if (decor != null) {
                decor.hide();
            }
            this.selectedMarker = null;
        }
    }

    public void setInteracting(boolean isInteracting) {
        // While interacting, the scroll view is asked not to intercept touches.
        this.scrollView.requestDisallowInterceptTouchEvent(isInteracting);
    }

    /**
     * Order matters: views are cleared, the scale is set before any track view is built, tracks
     * are added before markers, and selection is restored in a posted runnable so it runs after
     * layout. The context is assumed to be an Activity.
     */
    private void rebuild() {
        clearTracks();
        // One thumbnail width spans 1000 units, e.g. a 50 px thumbnail gives 20.
        MarkerView.pixelsPerUnit = 1000.0F / getContext().getResources().getDimension(R.dimen.thumbnail_width);
        addTrackViews();
        addMarkers();
        setDisplayMode(this.displayMode);
        post(new Runnable() {
            public void run() {
                if (!((Activity) NewTimeAxisView.this.getContext()).isFinishing()) {
                    NewTimeAxisView.this.selectionSync.syncSelection();
                }
            }
        });

    }

    public void reset() {
        rebuild();
    }

    /**
     * Margins, track flags, marker visibility and the mode SelectionSync keeps are all updated
     * together.
     */
    private void applyDisplayMode() {
        updateMarkerMargin();
        this.trackController.refreshFlags(this.displayMode);
        this.markerController.updateVisibility(this.displayMode);
        this.selectionSync.selectedMode = this.displayMode;
    }

    private void clearTracks() {
        // Deselects with isDeselect false, so the remembered id survives for SelectionSync.
        if (this.selectedMarker != null) {
            setMarkerSelected(this.selectedMarker, false);
            this.selectedMarker = null;
        }
        this.thumbnailLoader.reset();
        this.markerContainer.removeAllViews();
        this.trackController.clearTracks();
        this.markerController.clear();
    }

    private void addTrackViews() {
        // Track views are added in data order; timeToPixel and pixelToTime rely on view i matching
        // video track i.
        for (TimeLineData.VideoTrack videoClip : this.timelineData.getVideoTracks()) {
            VideoTrackView videoClipView = this.trackController.createVideoTrack(getContext(), videoClip);
            this.markerContainer.addView(videoClipView);
            ThumbnailHolder provider = videoClipView.getThumbnailHolder();
            if (provider != null) {
                this.thumbnailLoader.addProvider(provider);
            }
        }
        if (this.timelineData.getVideoTracks().size() > 0) {
            // Unless getModelWidth() is 5, each clip but the last gets a middle transition and the
            // last a tail one, e.g. three clips give two middle and one tail.
            if (editor.getVideoProject().getModelWidth() != 5) {
                for (TimeLineData.VideoTrack videoClip : this.timelineData.getVideoTracks().subList(0, this.timelineData.getVideoTracks().size() - 1)) {
                    TransitionTrackView view = trackController.createTransitionTrack(getContext(), videoClip, EditorTransitionPopView.VideoPositionType.POSITION_MIDDLE);
                    this.markerContainer.addView(view);
                }
                TransitionTrackView view = trackController.createTransitionTrack(getContext(), this.timelineData.getVideoTracks().get(this.timelineData.getVideoTracks().size() - 1), EditorTransitionPopView.VideoPositionType.POSITION_TAIL);
                this.markerContainer.addView(view);
            }
        }
        // Re-marks the transition whose id was selected before the rebuild, if it still exists.
        highlightSelection();
        if (this.timelineData.isLastVideoTrackTypeTwo()) {
            // INVISIBLE keeps the button's space while hiding it once the last clip already
            // qualifies.
            this.addTrailerView.setVisibility(View.INVISIBLE);
        } else {
            this.addTrailerView.setVisibility(View.VISIBLE);
        }
        this.trackController.relayout();
    }

    private void highlightSelection() {
        MarkerView marker = this.trackController.findTransitionTrackById(this.selectedTimestamp);
        if (marker != null) {
            marker.setSelected(true);
        }
    }

    public void clearSelection() {
        MarkerView marker = this.trackController.findTransitionTrackById(this.selectedTimestamp);
        if (marker != null) {
            marker.setSelected(false);
        }
        this.selectedTimestamp = -1;
    }

    private void addMarkers() {
        for (TimeLineData.AudioTrack audioClip : this.timelineData.getAudioTracks()) {
            for (MarkerView marker : markerController.createMarkers(getContext(), audioClip)) {
                markerContainer.addView(marker);
            }
        }

        for (TimeLineData.SubtitleTrack subtitleTrack : this.timelineData.getSubtitleTracks()) {
            for (MarkerView marker : markerController.createMarkers(getContext(), subtitleTrack)) {
                markerContainer.addView(marker);
            }
        }
        // Positions are refreshed once, after all audio and subtitle markers are added.
        markerController.refreshPositions();
    }

    public void seekToTime(double currentPos, boolean isSeekByPlayer) {
        // Target scroll x is the inverse of the scroll listener's formula, e.g. pixel 320,
        // leftMargin 520, cursor 540 gives 300.
        int pixel = timeToPixel(currentPos);
        int lp = ((MarginLayoutParams) this.markerContainer.getLayoutParams()).leftMargin;
        int scaledx = pixel + (lp - getCursorPosition());
        int oldX = this.scrollView.getScrollX();
        // Player-driven seeks scroll smoothly; other seeks jump directly.
        if (isSeekByPlayer) {
            this.scrollView.smoothScrollTo(scaledx, 0);
        } else {
            this.scrollView.scrollTo(scaledx, 0);
        }
        updateRecordLength(scaledx);
    }

    private static int getMarkerLeft(View view) {
        return ((MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    /**
     * Track views are placed by left margin and explicit width, so right edge is their sum.
     */
    private static int getMarkerRight(View view) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return lp.leftMargin + lp.width;
    }

    /**
     * Walks clips accumulating durations; the first clip whose end is at or after ms maps the
     * offset inside it, e.g. durations 2000 and 3000 with ms 2500 give second clip's left plus
     * timeToIndex(500). Times past the end give the last clip's right edge, no clips give 0, and
     * negative times throw.
     */
    public int timeToPixel(double ms) {
        int pixel = -1;
        if (ms < 0) {
            throw new InvalidParameterException("ms = " + ms);
        } else if (this.trackController.hasNoVideoTracks()) {
            return 0;
        } else {
            double tm = 0.0;
            int i = 0;
            List<VideoTrackView> clipViews = this.trackController.getVideoTrackViews();
            for (TimeLineData.Track videoClip : this.timelineData.getVideoTracks()) {
                VideoTrackView thumbnailView = clipViews.get(i);
                double d = tm + videoClip.getDuration();
                if (ms > d) {
                    pixel = getMarkerRight(thumbnailView);
                    tm = d;
                    i++;
                } else {
                    return getMarkerLeft(thumbnailView) + thumbnailView.timeToIndex(ms - tm);
                }
            }
            return pixel;
        }
    }

    /**
     * Inverse of timeToPixel: x past a clip adds its full duration, x inside a clip adds the
     * mapped offset, and x at or before its left edge returns the sum so far. isBigScreen divides
     * durations and offsets by clip speed. Negative x or no clips give 0, x past all clips gives
     * the total.
     */
    public double pixelToTime(int x, boolean isBigScreen) {
        if (x < 0) {
            return 0.0d;
        }
        int i = 0;
        if (this.trackController.hasNoVideoTracks()) {
            return 0.0d;
        }
        List<VideoTrackView> clipView = this.trackController.getVideoTrackViews();
        double result = 0.0;
        double tm = -1;
        for (VideoTrackView thumbnailView : clipView) {
            TimeLineData.VideoTrack videoClip = (TimeLineData.VideoTrack) this.timelineData.getVideoTracks().get(i);
            if (x > getMarkerRight(thumbnailView)) {
                if (isBigScreen) {
                    tm = result + videoClip.getDuration() / videoClip.getSpeed();
                } else {
                    tm = result + videoClip.getDuration();
                }
                i++;
                result = tm;
            } else if (x > getMarkerLeft(thumbnailView)) {
                double val;
                if (isBigScreen) {
                    val = thumbnailView.indexToTime(x - getMarkerLeft(thumbnailView)) / videoClip.getSpeed();
                } else {
                    val = thumbnailView.indexToTime(x - getMarkerLeft(thumbnailView));
                }
                return result + val;
            } else {
                return result;
            }
        }
        return tm;
    }

    /**
     * Raw durations, not divided by speed.
     */
    public double getDuration() {
        double totalDuration = 0.0;
        for (TimeLineData.VideoTrack videoClip : this.timelineData.getVideoTracks()) {
            totalDuration += videoClip.getDuration();
        }
        return totalDuration;
    }

    public int getTotalLength() {
        return this.trackController.getLastTrackRight();
    }

    private int getMarkerContainerLength() {
        MarginLayoutParams lp = (MarginLayoutParams) this.markerContainer.getLayoutParams();
        return this.markerContainer.getWidth() - (lp.leftMargin + lp.rightMargin);
    }

    public double getCurrentTimestamp() {
        return this.timelineData.getPlayTime();
    }

    /**
     * Index of the first clip whose right edge is at or past pixel, e.g. right edges 100 and 250
     * give 1 for 150; past the end gives the last index, and no clips give -1.
     */
    private int positionToIndex(int pixel) {
        int i = 0;
        if (pixel < 0) {
            return 0;
        }
        for (VideoTrackView thumbnailView : this.trackController.getVideoTrackViews()) {
            if (pixel > getMarkerRight(thumbnailView)) {
                i++;
            } else {
                return i;
            }
        }
        return i - 1;
    }

    /**
     * Message 1 applies pending data and rebuilds; message 2 rebuilds data from the project.
     * lastOperation persists between messages.
     */
    static class TimeAxisHandler extends WeakHandler<NewTimeAxisView> {
        private VideoEditor.OperationAction lastOperation = VideoEditor.OperationAction.NONE;

        TimeAxisHandler(NewTimeAxisView host) {
            super(host);
        }

        @Override
        public void handleMessage(Message msg) {
            NewTimeAxisView host = (NewTimeAxisView) getReferent();
            // Once the view is gone or detached, every queued message is dropped.
            if (host == null || !host.isAttachedToWindow()) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case 1:
                    {
                        // Pending data is already taken, so queued duplicate 1s would only rebuild
                        // again.
                        removeMessages(1);
                        host.timelineData = host.pendingTimelineData;
                        host.pendingTimelineData = null;
                        host.rebuild();
                        break;
                    }
                case 2:
                    {
                        // Messages without obj, from player actions, keep the previously recorded
                        // operation.
                        if (msg.obj != null) {
                            lastOperation = (VideoEditor.OperationAction) msg.obj;
                        }

                        TimeLineData data = SdkProjectBuilder.instance.buildEditorTimeline(host.editor.getVideoProject(), host.player.getCurrentTime());
                        data.setOperationAction(this.lastOperation);
                        // Equivalent data only syncs the play time and scrolls, avoiding a full
                        // rebuild; otherwise setData queues message 1.
                        if (data.isEquivalentTo(host.timelineData)) {
                            if (data.getPlayTime() != host.timelineData.getPlayTime()) {
                                host.timelineData.setPlayTime(data.getPlayTime());
                                host.seekToTime(data.getPlayTime(), false);
                            }
                            return;
                        }
                        host.setData(data);
                        break;
                    }
            }
        }
    }

    /**
     * Runs after a rebuild: unless the operation was COPY, SPLIT, DELETE or ADD, reselects the
     * marker with the remembered id, then always clears the operation and scrolls to the play
     * time.
     */
    class SelectionSync {
        long selectedId;
        int selectedMode;

        void syncSelection() {
            if (NewTimeAxisView.this.timelineData.getOperationAction() != VideoEditor.OperationAction.COPY &&
                    NewTimeAxisView.this.timelineData.getOperationAction() != VideoEditor.OperationAction.SPLIT &&
                    NewTimeAxisView.this.timelineData.getOperationAction() != VideoEditor.OperationAction.DELETE &&
                    NewTimeAxisView.this.timelineData.getOperationAction() != VideoEditor.OperationAction.ADD) {
                // With getModelWidth() 5 the first clip is always reselected, which needs at least
                // one video track.
                if (NewTimeAxisView.this.editor.getVideoProject().getModelWidth() == 5) {
                    this.selectedId = NewTimeAxisView.this.timelineData.getVideoTracks().get(0).getId();
                }
                if (this.selectedId != 0) {
                    MarkerView marker = NewTimeAxisView.this.trackController.findVideoTrackById(this.selectedId);
                    if (marker == null) {
                        marker = NewTimeAxisView.this.markerController.findMarkerById(this.selectedId);
                    }
                    // A vanished or hidden marker forgets the remembered id instead of selecting.
                    if (marker == null || marker.getVisibility() != View.VISIBLE) {
                        this.selectedId = 0;
                    } else {
                        NewTimeAxisView.this.selectMarker(marker);
                    }
                }
            }
            NewTimeAxisView.this.timelineData.setOperationAction(VideoEditor.OperationAction.NONE);
            NewTimeAxisView.this.seekToTime(NewTimeAxisView.this.timelineData.getPlayTime(), false);
        }
    }

    /**
     * Callbacks from the timeline to its owner; this view itself reports trailer clicks,
     * touch-lock changes, marker clicks and actions, and transition clicks.
     */
    public interface TimeAxisListener {
        void onAddTrailerClick();

        void onEditStart();

        void onMarkerAction(TimeLineData.Track track);

        void onClipTransitionClick(TimeLineData.VideoTrack videoTrack, EditorTransitionPopView.VideoPositionType videoPositionType);

        void onMarkerResize(TimeLineData.Track track, double offsetInUs, double durationInUs);

        void onMarkerMoved(TimeLineData.Track track, boolean isClip, int deltaX);

        void onMarkerMoveEnd(TimeLineData.Track track, boolean isClip, double offsetInUs, double durationInUs);

        void onMarkerStretch(TimeLineData.Track track, double offsetInUs, double durationUs);

        void onMarkerDragged(TimeLineData.Track track, boolean isClip, double offsetInUs, double durationInUs);

        void onMarkerClick(TimeLineData.Track track);

        void onMarkerSelectionChanged(TimeLineData.Track track, boolean isMove);

        void onMarkerRemove(TimeLineData.Track track);

        void onTimelineScrollEnd();

        void onTouchLockChanged(boolean canMove);
    }
}
