/*
 * Wraps any Rx error in a new Exception and posts it to the crash reporter.
 */
package com.kwai.videoeditor.service

import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.functions.Consumer

object CrashReportingErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        CrashReport.postCatchedException(Exception(e))
    }
}
