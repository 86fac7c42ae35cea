package com.kwai.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kwai.videoeditor.R;

import butterknife.ButterKnife;

/**
 * Covers a screen while its content loads or after loading failed. In the error state the message
 * is tappable and asks the retry listener to load again.
 */
public class EmptyLayout extends FrameLayout {
    /**
     * Loading failed; the retry message is shown.
     */
    public static final int STATUS_ERROR = 1003;

    public interface RetryListener {
        void onRetry();
    }

    FrameLayout mEmptyLayout;
    TextView mEmptyMessage;
    private ProgressBar progressBar;
    private RetryListener retryListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout content = new FrameLayout(context);
        content.setId(R.id.empty_layout);
        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView message = new TextView(context);
        message.setId(R.id.empty_refresh_tv);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.network_failed_toast);
        content.addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        mEmptyMessage.setVisibility(GONE);
    }

    /**
     * STATUS_ERROR shows the retry message; any other status hides the layout.
     */
    public void setEmptyStatus(int status) {
        if (status == STATUS_ERROR) {
            setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            mEmptyMessage.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Tap on the retry message.
     */
    void onClick() {
        if (retryListener != null) {
            showLoading();
            retryListener.onRetry();
        }
    }
}
