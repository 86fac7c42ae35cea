/*
 * Callback for transcode progress that receives each state change together with an optional
 * ImageSize.
 */
package com.kwai.videoeditor.transcode

import unnamed.ImageSize

interface ITransCodeReport {

    public enum class TransCodeState {
        START,
        FINISH,
        ERROR,
        CANCEL
    }

    fun onStateChange(state: TransCodeState, info: ImageSize?)
}
