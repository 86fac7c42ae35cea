/*
 * Groups four presenters into one BasePresenter and passes toggle state changes up to the parent
 * fragment. The composite is built on first use. bindPresenters gives it the fragment's view and
 * the fragment itself, and releasePresenters tears it down, so binding must happen while the view
 * exists. onViewCreated scrolls the root ScrollView back to the top.
 */
package com.kwai.videoeditor.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ScrollView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter.ProductionPresenter
import com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter.RecommendPresenter
import com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter.ShortcutPresenter
import com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter.TemplatePresenter
import unnamed.BasePresenter
import unnamed.Toggleable

open class BaseQuickShowFragment : Fragment(), Toggleable {

    /**
     * Built once, on first access. RecommendPresenter and ProductionPresenter receive this
     * fragment, and the other two are created without arguments.
     */
    val quickShowPresenter by lazy {
        BasePresenter().apply {
            this.addPresenter(RecommendPresenter(this@BaseQuickShowFragment))
            this.addPresenter(ShortcutPresenter())
            this.addPresenter(ProductionPresenter(this@BaseQuickShowFragment))
            this.addPresenter(TemplatePresenter())
        }
    }

    fun bindPresenters() {
        // view is null before onCreateView and after onDestroyView, and it is passed on as it is.
        quickShowPresenter.bindView(view)
        quickShowPresenter.bindArguments(this)
    }

    fun releasePresenters() {
        // Destroys before unbinding, the reverse of bindPresenters.
        quickShowPresenter.destroy()
        quickShowPresenter.unbind()
    }

    override fun onStateChanged(state: Boolean) {
        val parentFragment = this.parentFragment
        // State is passed up only when the parent fragment is Toggleable. With no parent, or any
        // other parent, the change is dropped.
        if (parentFragment is Toggleable) {
            parentFragment.onStateChanged(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ScrollView>(R.id.fragment_quick_show_root).smoothScrollTo(0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
