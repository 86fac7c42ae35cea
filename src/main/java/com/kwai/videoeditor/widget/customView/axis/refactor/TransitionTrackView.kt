/*
 * Shows a transition's icon as a timeline marker for a video track, tagged with the clip position
 * it belongs to. The Factory inflates the layout, then sets the track and then the position type.
 * setData converts the track's numeric transitionType to a drawable and shows it before passing
 * the track on to MarkerView.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorTransitionPopView
import unnamed.TimeLineData.VideoTrack

class TransitionTrackView: MarkerView<VideoTrack>{
    companion object Factory {
        /**
         * The view is inflated with no parent, so the caller must attach it, and the cast holds
         * only if the layout's root element is this class. setData runs before setTransitionType
         * and needs the layout's icon view to already exist.
         */
        fun create(c: Context, track : VideoTrack, type: EditorTransitionPopView.VideoPositionType): TransitionTrackView{
            val view = View.inflate(c, R.layout.widget_transition_track, null) as TransitionTrackView
            with(view){
                setData(track)
                setTransitionType(type)
            }
            return view
        }
    }
    /**
     * Null until setTransitionType runs; create always sets it, but a view built straight from XML
     * keeps null.
     */
    private var transitionType: EditorTransitionPopView.VideoPositionType? = null
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun setTransitionType(type: EditorTransitionPopView.VideoPositionType) {
        transitionType = type
    }

    fun getTransitionType(): EditorTransitionPopView.VideoPositionType? {
        return transitionType
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, becomes GONE, so a hidden marker gives up
     * its layout space.
     */
    fun setTrackVisible(visible:Int) {
        visibility = if(visible == View.VISIBLE) View.VISIBLE else View.GONE
    }

    override fun setData(track: VideoTrack?) {
        // A null track falls back to type 0, which gives the no-transition icon, and the icon is
        // set before the base class receives the track.
        setIconImageResource(getIconDrawableRes(track?.transitionType ?: 0))
        super.setData(track)
    }

    fun setIconImageResource(resId : Int) {
        // The icon view is looked up on every call, so the layout must contain transition_icon as
        // an ImageView.
        val iconImageView: ImageView = this.findViewById(R.id.transition_icon)
        iconImageView.setImageResource(resId)
    }

    /**
     * Types with no branch, such as 7, 8 or 16 to 24, keep the default; for example 12 gives
     * transition_icon_zoom_in_bg and 20 gives transition_icon_none_bg.
     */
    private fun getIconDrawableRes(transitionType : Int): Int {
        var resId = R.drawable.transition_icon_none_bg
        when (transitionType) {
        //无转场/切黑/闪白/叠化/模糊/左滑/右滑
            0 -> resId = R.drawable.transition_icon_none_bg
            1 -> resId = R.drawable.transition_icon_diehei_bg
            2 -> resId = R.drawable.transition_icon_shanbai_bg
            3 -> resId = R.drawable.transition_icon_diehua_bg
            4 -> resId = R.drawable.transition_icon_blur_bg
            5 -> resId = R.drawable.transition_icon_left_bg
            6 -> resId = R.drawable.transition_icon_right_bg
        //震动/旋转/马赛克/放大/环形/对角线/快旋
            9 -> resId = R.drawable.transition_icon_vibrate_bg
            10 -> resId = R.drawable.transition_icon_rotate_bg
            11 -> resId = R.drawable.transition_icon_mosaic_bg
            12 -> resId = R.drawable.transition_icon_zoom_in_bg
            13 -> resId = R.drawable.transition_icon_circle_bg
            14 -> resId = R.drawable.transition_icon_diagonal_slide_bg
            15 -> resId = R.drawable.transition_icon_fast_rotate_bg
            25 -> resId = R.drawable.transition_icon_ta1
            26 -> resId = R.drawable.transition_icon_ta2
            27 -> resId = R.drawable.transition_icon_tb1
            28 -> resId = R.drawable.transition_icon_tb2
            29 -> resId = R.drawable.transition_icon_tc1
            30 -> resId = R.drawable.transition_icon_tc2
            31 -> resId = R.drawable.transition_icon_td1
            32 -> resId = R.drawable.transition_icon_td2
            33 -> resId = R.drawable.transition_icon_te1
            34 -> resId = R.drawable.transition_icon_te2
            35 -> resId = R.drawable.transition_icon_tf1
            36 -> resId = R.drawable.transition_icon_tf2
            37 -> resId = R.drawable.transition_icon_tg1
            38 -> resId = R.drawable.transition_icon_tg2
        }
        return resId
    }

}
