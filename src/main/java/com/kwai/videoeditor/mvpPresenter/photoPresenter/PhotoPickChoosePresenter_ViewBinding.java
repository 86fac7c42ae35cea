/*
 * Wires a PhotoPickChoosePresenter to its list and its empty-state layout and text, all found in a
 * source view. unbind clears those fields and may run only once per binding.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class PhotoPickChoosePresenter_ViewBinding implements Unbinder {
    private PhotoPickChoosePresenter presenter;

    @UiThread
    public PhotoPickChoosePresenter_ViewBinding(PhotoPickChoosePresenter presenter, View source) {
        this.presenter = presenter;

        presenter.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        // Plain findViewById returns null when no_file_layout is absent, so unlike the other two
        // views this one is optional and the presenter must cope with null.
        presenter.mNoFileLayout = source.findViewById(R.id.no_file_layout);
        presenter.mNoFileTV = Utils.findRequiredViewAsType(source, R.id.no_file_tv, "field 'mNoFileTV'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoPickChoosePresenter target = this.presenter;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.presenter = null;

        target.mRecyclerView = null;
        target.mNoFileLayout = null;
        target.mNoFileTV = null;
    }
}
