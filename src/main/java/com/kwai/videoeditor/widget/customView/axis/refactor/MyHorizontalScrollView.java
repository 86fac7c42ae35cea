/*
 * Horizontal scroll view that passes each scroll change to its listeners, together with whether a
 * user-started scroll is under way, and reports when that scroll has come to rest. Touch down or
 * move sets both touching and scrolling; lifting or cancelling clears touching and starts a check
 * on the main looper every 80 ms. The check repeats while a finger is down or while scrollX has
 * changed since the last check. Once neither holds, it clears scrolling and calls
 * onScrollStateChanged with false.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private boolean touching;
    private boolean scrolling;

    private List<OnScrollChangedListener> scrollListeners = new ArrayList<>();

    public interface OnScrollChangedListener {
        void onScrolled(boolean manually, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(boolean scrolling);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
        setupTouchListener();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupTouchListener();
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        scrolling = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        scheduleScrollCheck();

                }
                // Returning false leaves the event to HorizontalScrollView, so the view still
                // scrolls and flings normally.
                return false;
            }
        });

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        for (OnScrollChangedListener listener: scrollListeners) {
            // scrolling stays true from the first touch until the settle check, so fling movement
            // after lifting is still reported as manual.
            listener.onScrolled(scrolling, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing pending checks ends the polling loop once the view leaves the window.
        scrollHandler.removeMessages(100);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListeners.add(listener);
    }

    private void scheduleScrollCheck() {
        // Dropping any pending check first keeps at most one queued, so a new lift restarts the 80
        // ms wait.
        scrollHandler.removeMessages(100);
        scrollHandler.sendEmptyMessageDelayed(100, 80);
    }

    //handler for checking scroll state after inertial scroll
    private final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        // Starts at MIN_VALUE so the first check after a lift always reschedules; rest is declared
        // no sooner than two checks, about 160 ms, after the lift.
        private int lastScrollX = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                int scrollX = getScrollX();
                if (touching || lastScrollX != scrollX) {
                    lastScrollX = scrollX;
                    scheduleScrollCheck();
                } else {
                    lastScrollX = Integer.MIN_VALUE;
                    scrolling = false;
                    for (OnScrollChangedListener listener: scrollListeners) {
                        listener.onScrollStateChanged(scrolling);
                    }
                }

                return true;
            }
            return false;
        }
    });
}
