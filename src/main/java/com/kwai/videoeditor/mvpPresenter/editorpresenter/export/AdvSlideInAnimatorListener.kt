/*
 * Reverses the hide animation: as the value climbs from zero to endOffsetY, the banner rises into
 * place and the finished layout's bottom padding grows by the same amount, so translation plus
 * padding always equals endOffsetY.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.animation.ValueAnimator

internal class AdvSlideInAnimatorListener(
    val valueAnimator: ValueAnimator,
    val endOffsetY: Float,
    val context: ExportFragmentPresenter)
    : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val offsetY = valueAnimator.animatedValue as Float
        context.advImage?.translationY = endOffsetY - offsetY
        context.exportDoneLayout?.let {
            it.setPadding(
                    it.paddingLeft,
                    it.paddingTop,
                    it.paddingRight,
                    offsetY.toInt())
        }
    }
}
