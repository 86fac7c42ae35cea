/*
 * Error consumer that discards every error it receives without reporting it.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import io.reactivex.functions.Consumer


internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
