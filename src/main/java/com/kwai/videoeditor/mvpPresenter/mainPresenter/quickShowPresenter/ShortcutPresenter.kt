/*
 * Wires the home-screen shortcut buttons: once the views are bound, each button's click opens the
 * media picker with its own edit-mode number. The five buttons differ only in that number; the
 * other launch arguments are shared.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter

import android.widget.TextView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.PhotoPickActivity
import unnamed.BasePresenter

/**
 * 首页快捷入口：选完素材后编辑器直接进入对应功能（videoEditMode：变速1、滤镜2、字幕3、音乐4、剪辑5）
 */
class ShortcutPresenter : BasePresenter() {

    @BindView(R.id.shortcut_btn_speed)
    @JvmField
    var shortCutSpeed: TextView? = null

    @BindView(R.id.shortcut_btn_cut)
    @JvmField
    var shortCutCut: TextView? = null

    @BindView(R.id.shortcut_btn_filter)
    @JvmField
    var shortCutFilter: TextView? = null

    @BindView(R.id.shortcut_btn_subtitle)
    @JvmField
    var shortCutSub: TextView? = null

    @BindView(R.id.shortcut_btn_music)
    @JvmField
    var shortCutMusic: TextView? = null

    override fun onViewBound() {
        super.onViewBound()
        // The ?. calls skip a view left null, so a layout without that button gets no listener
        // instead of a crash.
        shortCutSpeed?.setOnClickListener { openPicker(1) }
        shortCutFilter?.setOnClickListener { openPicker(2) }
        shortCutSub?.setOnClickListener { openPicker(3) }
        shortCutMusic?.setOnClickListener { openPicker(4) }
        shortCutCut?.setOnClickListener { openPicker(5) }
    }

    private fun openPicker(editMode: Int) {
        // Every shortcut passes the same activity, 0 and "source_default"; only editMode changes,
        // for example the cut button passes 5.
        PhotoPickActivity.launchForResult(activity, 0, "source_default", editMode)
    }
}
