/*
 * Forwards a click to the delegate only after a run of clicks, counting the clicks in between and
 * resetting after each forwarded one.
 */
package unnamed;

import android.view.View;

/**
 * Listener that triggle when nth click
 */

public class NthClickListener implements View.OnClickListener {

    private int clickCount = 0;
    private int interval;

    private View.OnClickListener delegate;

    public NthClickListener(int interval, View.OnClickListener delegate) {
        this.interval = interval;
        this.delegate = delegate;
    }

    public NthClickListener(View.OnClickListener delegate) {
        this(5, delegate);
    }

    @Override
    public void onClick(View view) {
        // The check runs before the increment, so with interval 5 the sixth click is forwarded
        // first, then the 11th, the 16th and so on.
        if (clickCount == interval) {
            if (null != delegate) {
                delegate.onClick(view);
            }

            clickCount = 0;
        }

        // increase click count
        clickCount++;
    }
}
