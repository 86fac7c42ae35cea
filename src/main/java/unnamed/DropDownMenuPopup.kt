/*
 * Shows caller-supplied menu content inside a shared bubble layout as a popup, and slides the
 * bubble's arrow so that it points at the horizontal center of the anchor view. The constructor
 * inflates the bubble frame, places the content into its container, sets the arrow background and
 * measures the result. showAsDropDown records the anchor and registers a one-shot global-layout
 * listener before showing. As a result, positionArrow runs only after the popup has been laid out,
 * when screen locations are real.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.kwai.videoeditor.R

class DropDownMenuPopup(context: Context, contentLayoutRes: Int, arrowBackgroundRes: Int) : PopupWindow(context) {

    var menuLayout: ViewGroup? = null
        private set
    private var arrowView: View? = null
    private var anchorView: View? = null

    init {
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        menuLayout = LinearLayout(context)
        menuLayout = LayoutInflater.from(context).inflate(R.layout.drop_down_pop_menu_layout, null, false) as ViewGroup
        // With attachToRoot set to true, the inflated content is added as a child of the
        // fl_menu_content container inside the bubble, not of the bubble root.
        LayoutInflater.from(context).inflate(contentLayoutRes, menuLayout?.findViewById<ViewGroup>(R.id.fl_menu_content), true)
        arrowView = menuLayout?.findViewById(R.id.bubble_arrow)
        arrowView?.setBackgroundResource(arrowBackgroundRes)
        setContentView(menuLayout)

        menuLayout?.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        anchorView = anchor
        menuLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the arrow is placed once per show and not
                // on every later layout pass.
                menuLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                positionArrow()
            }
        })
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    private fun positionArrow() {
        val anchor = anchorView ?: return
        val arrow = arrowView ?: return

        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)

        val arrowLocation = IntArray(2)
        arrow.getLocationOnScreen(arrowLocation)
        // This is the horizontal gap between the anchor's center and the arrow's center. For
        // example, an anchor at screen x 100 with width 40 has its center at 120, and an arrow at
        // 300 with width 20 has its center at 310, so the gap is -190.
        val arrowTrans = anchorLocation[0] + anchor.width / 2 - (arrowLocation[0] + arrow.width / 2)
        // Despite its name, this is the arrow's new left edge in parent coordinates. With
        // arrow.left 250 and the gap -190, it becomes 60.
        val arrowCenterX = arrow.left + arrowTrans
        // Negative positions are clamped to 0 so the arrow never moves past its parent's left
        // edge. The right edge is not clamped.
        arrow.x = (if (arrowCenterX < 0) 0 else arrowCenterX).toFloat()
    }
}
