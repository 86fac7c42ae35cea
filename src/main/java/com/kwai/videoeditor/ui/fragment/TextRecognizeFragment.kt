package com.kwai.videoeditor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.TextVideoActivity
import com.kwai.videoeditor.activity.TextVideoPickerActivity
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import java.io.File
import java.io.Serializable
import unnamed.FileUtil
import unnamed.NetworkUtils
import unnamed.TextRecognizer
import unnamed.ToastUtils

/**
 * Turns recorded or imported audio into a text video: runs TextRecognizer over the files and shows
 * its progress. On success the text video editor opens and the picker screens close; on failure or
 * close the host removes this fragment (Callback for a parent fragment, Listener for an activity).
 */
class TextRecognizeFragment : Fragment(), TextRecognizer.RecognizeCallback {

    /**
     * One audio source: the file, its length and where it starts in the result, in seconds.
     */
    class FileParam(val path: String, val duration: Double, val startTime: Double) : Serializable

    /** Host activity. */
    interface Listener {
        fun onComplete()
    }

    /** Host parent fragment. */
    interface Callback {
        fun onRecognizeClosed()
    }

    private var recognizer: TextRecognizer? = null
    private var progressText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_recognize, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressText = view.findViewById(R.id.text_recognize_progress)
        view.findViewById<View>(R.id.text_recognize_close).setOnClickListener { close() }
        onProgress(0)

        val files = arguments?.getSerializable(ARG_FILES) as? ArrayList<*>
        val params = files?.filterIsInstance<FileParam>()
        if (params.isNullOrEmpty()) {
            close()
            return
        }
        // Ratio 0 is the default text video style.
        recognizer = TextRecognizer(this, arguments?.getString(ARG_SOURCE) ?: "", 0).apply {
            startRecognize(params)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recognizer?.cancel()
        recognizer = null
        progressText = null
    }

    override fun onUploadSuccess() {
    }

    override fun onProgress(progress: Int) {
        // The upload reports its progress from its worker thread.
        activity?.runOnUiThread { progressText?.text = getString(R.string.text_recognize_progress, progress) }
    }

    override fun onRecognized(project: VideoProject) {
        val activity = activity ?: return
        if (arguments?.getBoolean(ARG_DELETE_SOURCE) == true) {
            // The project uses the merged audio, the recordings are no longer needed.
            (arguments?.getSerializable(ARG_FILES) as? ArrayList<*>)?.filterIsInstance<FileParam>()?.forEach {
                FileUtil.deleteFile(File(it.path))
            }
        }
        TextVideoActivity.launch(activity, project)
        // The close flag makes every picker screen below finish as well.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(TextVideoPickerActivity.getCloseAction(), true))
        activity.finish()
    }

    override fun onFailed() {
        // Without network the recognizer has already said so.
        if (NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, getString(R.string.text_recognize_failed))
        }
        close()
    }

    override fun onRecognizeFailed() {
        ToastUtils.showToast(context, getString(R.string.text_recognize_failed))
        close()
    }

    override fun onEmptyResult() {
        ToastUtils.showToast(context, getString(R.string.text_recognize_empty))
        close()
    }

    private fun close() {
        recognizer?.cancel()
        val parent = parentFragment
        val activity = activity
        if (parent is Callback) {
            parent.onRecognizeClosed()
        } else if (activity is Listener) {
            activity.onComplete()
        }
    }

    companion object {
        private const val ARG_FILES = "files"
        private const val ARG_DELETE_SOURCE = "delete_source"
        private const val ARG_SOURCE = "source"

        /**
         * deleteSource: the files are temporary (recordings) and are deleted once the text video
         * is made. source ("record", "video") tags the project.
         */
        fun newInstance(files: ArrayList<FileParam>, deleteSource: Boolean, source: String): TextRecognizeFragment {
            return TextRecognizeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_FILES, files)
                    putBoolean(ARG_DELETE_SOURCE, deleteSource)
                    putString(ARG_SOURCE, source)
                }
            }
        }
    }
}
