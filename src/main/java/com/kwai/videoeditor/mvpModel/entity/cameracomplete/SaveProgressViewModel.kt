/*
 * Holds save-progress state as LiveData: callers push progress, cancel, finish, error and
 * task-cancel signals through the setters, and observers read the read-only views. Every setter
 * uses setValue, so it must run on the main thread.
 */
package com.kwai.videoeditor.mvpModel.entity.cameracomplete

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.kwai.video.editorsdk2.model.nano.EditorSdk2

class SaveProgressViewModel : ViewModel() {
  private val _progress = MutableLiveData<Double>()
  private val _cancel = MutableLiveData<Boolean>()
  private val _finish = MutableLiveData<Boolean>()
  private val _error = MutableLiveData<EditorSdk2.EditorSdkError>()
  private val _cancelTask = MutableLiveData<Boolean>() // 保存完成之前就取消，去取消渲染

  val progress: LiveData<Double>
    get() = _progress

  val cancel: LiveData<Boolean>
    get() = _cancel

  val finish: LiveData<Boolean>
    get() = _finish

  val error: LiveData<EditorSdk2.EditorSdkError>
    get() = _error

  val cancelTask: LiveData<Boolean> = _cancelTask

  fun setProgress(value: Double) {
    _progress.value = value
  }

  /**
   * Progress is reset to 0.0 before cancel is emitted, so observers see the reset first.
   */
  fun setCancel() {
    _progress.value = 0.0
    _cancel.value = true
  }

  /**
   * Sets progress to 100.0, the top of the scale, before signalling finish.
   */
  fun setFinish() {
    _progress.value = 100.0
    _finish.value = true
  }

  fun setError(errorCode: EditorSdk2.EditorSdkError) {
    _error.value = errorCode
  }

  fun cancelTask() {
    _cancelTask.value = true
  }
}
