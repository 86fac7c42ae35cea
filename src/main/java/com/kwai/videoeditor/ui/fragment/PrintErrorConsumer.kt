package com.kwai.videoeditor.ui.fragment

import unnamed.dtn

/**
 * Error handler for the playback timer. It prints the Throwable's stack trace.
 */
internal object PrintErrorConsumer : dtn<Any> {
    override fun accept(t: Any?) {
        printError(t as Throwable)
    }

    fun printError(t: Throwable) {
        t.printStackTrace()
    }

}
