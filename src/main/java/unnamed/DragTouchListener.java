/*
 * Turns raw touch events into either a click or a drag whose offsets go to subclass hooks.
 * ACTION_DOWN arms the gesture only if canStartDrag agrees, and records the raw start point. A
 * move starts the drag once the finger leaves a small slop circle or 100 ms have passed, and each
 * later move reports the scaled offset from the start. ACTION_UP either ends the drag through
 * onDragEnd or, when no drag began, performs a click on the view; ACTION_CANCEL calls cancelDrag
 * only during a drag.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public abstract class DragTouchListener implements View.OnTouchListener {
    /**
     * Computed once when the class loads, from metrics stored by AxisDimens.init, so init must
     * have run by then; at density 2 this is 6 px.
     */
    private static final float touchSlop = AxisDimens.toPx(3);
    private boolean armed;
    private float downX, downY;
    private boolean dragging;
    private long downTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                dragging = false;
                downTime = SystemClock.uptimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    onUp(event);
                } else {
                    v.performClick();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!armed) break;
                else if (dragging ||
                        SystemClock.uptimeMillis() - downTime >= 100 ||
                        !isWithinSlop(event)) {
                    // Once set, dragging stays true until the next ACTION_DOWN, so later moves
                    // skip the time and slop checks.
                    dragging = true;
                    onMove(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    cancelDrag();
                }
                break;
        }

        // Consuming every event keeps the rest of the gesture, including MOVE and UP, coming to
        // this listener.
        return true;
    }

    public abstract void cancelDrag();


    private boolean isWithinSlop(MotionEvent event) {
        float deltaX = event.getRawX() - downX;
        float deltaY = event.getRawY() - downY;

        // Squared lengths avoid a square root; with a 6 px slop a move of (4, 4) gives 32 < 36 and
        // stays a press, while (5, 4) gives 41 and starts a drag.
        return deltaX * deltaX + deltaY * deltaY < touchSlop * touchSlop;
    }

    private void onDown(MotionEvent event) {
        if (!canStartDrag()) {
            armed = false;
            return;
        }

        armed = true;
        downX = event.getRawX();
        downY = event.getRawY();
    }

    public abstract boolean canStartDrag();

    private void onUp(MotionEvent event) {
        if (armed) {
            // Offsets are scaled by 1.1, so a 100 px finger movement is reported as 110;
            // onDragMove uses the same scaling.
            onDragEnd(
                    (event.getRawX() - downX) * 1.1f,
                    (event.getRawY() - downY) * 1.1f
            );
        }

        armed = false;
    }

    public abstract void onDragEnd(float dx, float dy);

    private void onMove(MotionEvent event) {
        if (armed) {
            onDragMove(
                    (event.getRawX() - downX) * 1.1f,
                    (event.getRawY() - downY) * 1.1f
            );
        }
    }

    public abstract void onDragMove(float dx, float dy);

}
