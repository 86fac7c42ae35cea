/*
 * Error callback for RxJava subscriptions: casts the value it receives to Throwable and prints its
 * stack trace.
 */
package com.kwai.videoeditor.ui.fragment

import io.reactivex.functions.Consumer


internal object PrintErrorConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        printError(t as Throwable)
    }

    fun printError(t: Throwable) {
        t.printStackTrace()
    }

}
