/*
 * Reports a failure to save the exported project to the database as an analytics event.
 */
package com.kwai.videoeditor.service

import unnamed.KanasReporter
import io.reactivex.functions.Consumer

object WriteDbErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KanasReporter.reportEvent("export_task_success_write_db_error")
    }
}
