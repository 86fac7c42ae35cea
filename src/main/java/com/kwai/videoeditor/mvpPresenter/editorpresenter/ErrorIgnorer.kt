/*
 * RxJava error consumer that drops every Throwable passed to it without acting on it.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import io.reactivex.functions.Consumer


internal object ErrorIgnorer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ignore(t)
    }

    fun ignore(t: Throwable) {
        //ignore
    }
}
