/*
 * Glide target that loads for one view but paints the result as the background of contentView, or
 * the error drawable on failure; the presenter passes the same layout for both views.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class ExportBackgroundTarget(val contentView: ViewGroup, contentView2: View) : CustomViewTarget<View, Drawable>(contentView2) {
    /**
     * Clearing the load leaves the current background as it is.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // errorDrawable may be null, which removes the background.
        contentView.background = errorDrawable
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        contentView.background = resource
    }

}
