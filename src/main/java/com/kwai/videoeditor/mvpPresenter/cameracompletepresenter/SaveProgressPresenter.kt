/*
 * Shows a donut progress overlay while a save task runs, fed by the view model's LiveData streams.
 * Each progress value makes the overlay visible and adds this presenter once to the shared
 * interceptor list. An error, finish or cancel event hides the overlay and removes the presenter
 * again. The cancel button only asks the view model to cancel, and hiding waits for the cancel
 * stream to emit.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter

import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel
import com.kwai.videoeditor.widget.DonutProgress
import unnamed.BasePresenter
import unnamed.Interceptable
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import java.util.ArrayList

class SaveProgressPresenter : BasePresenter(), Interceptable {
    @BindView(R.id.camera_complete_progress_layout) @JvmField var progressLayout: View? = null
    @BindView(R.id.camera_complete_progress) @JvmField var progress: DonutProgress? = null

    @JvmField var viewModel: SaveProgressViewModel? = null
    @JvmField var listeners: ArrayList<Interceptable?>? = null

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel?.progress?.observe(activity as LifecycleOwner, Observer {
            progressLayout?.visibility = View.VISIBLE
            // A null progress value is drawn as 0.
            progress?.progress = (it ?: 0.0).toFloat()
            // The contains check keeps a single entry across repeated progress emissions.
            if (listeners?.contains(this) != true) {
                listeners?.add(this)
            }
        })
        // Error, finish and cancel are handled identically, and their payload is ignored.
        viewModel?.error?.observe(activity as LifecycleOwner, Observer { error ->
            progressLayout?.visibility = View.GONE
            listeners?.remove(this)
        })
        viewModel?.finish?.observe(activity as LifecycleOwner, Observer { error ->
            progressLayout?.visibility = View.GONE
            listeners?.remove(this)
        })
        viewModel?.cancel?.observe(activity as LifecycleOwner, Observer { error ->
            progressLayout?.visibility = View.GONE
            listeners?.remove(this)
        })
    }

    override fun configureWebView(): Boolean {
        // Answers true unconditionally for as long as this presenter is in the listener list.
        return true
    }

    @OnClick(R.id.camera_complete_progress_cancel)
    fun onProgressCancel() {
        viewModel?.cancelTask()
    }
}
