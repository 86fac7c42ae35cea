/*
 * Slides the banner image down out of view, shrinking the finished layout's bottom padding by as
 * much as the image moves, and removes the image when the animation ends.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.animation.ValueAnimator
import android.view.View

internal class AdvHideAnimatorListener(
        val valueAnimator: ValueAnimator,
        val endOffsetY: Float,
        val context: ExportFragmentPresenter)
    : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val offsetY = valueAnimator.animatedValue as Float
        context.advImage?.translationY = offsetY
        context.exportDoneLayout?.let {
            it.setPadding(
                    it.paddingLeft,
                    it.paddingTop,
                    it.paddingRight,
                    (endOffsetY - offsetY).toInt())
        }
        // The animation ends on endOffsetY; setting GONE there lets a later slide-in run again,
        // because slide-in needs an image that is not visible.
        if (offsetY == endOffsetY) {
            context.advImage?.visibility = View.GONE
        }
    }
}
