package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import unnamed.dtn

/**
 * Drops the error. Used where a failed load should just leave the screen unchanged.
 */
internal object IgnoreErrorConsumer : dtn<Throwable> {
    override fun accept(t: Throwable) {
    }
}
