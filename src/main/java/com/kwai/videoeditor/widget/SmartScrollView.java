/*
 * ScrollView that tracks whether its content is at the top or bottom edge and calls the registered
 * OnScrollEdgeListener. onOverScrolled sets the flags from clamping, and on SDK versions below 9
 * onScrollChanged computes them from the scroll position. Both report through notifyScrollState.
 */
package com.kwai.videoeditor.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {

    /**
     * 滚动边缘的监听器
     */
    public interface OnScrollEdgeListener {

        /**
         * 滚到底部
         */
        void onBottomReached();

        /**
         * 滚到顶部
         */
        void onTopReached();

    }

    private OnScrollEdgeListener listener;
    private boolean atTop = true;
    private boolean atBottom = false;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmartScrollChangedListener(OnScrollEdgeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At scrollY 0, a clamped scroll means the top was hit; anywhere else, clamping means the
        // bottom was hit.
        if (scrollY == 0) {
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Here the bottom is reached when scrollY plus the inner height equals the height of the
        // first child. For example, a height of 1000 with no padding and a 3000 px child reaches
        // it at scrollY 2000.
        if (Build.VERSION.SDK_INT < 9) {
            if (getScrollY() == 0) {
                atTop = true;
                atBottom = false;
            } else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                atBottom = true;
                atTop = false;
            } else {
                atTop = false;
                atBottom = false;
            }
            notifyScrollState();
        }
    }

    private void notifyScrollState() {
        // Top takes precedence over bottom. The listener fires on every call while an edge flag is
        // set, so it can be called repeatedly.
        if (atTop) {
            if (listener != null) {
                listener.onTopReached();
            }
        } else if (atBottom) {
            if (listener != null) {
                listener.onBottomReached();
            }
        }
    }
}
