/*
 * Shows a screen that uploads logs and displays the device id. Pressing send disables the button
 * and starts LogManager.uploadLog; success hides the send layout and shows the result layout,
 * failure restores the button and shows a toast. Callback work is scheduled onto the main thread,
 * so view changes run there whichever thread calls back.
 */
package unnamed

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import io.reactivex.android.schedulers.AndroidSchedulers

class LogReportFragment : Fragment() {

    /**
     * Returns null when no inflater is supplied.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_log_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closes the hosting activity rather than popping the fragment.
        view.findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity.finish()
        }

        view.findViewById<Button>(R.id.send_log).setText(com.yxcorp.gifmaker.R.string.log_report_send)
        view.findViewById<Button>(R.id.send_log).setOnClickListener {
            view.findViewById<Button>(R.id.send_log).setText(com.yxcorp.gifmaker.R.string.log_report_sending)
            // Disabled until the upload ends, so a second upload cannot start while one runs.
            view.findViewById<Button>(R.id.send_log).isEnabled = false

            LogManager.uploadLog(object : UploadCallback {
                // Progress is ignored; only the button label shows that sending is under way.
                override fun onProgress(currentSize: Long, totalSize: Long) {
                }

                override fun onSuccess() {
                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                        view.findViewById<LinearLayout>(R.id.send_layout).visibility = View.GONE
                        view.findViewById<LinearLayout>(R.id.result_layout).visibility = View.VISIBLE
                    })
                }

                override fun onFailure(code: Int, msg: String?) {
                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                        view.findViewById<Button>(R.id.send_log).setText(com.yxcorp.gifmaker.R.string.log_report_send)
                        // Re-enabled only on failure, allowing a retry; after success the send
                        // layout stays hidden.
                        view.findViewById<Button>(R.id.send_log).isEnabled = true
                        ToastUtils.showToast(VideoEditorApplication.getContext(), VideoEditorApplication.getContext().resources.getString(com.yxcorp.gifmaker.R.string.log_report_send_failed_tip))
                    })
                }

            })
        }

        // The format string gets the device id as its only argument.
        view.findViewById<TextView>(R.id.device_id).text = String.format(resources.getString(com.yxcorp.gifmaker.R.string.log_report_device_id), AppUtils.getDeviceId())

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
