/*
 * Collects a feedback message with attached images and hands it to a mail app through the system
 * chooser. The report-bug and suggestions tabs act as a two-way toggle, and the selected tab's
 * text becomes the subject. The image grid is driven by FeedRecycleViewAdapter, which starts the
 * gallery picker with request code 100; onActivityResult feeds the picked image back to it. Submit
 * reads the tab, the edit text and the adapter's chosen Uris and builds one send intent.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.kwai.videoeditor.R

class FeedBackActivity : Activity() {


    private var adapter: FeedRecycleViewAdapter? = null

    companion object {
        /**
         * FLAG_ACTIVITY_SINGLE_TOP keeps a second launch from stacking another copy when this
         * screen is already on top.
         */
        fun launch(mCtx: Context) {
            val intent = Intent()
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.setClass(mCtx, FeedBackActivity::class.java)
            mCtx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_feedback)
        // The list starts with one Uri parsed from an empty string, which the adapter treats as
        // the add tile, so a fresh screen shows only that tile.
        val imgList: ArrayList<Uri> = ArrayList()
        imgList.add(Uri.parse(""))
        // Four columns, matching the adapter, which sizes each cell to a quarter of the screen
        // width.
        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.feedback_activity_recycle).apply {
            layoutManager = gridLayoutManager
        }
        adapter = FeedRecycleViewAdapter(this, R.layout.feedback_upload_img_item, imgList)
        findViewById<RecyclerView>(R.id.feedback_activity_recycle)?.apply {
            adapter = this@FeedBackActivity.adapter
        }

        bindClickListeners()
        // Report bug is the tab selected on entry, so a submit without touching the tabs uses its
        // label as the subject.
        showReportBugTab()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.feedback_activity_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.feedback_activity_submit).setOnClickListener {
            // The tab handlers keep exactly one tab selected, so checking suggestions alone
            // decides the subject.
            val contentTitle = if (findViewById<TextView>(R.id.feedback_activity_suggestions).isSelected) {
                findViewById<TextView>(R.id.feedback_activity_suggestions).text.toString()
            } else {
                findViewById<TextView>(R.id.feedback_activity_report_bug).text.toString()
            }

            val content = findViewById<EditText>(R.id.feedback_activity_edit).text.toString()

            // The adapter drops the add-tile entry, so only real images are attached.
            sendEmail(contentTitle, content, adapter?.getSelectedUris())
        }
        findViewById<TextView>(R.id.feedback_activity_suggestions).setOnClickListener {
            findViewById<TextView>(R.id.feedback_activity_report_bug).isSelected = false
            findViewById<TextView>(R.id.feedback_activity_suggestions).isSelected = true
        }
        findViewById<TextView>(R.id.feedback_activity_report_bug).setOnClickListener {
            showReportBugTab()
        }
    }

    private fun showReportBugTab(){
        findViewById<TextView>(R.id.feedback_activity_suggestions).isSelected = false
        findViewById<TextView>(R.id.feedback_activity_report_bug).isSelected = true
    }



    /**
     * Builds a send intent that can carry several attachments; the message/rfc822 type narrows the
     * chooser to mail-capable apps.
     */
    private fun sendEmail(subject: String, content: String, list: ArrayList<Uri>?) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)

        // 设置邮件地址
        val recipients = arrayOf("feedback@mail.example")
        intent.putExtra(Intent.EXTRA_EMAIL, recipients)
        // 设置邮件的标题
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)

        // EXTRA_STREAM is set only when there is at least one image, so a text-only report carries
        // no attachment extra.
        if (list != null && list.isNotEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
        }

        // 设置发送的内容
        intent.putExtra(Intent.EXTRA_TEXT, content)

        // 设置邮件文本类型
        intent.setType("message/rfc822")

        startActivity(Intent.createChooser(intent, ""))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 100 is the request code the adapter's pickImage uses, so only gallery picks that
        // returned data reach addImage.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data

            adapter?.addImage(uri)

            // Setting the adapter again makes the RecyclerView rebind every cell, which shows the
            // new image and the moved add tile, since addImage itself does not notify.
            findViewById<RecyclerView>(R.id.feedback_activity_recycle).apply {
                adapter = this@FeedBackActivity.adapter
            }
        }
    }


}
