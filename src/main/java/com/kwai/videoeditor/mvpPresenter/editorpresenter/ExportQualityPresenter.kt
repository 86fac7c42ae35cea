/*
 * Drives the export quality panel. It offers two choices stored in ExportConfig, best quality and
 * best video size, plus an optional benchmark switch. Binding resets the choice to best quality,
 * wires the clicks, subscribes to editor operations so the output and target resolution labels are
 * redrawn after edits, and hides the detail labels outside Chinese locales. The panel is opened
 * and closed by tapping the quality icon or the panel, with a scale animation pivoted on the icon.
 * The subscription lives in a CompositeDisposable that is cleared on unbind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.BenchmarkManager
import unnamed.ExportConfig
import unnamed.PreferenceStore
import unnamed.SystemInfo
import io.reactivex.disposables.CompositeDisposable

class ExportQualityPresenter : BasePresenter() {

    @BindView(R.id.hp) @JvmField var exportQualityView: View? = null
    @BindView(R.id.b_v) @JvmField var imgQuality: ImageView? = null
    @BindView(R.id.apv) @JvmField var layoutExportQuality: View? = null
    @BindView(R.id.zt) @JvmField var layoutBestQuality: View? = null
    @BindView(R.id.y8) @JvmField var layoutBestSize: View? = null
    @BindView(R.id.b6k) @JvmField var viewBenchMarkLayout: View? = null
    @BindView(R.id.ao3) @JvmField var switchBenchMark: Switch? = null

    @BindView(R.id.akh) @JvmField var tvQuality: TextView? = null
    @BindView(R.id.b6w) @JvmField var tvVideoSize: TextView? = null
    @BindView(R.id.akg) @JvmField var tvBestQualityDetails: View? = null
    @BindView(R.id.b6u) @JvmField var tvBestVideoSizeDetails: View? = null
    @BindView(R.id.akf) @JvmField var tvBestBestQuality: View? = null
    @BindView(R.id.b6v) @JvmField var tvBestBestSize: View? = null

    @JvmField
    var player: VideoPlayer? = null
    @JvmField
    var editor: VideoEditor? = null

    /**
     * Holds the editor-operation subscription so onUnbound can drop it; clear() keeps the
     * container usable if the presenter is bound again.
     */
    private val disposables = CompositeDisposable()

    companion object {}

    /**
     * ExportConfig is reset before the listeners and the subscription exist, so every later read
     * starts from best_quality.
     */
    override fun onArgumentsBound() {
        super.onArgumentsBound()
        initExportType()
        bindClickListeners()
        observeOperations()
        applyLocaleLayout()
    }

    private fun applyLocaleLayout() {
        // Outside Chinese locales, the detail and best labels are hidden and the two remaining
        // size labels are centred in their RelativeLayout parents. The params are assigned back so
        // the new rule takes effect.
        val isInCn = SystemInfo.isChineseLocale(context)
        if (!isInCn) {
            tvBestQualityDetails?.visibility = View.GONE
            tvBestVideoSizeDetails?.visibility = View.GONE
            tvBestBestQuality?.visibility = View.GONE
            tvBestBestSize?.visibility = View.GONE

            val tvQualityLayoutParams = tvQuality?.layoutParams as RelativeLayout.LayoutParams
            val tvVideoSizeLayoutParams = tvVideoSize?.layoutParams as RelativeLayout.LayoutParams
            tvQualityLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            tvVideoSizeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

            tvVideoSize?.layoutParams = tvVideoSizeLayoutParams
            tvQuality?.layoutParams = tvQualityLayoutParams
        }
    }

    private fun initExportType() {
        // Every bind resets the shared export type to best_quality, whatever was chosen before.
        ExportConfig.setBestExportType("best_quality")
    }

    private fun observeOperations() {
        editor?.observeOperations()
                ?.subscribe({ operation ->
                    val isBestQuality = ExportConfig.isBestQuality()
                    updateSelection(isBestQuality, !isBestQuality) },
                        ErrorIgnorer)
                ?.let {
                    disposables.add(it)
        }
    }

    private fun bindClickListeners() {
        // Each option stores its type in ExportConfig first and then repaints; the stored choice
        // holds even if updateSelection returns early because the output size is not yet known.
        layoutBestQuality?.setOnClickListener {
            ExportConfig.setBestExportType("best_quality")
            updateSelection(true, false)
        }

        layoutBestSize?.setOnClickListener {
            ExportConfig.setBestExportType("best_video_size")
            updateSelection(false, true)
        }

        // The switch persists its state through the shared singleton listener under
        // benchmark_switch_key.
        switchBenchMark?.setOnCheckedChangeListener(BenchmarkSwitchListener)

        exportQualityView?.setOnClickListener { toggleExportQualityView() }
        imgQuality?.setOnClickListener { toggleExportQualityView() }
    }

    override fun onUnbound() {
        super.onUnbound()
        disposables.clear()
    }

    /**
     * Only VISIBLE and GONE are handled, so an INVISIBLE or unbound panel is left alone.
     * Visibility changes before the animation starts, and the benchmark row is refreshed each time
     * the panel opens.
     */
    private fun toggleExportQualityView() {
       val visibility = exportQualityView?.visibility
       if (visibility == View.VISIBLE) {
           exportQualityView?.visibility = View.GONE
           exportQualityView?.startAnimation(hideAnimation())
       } else if (visibility == View.GONE) {
           exportQualityView?.visibility = View.VISIBLE
           exportQualityView?.startAnimation(showAnimation())
           updateBenchmarkVisibility()
       }
    }

    private fun hideAnimation(): Animation {
        // The pivot is the icon's bottom centre, from its screen position minus the status bar
        // height, passed as absolute pixels. For example, an icon at (100, 300) sized 40x40 with a
        // 60 px status bar gives (120, 280). The panel shrinks from full size to zero in 200 ms.
        val statusBarHeight = AppUtils.getStatusBarHeight(activity)
        val cpy = IntArray(2)
        imgQuality?.getLocationOnScreen(cpy)
        val pivotX = cpy[0] + imgQuality!!.width / 2f
        val pivotY = cpy[1]- statusBarHeight + imgQuality!!.height

        val animation = ScaleAnimation(1f, 0f, 1f, 0f, pivotX, pivotY.toFloat())
        animation.setDuration(200)
        return animation
    }

    /**
     * Uses the same pivot as hideAnimation but grows the panel from zero to full size in 200 ms.
     */
    private fun showAnimation(): Animation {
        val statusBarHeight = AppUtils.getStatusBarHeight(activity)
        val cpy = IntArray(2)
        imgQuality?.getLocationOnScreen(cpy)
        val pivotX = cpy[0] + imgQuality!!.width / 2f
        val pivotY = cpy[1]- statusBarHeight + imgQuality!!.height

        val animation = ScaleAnimation(0f, 1f, 0f, 1f, pivotX, pivotY.toFloat())
        animation.setDuration(200)
        return animation
    }

    private fun updateSelection(isBestQuality: Boolean, isBestVideoSize: Boolean) {
        // Returns without repainting if any link in the preview chain is missing or the output
        // width or height is 0; the highlights are then left as they were.
        val preview = player?.previewTexture?: return
        val previewPlayer = preview.player?: return
        val sdkProject = previewPlayer.mProject?: return
        val projectOutputWidth = sdkProject.projectOutputWidth
        val projectOutputHeight = sdkProject.projectOutputHeight
        if (projectOutputWidth == 0 || projectOutputHeight == 0) {
            return
        }
        // For example, a 1920x1080 output shows "1920 x 1080".
        tvQuality?.text = formatSize(projectOutputWidth, projectOutputHeight)


        val project = player?.project?: return
        val modelIndex = editor?.videoProject?.modelIndex?: return
        // The target size comes from ExportConfig for the current output size, player project and
        // modelIndex; a missing project or modelIndex leaves this label and the highlights
        // unchanged.
        val targetSize = ExportConfig.getTargetSize(projectOutputWidth, projectOutputHeight, project, modelIndex)
        tvVideoSize?.text = formatSize(targetSize.x, targetSize.y)

        // When both flags are false, the backgrounds and icon keep their previous state.
        if (isBestQuality) {
            layoutBestQuality?.setBackgroundResource(R.drawable.drawable_exportquality_item_bg_sel)
            layoutBestSize?.setBackgroundResource(R.drawable.drawable_exportquality_item_bg)
            imgQuality?.setImageResource(R.drawable.export_quality_icon)
        } else if (isBestVideoSize) {
            layoutBestQuality?.setBackgroundResource(R.drawable.drawable_exportquality_item_bg)
            layoutBestSize?.setBackgroundResource(R.drawable.drawable_exportquality_item_bg_sel)
            imgQuality?.setImageResource(R.drawable.export_bestsize_icon)
        }
    }

    private fun formatSize(width: Int, height: Int): CharSequence {
        return "$width x $height"
    }

    private fun updateBenchmarkVisibility() {
        val layoutParams = layoutExportQuality?.layoutParams
        // When the benchmark supports encoding, the switch row is shown and the panel grows to
        // 210.5 dp; otherwise the row is hidden and the panel is set to 157 dp.
        if (BenchmarkManager.isEncodeSupportedByBenchmark()) {
            val preferenceStore = PreferenceStore(VideoEditorApplication.getInstance())
            viewBenchMarkLayout?.visibility = View.VISIBLE
            val isAccelerate = preferenceStore.getBoolean("benchmark_switch_key", true)
            // Setting isChecked fires BenchmarkSwitchListener only when the state actually
            // changes, and it then stores the same value again.
            switchBenchMark?.isChecked = isAccelerate
            layoutParams?.height = AppUtils.dpToPxAppContext(210.5f)
        } else {
            viewBenchMarkLayout?.visibility = View.GONE
            layoutParams?.height = AppUtils.dpToPxAppContext(157.0f)
        }
    }
}
