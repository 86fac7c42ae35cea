/*
 * Lets the user drag a view around inside a parent view and reports taps and the final vertical
 * position to listeners. onTouchEvent records the down point and time. Each move shifts the view's
 * translation by the finger's offset from that point and clamps it to the parent's bounds.
 * Vertically it also snaps to the middle of the free range, showing a dashed guide line drawn in
 * onDraw. On release, a press of 100 ms or less counts as a click; otherwise the clamped Y is
 * computed again and passed to OnMoveListener. setParentView must be called before the first drag,
 * since the clamping reads the parent's size.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.DashedLineDrawer;
import unnamed.Logger;
import unnamed.AppUtils;

@SuppressLint("AppCompatCustomView")
public class CustomPlayerDragView extends RelativeLayout {

    private static String TAG = "CustomPlayerDragView";
    private float downX;
    private float downY;
    private float maxX;
    private float maxY;
    private float minX;
    private float minY;

    /**
     * Dashed guide line, visible only while the vertical position is snapped to the middle; it is
     * hidden again on every release.
     */
    private DashedLineDrawer guideDrawer;
    private long downTime;
    private View.OnClickListener onClickListener;
    private View parentView;
    private OnMoveListener moveListener;
    /**
     * Distance in pixels within which setMoveY snaps to the middle; it is set from AppUtils.dpToPx
     * in init.
     */
    private int snapThreshold = 0;

    public void setParentView(View view) {
        this.parentView = view;
    }

    public CustomPlayerDragView(Context context) {
        this(context, null);
    }

    public CustomPlayerDragView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        // RelativeLayout, as a ViewGroup, skips onDraw by default; without this the guide line
        // would never be drawn.
        setWillNotDraw(false);
        guideDrawer = new DashedLineDrawer(0);
        snapThreshold = AppUtils.dpToPx(getContext(), 10.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        guideDrawer.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                downTime = System.currentTimeMillis();
                Logger.info(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel within 100 ms of the down is treated as a tap, so no move is
                // reported; a longer gesture reports its final Y instead.
                if (System.currentTimeMillis() - downTime <= 100) {
                    //点击事件
                    downTime = System.currentTimeMillis();
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                } else {
                    Logger.info(TAG, "getY:" + event.getY());
                    setMyMoveY(event);
                }
                // The guide is hidden whether the gesture was a tap or a drag, and invalidate
                // redraws the view without it.
                guideDrawer.setVisible(false);
                invalidate();
                Logger.info(TAG, "ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                // X and Y are handled separately: X is only clamped, while Y is also snapped to
                // the middle.
                setMoveX(event);
                setMoveY(event);
                Logger.info(TAG, "ACTION_MOVE");
                break;
        }

        return true;
    }

    private void setMoveX(MotionEvent motionEvent) {
        // event.getX is relative to this view, which moves with the finger, so its difference from
        // downX is the distance travelled since the last applied move, added to the current
        // position.
        float moveX = getX() + (motionEvent.getX() - downX);
        minX = 0;
        // maxX keeps the right edge inside the parent; e.g. a parent 1080 wide and a view 300 wide
        // give a range of 0 to 780.
        maxX = parentView.getWidth() - getWidth();

        if (moveX <= minX) {
            moveX = minX;
        } else if (moveX > maxX) {
            moveX = maxX;
        }

        setTranslationX(moveX);
    }

    //设置竖直方向上的移动区间，值为translationY，靠近中线时吸附到中线
    private void setMoveY(MotionEvent motionEvent) {
        float moveY = getY() + (motionEvent.getY() - downY);
        minY = 0;
        maxY = parentView.getHeight() - getHeight();

        if (moveY <= 0) {
            moveY = 0;
        } else if (moveY > maxY) {
            moveY = maxY;
        }

        // Snap example: parent 1000 high and view 200 high give maxY 800 and a middle of 400; with
        // snapThreshold 30, any moveY from 370 to 430 becomes 400 and shows the guide.
        if (Math.abs(moveY - maxY / 2) <= snapThreshold) {
            guideDrawer.setVisible(true);
            moveY = maxY / 2;
            invalidate();
        } else {
            guideDrawer.setVisible(false);
            invalidate();
        }
        setTranslationY(moveY);
    }

    private void setMyMoveY(MotionEvent motionEvent) {
        // Computes the same clamped Y as setMoveY, but without the middle snap and without moving
        // the view; the value goes only to moveListener.
        float moveY = getY() + (motionEvent.getY() - downY);
        minY = 0;
        maxY = parentView.getHeight() - getHeight();

        if (moveY <= 0) {
            moveY = 0;
        } else if (moveY > maxY) {
            moveY = maxY;
        }

        if (moveListener != null) {
            moveListener.onMove(moveY);
        }
    }

    public void setMyOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setMyOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Receives the clamped vertical offset, in the same units as translationY, when a drag ends.
     */
    public interface OnMoveListener {
        void onMove(float yPos);
    }
}
