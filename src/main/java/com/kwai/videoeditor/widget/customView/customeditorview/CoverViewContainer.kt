/*
 * Shows one video cover at a time. It clears its children, adds the view that CoverFactory builds
 * for the cover id, hands it the cover data, and tells the caller when the cover is ready.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.kwai.videoeditor.mvpModel.entity.VideoCover

import unnamed.CoverFactory
import unnamed.ScreenUtils

class CoverViewContainer : RelativeLayout {

    /**
     * Side length in dp of the square used for CustomCoverVIew covers.
     */
    private val coverSize = 125f
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    interface LoadListener {
        fun onLoadFinished()
    }


    fun loadCover(videoCover: VideoCover, loadListener: LoadListener) {

        // When the factory returns null, the container is left empty and the listener is never
        // called.
        val coverView = CoverFactory.createCover(context, videoCover.coverId)

        removeAllViews()

        coverView?.let {
            // Custom covers get a fixed square and report at once. Lottie covers report through
            // the listener they are given. Any other cover is added with default params and
            // reports at once.
            when (coverView) {

                is CustomCoverVIew -> {
                    val params = RelativeLayout.LayoutParams(ScreenUtils.dpToPx(coverSize), ScreenUtils.dpToPx(coverSize))
                    addView(coverView as CustomCoverVIew, params)
                    loadListener.onLoadFinished()
                }
                is LottieCoverView -> {
                    // The Lottie cover reports completion itself once loaded
                    coverView.setLoadCoverListener(loadListener)
                    addView(coverView as LottieCoverView)
                }
                else -> {
                    addView(coverView as View)
                    loadListener.onLoadFinished()
                }
            }
            // Runs in every branch, after the view has been added.
            coverView.onCoverSelected(videoCover)

        }


    }
}
