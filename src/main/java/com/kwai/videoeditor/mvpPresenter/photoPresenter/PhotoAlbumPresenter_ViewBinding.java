/*
 * Attaches views from an inflated layout to a PhotoAlbumPresenter and later detaches them. The
 * constructor finds four views by id in the source view, checks that each has the expected widget
 * type, and writes it into the presenter's fields. unbind must then be called exactly once to null
 * those fields and drop the presenter reference.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class PhotoAlbumPresenter_ViewBinding implements Unbinder {
    private PhotoAlbumPresenter presenter;

    @UiThread
    public PhotoAlbumPresenter_ViewBinding(PhotoAlbumPresenter presenter, View source) {
        this.presenter = presenter;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, so a layout without any one of these views fails here rather than at first use;
        // the quoted field name only labels that error.
        presenter.mAlbumRecycleview = Utils.findRequiredViewAsType(source, R.id.album_recycleview, "field 'mAlbumRecycleview'", RecyclerView.class);
        presenter.mToolbar_select = Utils.findRequiredViewAsType(source, R.id.toolbar_select, "field 'mToolbar_select'", TextView.class);
        presenter.mAlbumLayout = Utils.findRequiredViewAsType(source, R.id.album_layout, "field 'mAlbumLayout'", LinearLayout.class);
        presenter.mToolbar_select_icon = Utils.findRequiredViewAsType(source, R.id.toolbar_select_icon, "field 'mToolbar_select_icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        PhotoAlbumPresenter target = this.presenter;
        // The stored presenter reference also marks whether the binding is live, so a second
        // unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.presenter = null;

        target.mAlbumRecycleview = null;
        target.mToolbar_select = null;
        target.mAlbumLayout = null;
        target.mToolbar_select_icon = null;
    }
}
