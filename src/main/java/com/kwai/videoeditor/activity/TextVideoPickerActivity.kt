/*
 * Shows the text-to-video picker: onCreate adds TextVideoPickerFragment and reports an exposure
 * event. The activity finishes itself when a screen it started returns data with the close flag
 * set to true. Back presses are ignored while ActiveFragmentChecker reports an active fragment.
 */
package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.fragment.TextVideoPickerFragment
import unnamed.ActiveFragmentChecker
import unnamed.KanasReporter

class TextVideoPickerActivity : AppCompatActivity() {

    companion object {
        private val closeActionKey = "intent_close_activity"
        fun launch(context: Context){
            val intent = Intent(context, TextVideoPickerActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Exposes the extra key that result-returning screens set to true to close this picker.
         */
        fun getCloseAction(): String{
            return closeActionKey
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_video_picker)
        supportFragmentManager.beginTransaction()
                .add(R.id.container, TextVideoPickerFragment.newInstance())
                .commitAllowingStateLoss()
        KanasReporter.reportEvent("new_ttv_expose")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both non-null data and a true flag are needed. A result without data, or with the flag
        // absent or false, keeps the picker open.
        if (data != null && data.getBooleanExtra(closeActionKey, false)){
            finish()
        }
    }

    override fun onBackPressed() {
        if (!ActiveFragmentChecker.hasActiveFragment(this)) {
            super.onBackPressed()
        }
    }
}
