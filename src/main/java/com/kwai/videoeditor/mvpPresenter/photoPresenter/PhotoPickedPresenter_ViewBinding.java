/*
 * Binds a PhotoPickedPresenter's picked-items list, next-step text, duration text, clock icon and
 * an optional picked layout from a source view, and nulls them all on unbind. The binding keeps
 * the presenter reference until unbind, and a second unbind throws IllegalStateException.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class PhotoPickedPresenter_ViewBinding implements Unbinder {
    private PhotoPickedPresenter presenter;

    @UiThread
    public PhotoPickedPresenter_ViewBinding(PhotoPickedPresenter presenter, View source) {
        this.presenter = presenter;
        presenter.mPickedRecycleview = Utils.findRequiredViewAsType(source, R.id.picked_recycleview, "field 'mPickedRecycleview'", RecyclerView.class);
        presenter.mBtnNextStep = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'mBtnNextStep'", TextView.class);
        // Only mPickedLayout uses findViewById, so it may be null when the layout lacks
        // picked_layout; the other four throw on a missing or mistyped view.
        presenter.mPickedLayout = source.findViewById(R.id.picked_layout);
        presenter.mVideoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'mVideoDuration'", TextView.class);
        presenter.imgClock = Utils.findRequiredViewAsType(source, R.id.clock_icon, "field 'imgClock'", ImageView.class);
    }

    @Override
    public void unbind() {
        PhotoPickedPresenter target = this.presenter;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.presenter = null;

        target.mPickedRecycleview = null;
        target.mBtnNextStep = null;
        target.mPickedLayout = null;
        target.mVideoDuration = null;
        target.imgClock = null;
    }
}
