/*
 * Shows a bottom popup with one button for each catalog transition, offered for a single clip
 * position. The constructor stores the position, the track id and the starting type, then builds
 * buttons into the container found in initWindow. setupWindow wires up cancel, more and dismiss,
 * and each button click reports its type and moves the selection highlight. Callbacks go to the
 * hosting context only when that context implements TransitionListener.
 */
package com.kwai.videoeditor.widget.customView.customeditorpopview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.TransitionData
import unnamed.BasePopup
import unnamed.PopupWindowBuilderHost
import unnamed.TransitionCatalog
import unnamed.TransitionUtil
import unnamed.AppUtils

class EditorTransitionPopView : BasePopup {

    /**
     * Only POSITION_MIDDLE enables every button in populateButtons.
     */
    enum class VideoPositionType {
        POSITION_HEAD,
        POSITION_MIDDLE,
        POSITION_TAIL,
    }

    /**
     * The listener is never registered; the popup casts its context instead and skips the callback
     * when the cast fails.
     */
    interface TransitionListener {
        fun onTransitionSelected(type: VideoPositionType, trackId: Long?, transition: Int)
        fun onMoreClicked()
        fun onDismissed()
    }

    /**
     * The hash codes of these two strings are the keys under which each button stores its
     * transition type and its list position.
     */
    private val itemTag = "tag_transition_item"
    private val positionTag = "tag_transition_item_position"

    var transitionContainer: ViewGroup? = null
        private set
    /**
     * Indexes both the data array and the container's children, so the click handler needs the
     * container to hold only these buttons, in data order.
     */
    private var selectedIndex = 0

    private val positionType: VideoPositionType
    private val trackId: Long?
    private val initialType: Int

    /**
     * The fields are assigned before populateButtons because it reads all three. The buttons
     * appear only if initWindow has already set transitionContainer, since addView is called
     * null-safely.
     */
    constructor(type: VideoPositionType, id: Long?, transition: Int, context: Context, b: Boolean) : super(context, b) {
        this.positionType = type
        this.trackId = id
        this.initialType = transition
        populateButtons(TransitionCatalog.getTransitions())
    }

    override fun initWindow() {
        super.initWindow()
        popupWindow = PopupWindowBuilderHost.PopupBuilder(context)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setFocusable(false)
            .setContentView(R.layout.pop_editor_video_transition)
            .build()

        transitionContainer = popupWindow.contentView.findViewById(R.id.pop_editor_video_transition_container)

        popupWindow.contentView.findViewById<TextView>(R.id.pop_editor_transition_title).setText(R.string.all_transfer)
    }

    override fun setupWindow() {
        super.setupWindow()
        val cancelButton = popupWindow.contentView.findViewById<ImageView>(R.id.cancel_btn)
        val moreButton = popupWindow.contentView.findViewById<ImageView>(R.id.pop_editor_video_transition_more)
        cancelButton.setOnClickListener {
            dismiss()
        }
        // Unlike cancel, more dismisses the popup only when the context is a TransitionListener.
        moreButton.setOnClickListener {
            (context as? TransitionListener)?.let {
                it.onMoreClicked()
                dismiss()
            }
        }

        dismissListener = PopupWindow.OnDismissListener {
            (context as? TransitionListener)?.onDismissed()
        }
    }

    private fun populateButtons(datas: Array<TransitionData>) {
        val minButtonWidth = AppUtils.dpToPxAppContext(54f)
        val maxIconWidth = AppUtils.dpToPxAppContext(35f)
        val maxIconHeight = AppUtils.dpToPxAppContext(30f)
        // The first type equal to initialType wins; with no match selectedIndex stays 0, so the
        // first button is highlighted.
        for (index in datas.indices) {
            if (datas[index].transitionType == initialType) {
                selectedIndex = index
                break
            }
        }

        if (selectedIndex >= datas.size) {
            selectedIndex = 0
        }
        var width = 0
        for (i in datas.indices) {
            val btn = Button(context)
            // Reports the stored type, then moves the highlight: the child at the old
            // selectedIndex is cleared, the clicked view is selected, and selectedIndex takes the
            // clicked button's position tag.
            val onClickListener = View.OnClickListener { v ->
                (context as? TransitionListener)?.let {
                    it.onTransitionSelected(positionType, trackId, btn.getTag(itemTag.hashCode()) as Int)
                }

                transitionContainer?.getChildAt(selectedIndex)?.isSelected = false
                v.isSelected = true
                selectedIndex = btn.getTag(positionTag.hashCode()) as Int
            }

            btn.setTag(itemTag.hashCode(), datas[i].transitionType)

            btn.setTag(positionTag.hashCode(), i)

            val iconDrawable = context.getDrawable(datas[i].transitionIcon)
            iconDrawable.setBounds(0, 0, maxIconWidth, maxIconHeight)
            btn.setCompoundDrawables(null, iconDrawable, null, null)

            btn.background = null
            btn.textSize = 10f
            btn.setSingleLine()
            btn.gravity = Gravity.CENTER_HORIZONTAL
            btn.setText(datas[i].transitionText)

            // all buttons share one width, measured from the last item's text
            if (width == 0) {
                // The text is measured after textSize is set to 10 and before padding is zeroed,
                // so the Button's default padding is counted. For example, at density 2 a 70px
                // text plus 24px on each side gives 118px, which beats the 108px minimum.
                val maxLengthButtonText = context.getText(datas[datas.lastIndex].transitionText).toString()
                width = Math.max(minButtonWidth, Math.round(btn.paint.measureText(maxLengthButtonText)) + btn.paddingLeft + btn.paddingRight)
            }
            btn.setTextColor(context.resources.getColorStateList(R.color.video_transition_btn_text))
            val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            btn.setPadding(0, 0, 0, 0)
            btn.layoutParams = layoutParams
            btn.setOnClickListener(onClickListener)

            // At the head and tail positions, transitions that TransitionUtil reports as having an
            // overlay duration are disabled.
            btn.isEnabled = (positionType == VideoPositionType.POSITION_MIDDLE || !TransitionUtil.hasOverlayDuration(datas[i].transitionType))
            btn.isSelected = (i == selectedIndex)
            transitionContainer?.addView(btn)
        }
    }

    override fun showAtLocation(mBaseView: View) {
        super.showAtLocation(mBaseView)
        // The animation style is set before the window is shown so that this show uses it.
        popupWindow.animationStyle = R.style.PopupAnimation
        popupWindow.showAtLocation(mBaseView, Gravity.BOTTOM, 0, 0)
    }
}
