/*
 * Turns fragment manager resume and pause events into onFragmentVisible and onFragmentHidden hooks
 * for a single fragment. The callbacks are registered with the activity's fragment manager when
 * arguments are bound and unregistered when the view is destroyed.
 */
package unnamed

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

open class FragmentLifecycleHelper(val fragment: Fragment) : BasePresenter() {

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        val fm = getActivity().supportFragmentManager
        // Passing true registers recursively, so events from nested fragments arrive too; the
        // equality check in each callback keeps only those for the target fragment.
        fm?.registerFragmentLifecycleCallbacks(lifecycleCallbacks, true)
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        val fm = getActivity().supportFragmentManager
        fm?.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks)
    }

    open fun onFragmentVisible() {}
    open fun onFragmentHidden() {}

    private val lifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (f == fragment) onFragmentVisible()
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            if (f == fragment) onFragmentHidden()
        }
    }
}
