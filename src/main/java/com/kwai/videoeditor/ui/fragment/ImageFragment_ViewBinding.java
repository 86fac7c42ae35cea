/*
 * ButterKnife binding for ImageFragment. The constructor finds the required container view by id
 * and stores it in the fragment. unbind clears that field and drops the target. unbind works once;
 * a second call throws IllegalStateException.
 */
package com.kwai.videoeditor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class ImageFragment_ViewBinding implements Unbinder {
    private ImageFragment target;

    @UiThread
    public ImageFragment_ViewBinding(ImageFragment target, View source) {
        this.target = target;

        target.mViewContainer = Utils.findRequiredView(source, R.id.photo_pick_id, "field 'mViewContainer'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewContainer = null;
    }
}
