/*
 * Keeps six aspect-ratio options in a popup in step with the editor's scale type, using integer
 * codes 0–5 for both clicks and highlighting. A click that passes the fast-double-click filter
 * highlights the chosen option locally, then pushes the code to the view model. Whenever
 * updatePictureBackgroundView fires, the highlight is instead rebuilt from the project's model
 * index. Both when-blocks must map the same codes to the same views, or a click would highlight
 * one option and a later refresh another.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.TextView
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import unnamed.BasePresenter
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import unnamed.ViewClickFilter

/**
 * 自定义画面比例弹框
 */
class CustomScaleViewPresenter : BasePresenter(), View.OnClickListener {
    @BindView(R.id.edit_playerview) @JvmField var playerPreview: PreviewTextureView? = null
    @BindView(R.id.editor_ac_pop_scale_tv_origin) @JvmField var tvOrigin: TextView? = null
    @BindView(R.id.editor_ac_pop_scale_tv_11) @JvmField var tv11: TextView? = null
    @BindView(R.id.editor_ac_pop_scale_tv_916) @JvmField var tv916: TextView? = null
    @BindView(R.id.editor_ac_pop_scale_tv_169) @JvmField var tv169: TextView? = null
    @BindView(R.id.editor_ac_pop_scale_tv_34) @JvmField var tv34: TextView? = null
    @BindView(R.id.editor_ac_pop_scale_tv_43) @JvmField var tv43: TextView? = null

    //数据注入
    @JvmField var viewModel: EditorActivityViewModel? = null
    @JvmField var editor: VideoEditor? = null

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        viewModel?.updatePictureBackgroundView?.observe(activity as LifecycleOwner, Observer {
            // Falls back to code 0, the original option, when the editor or its project is null.
            refreshScale(editor?.videoProject?.getModelIndex() ?: 0)
        })
        bindClickListeners()
    }

    private fun bindClickListeners() {
        tv11?.setOnClickListener(this)
        tv916?.setOnClickListener(this)
        tv169?.setOnClickListener(this)
        tvOrigin?.setOnClickListener(this)
        tv34?.setOnClickListener(this)
        tv43?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (ViewClickFilter.isFastDoubleClick(v)) return
        when (v.id) {
            // The codes do not follow layout order: 16:9 is 2 and 9:16 is 3.
            R.id.editor_ac_pop_scale_tv_11 -> selectScale(1)
            R.id.editor_ac_pop_scale_tv_916 -> selectScale(3)
            R.id.editor_ac_pop_scale_tv_169 -> selectScale(2)
            R.id.editor_ac_pop_scale_tv_origin -> selectScale(0)
            R.id.editor_ac_pop_scale_tv_34 -> selectScale(4)
            R.id.editor_ac_pop_scale_tv_43 -> selectScale(5)
        }
    }

    private fun selectScale(type: Int) {
        // The highlight changes before the view model is told, so it does not wait for the
        // observer round trip.
        refreshScale(type)
        viewModel?.setVideoScaleType(type)
    }

    private fun refreshScale(type: Int) {
        // Every option is cleared first, so codes 0–5 leave exactly one selected and any other
        // code leaves none.
        tvOrigin?.isSelected = false
        tv11?.isSelected = false
        tv169?.isSelected = false
        tv916?.isSelected = false
        tv34?.isSelected = false
        tv43?.isSelected = false
        when (type) {
            1 -> tv11?.isSelected = true
            3 -> tv916?.isSelected = true
            2 -> tv169?.isSelected = true
            0 -> tvOrigin?.isSelected = true
            4 -> tv34?.isSelected = true
            5 -> tv43?.isSelected = true
        }
    }
}
