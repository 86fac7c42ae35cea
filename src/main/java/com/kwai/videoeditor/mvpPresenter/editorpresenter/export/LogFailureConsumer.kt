/*
 * Error consumer that reports the request at path as failed, along with the start time it was
 * given when created.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import unnamed.HttpStatsReporter
import io.reactivex.functions.Consumer

internal class LogFailureConsumer(val path: String, val fetchedMillis: Long) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        HttpStatsReporter.reportHttpRequest("other", path, "failed", fetchedMillis)
    }
}
