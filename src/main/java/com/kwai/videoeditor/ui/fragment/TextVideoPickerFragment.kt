package com.kwai.videoeditor.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.PhotoPickActivity
import unnamed.ToastUtils

/**
 * Start page of a text video: record a voice (TextVideoRecordFragment on top of this page) or
 * import a video from the gallery (its preview starts the text recognition).
 */
class TextVideoPickerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_video_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.text_video_picker_close).setOnClickListener { activity?.finish() }
        view.findViewById<View>(R.id.text_video_picker_record).setOnClickListener { startRecord() }
        view.findViewById<View>(R.id.text_video_picker_import).setOnClickListener { pickVideo() }
    }

    private fun startRecord() {
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            showRecordFragment()
        } else {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_RECORD_AUDIO) {
            return
        }
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showRecordFragment()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            ToastUtils.showToast(context, getString(R.string.record_permission_tips))
        } else {
            ToastUtils.showToast(context, getString(R.string.record_permission_never_ask))
        }
    }

    /**
     * Added to the activity, so back presses reach it (it asks before dropping the recording) and
     * it removes itself from there.
     */
    private fun showRecordFragment() {
        val activity = activity ?: return
        activity.supportFragmentManager.beginTransaction()
                .add(R.id.container, TextVideoRecordFragment.newInstance())
                .commitAllowingStateLoss()
    }

    /**
     * The picker opens TextVideoPickerPreviewActivity for the chosen video; a finished recognition
     * comes back with the close flag, on which TextVideoPickerActivity finishes.
     */
    private fun pickVideo() {
        val activity = activity ?: return
        val intent = PhotoPickActivity.createIntent(activity, false, 0, "text_video_video_picker", 0)
        activity.startActivityForResult(intent, REQUEST_PICK_VIDEO)
    }

    companion object {
        private const val REQUEST_RECORD_AUDIO = 1
        private const val REQUEST_PICK_VIDEO = 120

        fun newInstance(): TextVideoPickerFragment {
            return TextVideoPickerFragment()
        }
    }
}
