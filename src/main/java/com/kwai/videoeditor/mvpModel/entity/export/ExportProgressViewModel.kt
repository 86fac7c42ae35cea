/*
 * Holds export progress and a cancel flag as LiveData; only the two methods below write, while
 * observers get read-only views.
 */
package com.kwai.videoeditor.mvpModel.entity.export

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class ExportProgressViewModel : ViewModel() {

    private val _progress = MutableLiveData<Int>()
    private val _cancel = MutableLiveData<Boolean>()

    val progress: LiveData<Int>
        get() = _progress

    val cancel: LiveData<Boolean>
        get() = _cancel

    fun setProgress(value: Int) {
        _progress.value = value
    }

    /**
     * Cancelling also resets progress to 0, so observers see cancel true, then progress 0;
     * setValue must run on the main thread.
     */
    fun cancelExport() {
        _cancel.value = true
        _progress.value = 0
    }
}
