/*
 * Shows the project directory screen by adding one ProjectDirFragment to the main container when
 * the view is initialised.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.fragment.ProjectDirFragment
import unnamed.BaseAppUpdateContract

class ProjectDirActivity : BaseActivity<BaseAppUpdateContract>(){

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun loadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        onGranted()
    }

    private fun onGranted() {
        val fm = supportFragmentManager
        // The tag lookup stops a second fragment from being added when the activity is recreated
        // with its fragments restored.
        if (fm.findFragmentByTag("projectFragment") == null) {
            fm.beginTransaction().apply {
                add(R.id.ac_main_container, ProjectDirFragment(), "projectFragment")
            }.commitAllowingStateLoss()
        }
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, ProjectDirActivity::class.java).apply {
                // CLEAR_TOP finishes any activities above an existing instance of this screen in
                // the task, instead of stacking a new copy on top of them.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            activity.startActivity(intent)
        }
    }
}
