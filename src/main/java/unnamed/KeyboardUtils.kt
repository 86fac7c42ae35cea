/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager, and estimates whether it
 * is visible. isKeyboardShowing treats the gap between the decor view's height and the bottom of
 * the visible frame as keyboard. Before the check, it takes away the navigation bar height that
 * getNavigationBarHeight derives from the display metrics.
 */
package unnamed

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    fun toggleKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            // With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED is not hidden by
            // the toggle.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun isKeyboardShowing(activity: Activity): Boolean {
        val decorHeight = activity.window.decorView.height
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        // Only a positive value counts as showing. Example: decor 2340, bottom
        // 1500, nav bar 0 gives 840.
        val keyboardSize = decorHeight - rect.bottom - getNavigationBarHeight(activity)
        return keyboardSize > 0
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun getNavigationBarHeight(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels
        // This is the gap between the real and the usable display heights. Example: 2340 real and
        // 2214 usable give 126, and equal heights give 0.
        return if (realHeight > usableHeight) realHeight - usableHeight else 0
    }

    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        view.requestFocus()
        if (imm != null) {
            imm.showSoftInput(view, 0)
        }
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
