/*
 * Connects ProjectDirFragment's layout to its fields and back button. The constructor looks up the
 * grid and the empty layout by id, assigns them to the fragment, and routes back-button clicks to
 * onBackClick through a debouncing listener. unbind reverses all of this and may run only once.
 */
package com.kwai.videoeditor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ProjectDirFragment_ViewBinding implements Unbinder {
    private ProjectDirFragment target;

    private View backView;

    @UiThread
    public ProjectDirFragment_ViewBinding(final ProjectDirFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail with the quoted field description when a view is missing
        // or of the wrong type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mMainEmptyLayout = Utils.findRequiredViewAsType(source, R.id.main_empty_layout, "field 'mMainEmptyLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.fragment_project_dir_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectDirFragment target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mMainEmptyLayout = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
