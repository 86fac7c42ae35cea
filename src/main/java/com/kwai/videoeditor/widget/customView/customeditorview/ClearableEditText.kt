/*
 * Adds a clear icon to an EditText that shows only while the field has focus and holds text, and
 * empties the field when a tap is released on that icon. Changes to text or focus re-evaluate the
 * icon's visibility. Touches are hit-tested against the right compound drawable and then always
 * handed on to the normal EditText handling.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import com.kwai.videoeditor.R

class ClearableEditText(context: Context, attrs: AttributeSet) : EditText(context, attrs) {


    companion object {
        /**
         * Indexes into compoundDrawables, whose array order is left, top, right, bottom.
         */
        private val LEFT = 0
        private val TOP = 1
        private val RIGHT = 2
        private val BOTTOM = 3
    }

    /**
     * Loaded once and reused each time the icon is shown again.
     */
    private var clearDrawable: Drawable = resources.getDrawable(R.drawable.btn_bottom_delete)


    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        setClearIconVisible(hasFocus() && text.length > 0)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        setClearIconVisible(gainFocus && length() > 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val drawable = compoundDrawables[RIGHT]
            // A tap released on the right-hand clear icon empties the field
            drawable?.let {
                // The hit zone is the icon's width, ending at the inner edge of the right padding.
                // For example, with width 300, paddingRight 20 and an icon 40 wide, x must lie
                // between 240 and 280.
                if (event.x <= width - paddingRight &&
                        event.x >= width - paddingRight - drawable.bounds.width()) {
                    // Clearing the text runs onTextChanged with length 0, which hides the icon
                    // again.
                    setText("")
                }
            }
        }
        // Reached on every event, so cursor placement and selection still work after a clear.
        return super.onTouchEvent(event)
    }

    private fun setClearIconVisible(visiable: Boolean) {
        // Rebuilds all four drawables, so the left, top and bottom ones are kept and only the
        // right slot changes.
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[LEFT], compoundDrawables[TOP], if (visiable) clearDrawable else null, compoundDrawables[BOTTOM])
    }

}
