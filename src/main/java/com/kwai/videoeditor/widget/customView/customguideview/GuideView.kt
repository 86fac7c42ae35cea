/*
 * Shows one-time coach-mark popups over the screen, anchored to another view. A public show call
 * stores the guide id, anchor and offsets. dispatchGuide then picks a layout and size for that id
 * and, unless the id is already marked as seen in PreferenceStore, inflates it through
 * inflatePopup or inflateFullPopup. positionPopup places the popup and its arrow relative to the
 * anchor. A touch-down delivered to this view calls dismiss, which clears every child and can
 * chain the transition guide into the sort guide using the saved anchor and offsets.
 */
package com.kwai.videoeditor.widget.customView.customguideview

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import unnamed.AppUtils
import unnamed.PreferenceStore
import unnamed.RecordTextHelper

class GuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    /**
     * Holds a per-id flag. getBoolean defaults to true, so a guide counts as unseen until its
     * branch saves false after showing it.
     */
    private val mGuideStore = PreferenceStore(VideoEditorApplication.getInstance())

    /**
     * Id, anchor and offsets of the last dispatched guide. dismiss reads them to decide whether to
     * chain the sort guide and where to place it.
     */
    private var mGuideId = ""
    private var mAchorView: View? = null
    private var mOffsetX = 0
    private var mOffsetY = 0

    private var mListener: GuideListener? = null

    /**
     * Touch handling is set once at construction, so every later popup shares the same
     * dismiss-on-touch behaviour.
     */
    init {
        initTouchListener()
    }

    /**
     * Passes the fixed gravity value 6. Gravity matters only in the timeline-mark branch, and
     * there this value differs from Gravity.RIGHT, so the full mark layout is used.
     */
    fun showGuide(id: String, achor: View) {
        dispatchGuide(6, id, achor, 0, 0)
    }

    /**
     * Only the timeline-mark branch reads this gravity. There, Gravity.RIGHT switches to the clip
     * layout with the thumbnail height; every other id ignores it.
     */
    fun showGuideAt(gravity: Int?, id: String, achor: View) {
        dispatchGuide(gravity, id, achor, 0, 0)
    }

    fun showGuideWithOffset(id: String, achor: View, offx: Int, offy: Int) {
        dispatchGuide(6, id, achor, offx, offy)
    }

    /**
     * The view is made visible and the fields are written before the id and the seen flag are
     * checked. Each known id except export is shown once, because its store entry is set to false
     * after inflating. The export guide is inflated on every call and never reads or writes the
     * store. Unknown ids inflate nothing.
     */
    private fun dispatchGuide(gravity: Int?, id: String, achor: View, offx: Int, offy: Int) {
        visibility = View.VISIBLE
        mGuideId = id
        mAchorView = achor
        mOffsetX = offx
        mOffsetY = offy
        val isShow = mGuideStore.getBoolean(id, true)
        when (id) {
            "key_guide_timelinemark" -> {
                if (isShow) {
                    // By default the popup is the full screen width by 125dp. For Gravity.RIGHT
                    // the height becomes the thumbnail dimension instead.
                    var height = AppUtils.dpToPxAppContext(125F)
                    var layoutId = R.layout.pop_guide_mark
                    if (gravity == Gravity.RIGHT) {
                        height = context.resources.getDimensionPixelSize(R.dimen.thumbnail_height)
                        layoutId = R.layout.pop_guide_mark_clip
                    }
                    val width = AppUtils.getScreenWidth(context)
                    // The hint label is added before the popup, so it is drawn beneath it in child
                    // order. dismiss removes both with removeAllViews.
                    addHintText()
                    inflatePopup(layoutId, Gravity.CENTER, achor, offx, offy, width, height, true, true)
                    mGuideStore.saveBoolean(id, false)
                }
            }
            "key_guide_record" -> {
                if (isShow) {
                    // Width is the measured width of the guide string at size 13, so the bubble
                    // fits the text set just below. Height is fixed at 41dp.
                    inflatePopup(
                        R.layout.pop_guide_trianglebottom,
                        Gravity.TOP,
                        achor,
                        offx,
                        offy,
                        RecordTextHelper.measureTextWidth(context, 13, R.string.guide_record),
                        AppUtils.dpToPxAppContext(41F),
                        true,
                        false
                    )
                    // findViewById returns the first child with this id, which is the popup just
                    // inflated when no earlier popup is still attached.
                    findViewById<TextView>(R.id.guide_pop_record_tv)
                        .setText(R.string.guide_record)
                    mGuideStore.saveBoolean(id, false)
                }
            }
            "key_guide_cover" -> {
                if (isShow) {
                    inflatePopup(
                        R.layout.pop_guide_trianglebottom,
                        Gravity.TOP,
                        achor,
                        offx,
                        offy,
                        AppUtils.dpToPxAppContext(124F),
                        AppUtils.dpToPxAppContext(41F),
                        true,
                        false
                    )
                    findViewById<TextView>(R.id.guide_pop_record_tv)
                        .setText(R.string.guide_edit_cover)
                    mGuideStore.saveBoolean(id, false)
                }
            }
            "key_guide_huafu" -> {
                if (isShow) {
                    // Height comes from the anchor's current height, so the anchor must already be
                    // laid out. A zero height gives a zero-height popup.
                    val height = achor.height
                    inflatePopup(
                        R.layout.pop_guide_huafu,
                        Gravity.CENTER,
                        achor,
                        offx,
                        offy,
                        AppUtils.getScreenWidth(context),
                        height,
                        true,
                        true
                    )
                    mGuideStore.saveBoolean(id, false)
                }
            }
            "key_guide_picture_background" -> {
                if (isShow) {
                    // Fills the whole view instead of being sized and placed against the anchor.
                    // The anchor is not used for this guide.
                    inflateFullPopup(R.layout.pop_guide_trianglebottom_picture_background, true, true)
                    findViewById<TextView>(R.id.guide_pop_record_tv)
                        .setText(R.string.guide_edit_picture_background)
                    mGuideStore.saveBoolean(id, false)
                }
            }
            "key_guide_export" -> {
                // There is no seen check and no store write, so this guide appears on every call.
                // It sits below the anchor (Gravity.BOTTOM).
                inflatePopup(
                    R.layout.pop_guide_export,
                    Gravity.BOTTOM,
                    achor,
                    offx,
                    offy,
                    RecordTextHelper.measureTextWidth(context, 13, R.string.guide_export_limit_time),
                    AppUtils.dpToPxAppContext(41F),
                    true,
                    false
                )
            }
            "key_video_sort" -> {
                if (isShow) {
                    inflatePopup(
                        R.layout.pop_guide_trianglebottom,
                        Gravity.TOP,
                        achor,
                        offx,
                        offy,
                        RecordTextHelper.measureTextWidth(context, 13, R.string.guide_video_sort),
                        AppUtils.dpToPxAppContext(41F),
                        true,
                        false
                    )
                    findViewById<TextView>(R.id.guide_pop_record_tv)
                        .setText(R.string.guide_video_sort)
                    mGuideStore.saveBoolean(id, false)
                }
            }
            "key_guide_transform" -> {
                if (isShow) {
                    inflatePopup(
                        R.layout.pop_guide_trianglebottom,
                        Gravity.TOP,
                        achor,
                        offx,
                        offy,
                        RecordTextHelper.measureTextWidth(context, 13, R.string.guide_add_transition),
                        AppUtils.dpToPxAppContext(41F),
                        true,
                        false
                    )
                    findViewById<TextView>(R.id.guide_pop_record_tv)
                        .setText(R.string.guide_add_transition)
                    mGuideStore.saveBoolean(id, false)
                }
            }
        }
    }

    /**
     * Adds a centred white 15sp label 200dp above the bottom of this view. The params are built
     * after addView and assigned at the end, and they take effect on the next layout pass.
     */
    private fun addHintText() {
        val textView = TextView(context)
        this.addView(textView)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        textView.setText(R.string.guide_drag_shot)
        textView.setTextColor(ContextCompat.getColor(context, R.color.white))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        textView.gravity = Gravity.CENTER
        layoutParams.bottomMargin = AppUtils.dpToPxAppContext(200F)
        textView.layoutParams = layoutParams
    }

    private fun inflatePopup(
        layoutId: Int,
        gravity: Int,
        achor: View,
        offx: Int,
        offy: Int,
        width: Int,
        height: Int,
        outsideTouchable: Boolean,
        outsideDrak: Boolean
    ) {
        // Inflating with a null root leaves the view without params, so addView gives it this
        // RelativeLayout's default RelativeLayout.LayoutParams. positionPopup then casts and edits
        // those params. The tag records the layout id.
        val contentView = LayoutInflater.from(context).inflate(layoutId, null)
        contentView.tag = layoutId
        addView(contentView)
        positionPopup(achor, contentView, offx, offy, width, height, gravity)
        setOutsideTouchable(outsideTouchable)
        setOutsideDrak(outsideDrak)
        // The listener is notified only after the popup is added, placed and the background set.
        mListener?.onGuideShown()
    }

    /**
     * Works like inflatePopup, but the content gets match-parent params and no anchor placement.
     */
    private fun inflateFullPopup(layoutId: Int, outsideTouchable: Boolean, outsideDrak: Boolean) {
        val contentView = LayoutInflater.from(context).inflate(layoutId, null)
        contentView.tag = layoutId
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setOutsideTouchable(outsideTouchable)
        setOutsideDrak(outsideDrak)
        mListener?.onGuideShown()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Sets the content's width, height and top-left margins so the popup sits relative to the
     * anchor, then moves the arrow inside it. The horizontal position is the anchor's screen x,
     * used as a left margin. The vertical position is the anchor's screen y minus this view's
     * screen top, except for Gravity.RIGHT.
     */
    private fun positionPopup(
        achor: View,
        contentView: View,
        offx: Int,
        offy: Int,
        width: Int,
        height: Int,
        gravity: Int
    ) {
        var x: Float
        var y: Int
        val location = IntArray(2)
        achor.getLocationOnScreen(location)

        val parentLocation = IntArray(2)
        this.getLocationOnScreen(parentLocation)
        val parentTop = parentLocation[1]
        // This starting y places the popup above the anchor. The gravity branch below may replace
        // it, and gravity values without a branch keep it.
        y = location[1] - parentLocation[1] - height
        val arrowHeight: Int
        var arrowWidth: Int

        arrowHeight = AppUtils.dpToPxAppContext(8F)
        arrowWidth = AppUtils.dpToPxAppContext(10F)

        val margin = width * 1.0f / 2

        val layoutParams = contentView.layoutParams as android.widget.RelativeLayout.LayoutParams

        layoutParams.width = width
        layoutParams.height = height

        val screenWidth = AppUtils.getScreenWidth(context)
        // Centres the popup on the anchor. Example: an anchor at x=300 with width 100 and a popup
        // width of 400 gives x = 300 - 150 = 150. On a 1080 px screen 150+400 fits, so arrowx is
        // the half width, 200.
        x = (location[0] * 1.0f - (width - achor.width) * 1.0f / 2)
        val arrowx: Int

        // Past the right edge the popup is pulled in to leave arrowHeight of space, and arrowx is
        // measured in popup coordinates so it still points at the anchor centre.
        if (x + width * 1.0f > screenWidth * 1.0f) {
            // Example with screen 1080, popup width 400 and arrowHeight 24 px: an anchor at 1000
            // with width 60 gives x = 830, which overflows. So x = 1080 - 400 - 24 = 656, and
            // arrowx = 1000 + 30 - 656 = 374.
            x = screenWidth * 1.0f - width * 1.0f - arrowHeight * 1.0f
            arrowx = (location[0] + achor.width * 1.0f / 2 - x).toInt()
        } else if (x < 0) {
            // Clamped to the left edge. Since x is 0, the screen x of the anchor centre is already
            // the arrow position inside the popup.
            x = 0F
            arrowx = location[0] + achor.width / 2
        } else {
            arrowx = margin.toInt()
        }

        // TOP puts the popup's bottom at the anchor's top, BOTTOM puts its top at the anchor's
        // bottom, and CENTER puts its top at the anchor's top. RIGHT moves x to the anchor's right
        // edge and centres the popup vertically on the anchor from the anchor's screen y.
        when (gravity) {
            Gravity.TOP -> {
                y = location[1] - parentTop - height
            }
            Gravity.BOTTOM -> {
                y = location[1] - parentTop + achor.height
            }
            Gravity.CENTER -> {
                y = location[1] - parentTop
            }
            Gravity.RIGHT -> {
                x = (location[0] + achor.width).toFloat()
                y = location[1] - (height - achor.height) / 2
            }
        }

        // offy shifts only the popup's vertical margin. offx is not applied to the popup but to
        // the arrow margin below.
        layoutParams.setMargins(x.toInt(), y + offy, 0, 0)

        // Only layouts containing guide_pop_top_triangle get an arrow adjustment. Other layouts
        // keep their arrow as inflated.
        val imageView = contentView.findViewById<View>(R.id.guide_pop_top_triangle)
        if (imageView != null) {
            val topImgLay = imageView.layoutParams as android.widget.RelativeLayout.LayoutParams
            // This is the largest left margin that keeps the arrow inside the popup. Example with
            // width 400, arrowWidth 30 and arrowHeight 24: maxArrow = 316, and arrowx 200 gives an
            // offset of 170, so leftMargin = 170 + offx.
            val maxArrow = width - arrowWidth * 2 - arrowHeight
            // A negative offset keeps the default arrow margin; otherwise it is capped at maxArrow
            val arrowOffset = arrowx - arrowWidth
            if (arrowOffset >= 0) {
                if (arrowOffset >= maxArrow) {
                    arrowWidth = maxArrow
                } else {
                    arrowWidth = arrowOffset
                }
            }
            topImgLay.leftMargin = arrowWidth + offx
            topImgLay.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
    }

    /**
     * When clickable, this overlay's onTouchEvent consumes taps, so they do not reach views
     * beneath it.
     */
    private fun setOutsideTouchable(outsideTouchable: Boolean) {
        this.isClickable = outsideTouchable
    }

    /**
     * Dims the whole overlay for full-screen guides. Bubble guides use a transparent background so
     * only the popup shows.
     */
    private fun setOutsideDrak(outsideDrak: Boolean) {
        if (outsideDrak) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.guide_bg_drark))
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Visibility GONE marks the dismissed state, so repeated calls do nothing and each dismissal
     * notifies the listener once. removeAllViews drops the popup and any hint label, so the next
     * guide starts empty.
     */
    fun dismiss() {
        if (visibility == View.GONE) {
            return
        }

        visibility = View.GONE
        removeAllViews()
        setOutsideDrak(false)
        setClickable(false)
        mListener?.onGuideDismissed()
        val achor = mAchorView
        // The transition guide is followed by the sort guide on the same anchor
        if (mGuideId == "key_guide_transform" && achor != null) {
            // Each offset is reduced by 10dp: the y offset moves the popup 10dp up, and the x
            // offset moves its arrow 10dp left. The sort guide still shows only if its own store
            // flag is unseen.
            showGuideWithOffset(
                "key_video_sort", achor,
                mOffsetX - AppUtils.dpToPxAppContext(10f),
                mOffsetY - AppUtils.dpToPxAppContext(10f)
            )
        }
    }

    /**
     * Callbacks fired after a popup is added and after dismiss clears it.
     */
    interface GuideListener {
        fun onGuideShown()
        fun onGuideDismissed()
    }
}
