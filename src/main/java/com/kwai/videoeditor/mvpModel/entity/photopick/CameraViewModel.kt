/*
 * A lifecycle ViewModel that exposes two boolean LiveData streams, reTake and switchFilter, as
 * read-only views. The setters write the private mutable copies so observers cannot change them.
 * The setters assign value directly, so they must be called on the main thread.
 */
package com.kwai.videoeditor.mvpModel.entity.photopick

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class CameraViewModel : ViewModel(){

    private val _reTake = MutableLiveData<Boolean>()

    val reTake : LiveData<Boolean>
        get() = _reTake

    private val _switchFilter = MutableLiveData<Boolean>()

    val switchFilter : LiveData<Boolean>
        get() = _switchFilter

    fun setReTack(boolean: Boolean){
        _reTake.value = boolean
    }

    fun setSwitchFilter(boolean: Boolean){
        _switchFilter.value = boolean
    }
}
