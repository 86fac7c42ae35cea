/*
 * Error consumer for ExportFragment's resume-time project check: it only logs the throwable under
 * the ResumeErrorLogger tag, so a failed check leaves the screen open.
 */
package com.kwai.videoeditor.ui.fragment

import android.util.Log
import io.reactivex.functions.Consumer


internal object ResumeErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    private fun logError(throwable: Throwable) {
        Log.e("ResumeErrorLogger", "check videoProject on resume by sql db exception", throwable)
    }
}
