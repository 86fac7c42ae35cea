/*
 * Binds the frame and message views of EmptyLayout from a source view and routes debounced clicks
 * on the message to target.onClick. unbind reverses the binding and may run only once per
 * instance.
 */
package com.kwai.videoeditor.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class EmptyLayout_ViewBinding implements Unbinder {
    private EmptyLayout target;

    private View sourceView;

    @UiThread
    public EmptyLayout_ViewBinding(EmptyLayout target, View source) {
        this.target = target;

        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", FrameLayout.class);
        View view;
        // findRequiredView fails if the id is absent. The view is kept in sourceView so that
        // unbind can detach its listener.
        target.mEmptyMessage = Utils.castView(view = Utils.findRequiredView(source, R.id.empty_refresh_tv, "field 'mEmptyMessage' and method 'onClick'"), R.id.empty_refresh_tv, "field 'mEmptyMessage'", TextView.class);
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EmptyLayout target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEmptyLayout = null;
        target.mEmptyMessage = null;

        // Removing the listener drops the callback that would reach the cleared target.
        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
