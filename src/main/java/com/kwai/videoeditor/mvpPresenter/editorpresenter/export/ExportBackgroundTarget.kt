package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import unnamed.pq
import unnamed.qb

/**
 * Puts the loaded drawable, or the error drawable, on contentView as its background.
 */
class ExportBackgroundTarget(val contentView: ViewGroup, contentView2: View) : pq<ViewGroup, Drawable>(contentView2) {
    /**
     * The placeholder leaves the current background as it is.
     */
    override fun c(placeholder: Drawable?) {
    }

    override fun d(errorDrawable: Drawable?) {
        contentView.background = errorDrawable
    }

    override fun a(resource: Drawable, transition: qb<in Drawable>?) {
        contentView.background = resource
    }

}
