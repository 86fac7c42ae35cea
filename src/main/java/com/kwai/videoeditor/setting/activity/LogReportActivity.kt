/*
 * Shows a LogReportFragment by inflating the shared activity_common layout and placing the
 * fragment into its activity_content container.
 */
package com.kwai.videoeditor.setting.activity

import android.app.Activity
import android.os.Bundle
import com.kwai.videoeditor.R
import unnamed.LogReportFragment

class LogReportActivity: Activity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        val fragmentManager = fragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The replace call leaves only this fragment in the container, and commit applies the
        // change asynchronously.
        fragmentTransaction.replace(R.id.activity_content, LogReportFragment())
        fragmentTransaction.commit()
    }
}
