/*
 * Check-change listener that saves a switch's checked state under the benchmark_switch_key
 * preference, which ExportQualityPresenter reads back with a default of true.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.widget.CompoundButton
import com.kwai.videoeditor.VideoEditorApplication
import unnamed.PreferenceStore

internal object BenchmarkSwitchListener: CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceStore(VideoEditorApplication.getInstance())
                .saveBoolean("benchmark_switch_key", isChecked)
    }
}
