/*
 * Shows short, centered toasts built from a custom layout. One static Toast holds the latest
 * toast, and each display cancels it before creating a new one, so quick successive calls replace
 * the message instead of queuing. showToastSafely moves the display onto the main thread when it
 * is called from another thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;

public class ToastUtils {

    private static Toast toast = null;

    static void showToastNow(String msg) {
        displayToast(msg);
    }

    public static void showToast(Context context, final String msg) {
        displayToast(msg);

    }
    /**
     * 安全的Toast display提示；
     * 非主线程时切换到主线程显示Toast
     * @param activity
     * @param msg
     */
    public static void showToastSafely(final Activity activity,
                                       final String msg) {
        // Compares the calling thread with the main looper's thread; from any other thread the
        // work is posted to the activity's UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            displayToast(msg);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastNow(msg);
                }
            });
        }
    }

    private static void displayToast(String msg) {
        View view = ScreenUtils.inflateView(R.layout.custom_toast);
        TextView textView = (TextView) view.findViewById(R.id.custom_toast_tv);
        textView.setText(msg);
        // Cancelling the previous toast first means only the newest message is visible.
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application instance, not on the caller's context, so the toast does not
        // hold an activity.
        toast = new Toast(VideoEditorApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
