package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.protobuf.nano.MessageNano
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.ui.fragment.ExportFragment
import unnamed.ActiveFragmentChecker

/**
 * Export screen: hosts ExportFragment for the project passed as proto bytes under
 * "project_export". Declared singleTop, so a tap on the export notification or on a list item
 * while the screen is open arrives in onNewIntent.
 */
class ExportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replacing also drops a fragment the manager restored, so the new one reports the restore.
        showExportFragment(false, savedInstanceState != null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showExportFragment(true, false)
    }

    private fun showExportFragment(fromNewIntent: Boolean, fromRestore: Boolean) {
        val fragment = ExportFragment.newInstance(
                intent.getByteArrayExtra(EXTRA_PROJECT),
                intent.getBooleanExtra(EXTRA_CLICK_NOTIFICATION, false),
                fromNewIntent,
                fromRestore)
        supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // While the export runs the fragment intercepts back (it has to be cancelled explicitly).
        if (!ActiveFragmentChecker.hasActiveFragment(this)) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_PROJECT = "project_export"
        private const val EXTRA_CLICK_NOTIFICATION = "intent_extra_click_notification"
        private const val FRAGMENT_TAG = "export_fragment"

        /**
         * Callers add the project bytes under "project_export" themselves.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ExportActivity::class.java)
        }

        fun launch(context: Context, project: VideoProject) {
            val intent = createIntent(context)
            intent.putExtra(EXTRA_PROJECT, MessageNano.toByteArray(VideoProject.toProto(project)))
            context.startActivity(intent)
        }
    }
}
