/*
 * Reports whether the activity holds a visible, user-visible fragment that implements
 * Interceptable and whose configureWebView() returns true. Fragments are scanned from last to
 * first, and the scan stops at the first success.
 */
package unnamed

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

object ActiveFragmentChecker {
    fun hasActiveFragment(activity: AppCompatActivity) : Boolean {
        val fm = activity.supportFragmentManager
        val fragments = fm.fragments
        if (fragments != null) {
            var remaining = fragments.size
            while (--remaining>= 0 ) {
                if (isFragmentReady(fragments[remaining])) return true;
            }
            return false
        }
        return false
    }

    private fun isFragmentReady(fragment: Fragment?) : Boolean {
        if (fragment != null && fragment.isVisible && fragment.userVisibleHint
            && fragment is Interceptable) {
            // The check itself runs the hook, so every qualifying fragment's configureWebView is
            // invoked until one returns true.
            return fragment.configureWebView()
        } else {
            return false
        }
    }
}
