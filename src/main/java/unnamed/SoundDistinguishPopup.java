/*
 * Full-width, 50 dp banner at the top of the screen that shows the state of an audio recognition:
 * uploading, success, failed or empty result. showState picks which of the four layouts is
 * visible. The cancel button dismisses the banner and then notifies the listener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.kwai.videoeditor.R;

public class SoundDistinguishPopup extends BasePopup {


    private View uploadingLayout; //音频解析上传中
    private View successLayout; //音频解析成功
    private View failedLayout; //音频解析失败
    private View noneLayout; //音频解析结果为空

    private OnDistinguishListener listener;

    public SoundDistinguishPopup(Context context) {
        // Passing false means the base showAtLocation never turns on outside-touch dismissal.
        super(context, false);
        this.context = context;
        initWindow();
        setupWindow();
    }


    @Override
    public void setupWindow() {
        super.setupWindow();

        // Cancel dismisses first, then calls the listener if one is set.
        popupWindow.getContentView().findViewById(R.id.distinguish_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    public void setListener(OnDistinguishListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * All four layouts are hidden first, so at most one is visible: 1 or 4 shows failed, 2 shows
     * success, 3 shows uploading, and 5 or 6 shows the empty result. Any other value leaves the
     * banner blank.
     */
    public void showState(int audioDistinguishState) {
        successLayout.setVisibility(View.GONE);
        uploadingLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.GONE);

        switch (audioDistinguishState) {
        case 1:
        case 4:
            failedLayout.setVisibility(View.VISIBLE);
            break;
        case 2:
            successLayout.setVisibility(View.VISIBLE);
            break;
        case 3:
            uploadingLayout.setVisibility(View.VISIBLE);
            break;
        case 5:
        case 6:
            noneLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

    }

    @Override
    public void initWindow() {
        super.initWindow();

        PopupWindowBuilderHost.PopupBuilder popupBuilder = new PopupWindowBuilderHost.PopupBuilder(context);
        // Width is the full screen width and height is 50 dp converted to pixels. The window does
        // not take focus.
        int height = AppUtils.dpToPxAppContext(50.0F);
        popupBuilder.setSize(AppUtils.getScreenWidth(context), height);
        popupBuilder.setFocusable(false);
        popupBuilder.setContentView(R.layout.pop_editor_distinguish_sound);
        popupWindow = popupBuilder.build();

        // The animation style is set once here, not on each show as in the filter popup.
        popupWindow.setAnimationStyle(R.style.PopupAnimationtoptoboottom);

        uploadingLayout = popupWindow.getContentView().findViewById(
                R.id.distinguish_uploading_layout);
        successLayout = popupWindow.getContentView().findViewById(
                R.id.distinguish_success_layout);
        failedLayout = popupWindow.getContentView().findViewById(
                R.id.distinguish_failed_layout);
        noneLayout = popupWindow.getContentView().findViewById(
                R.id.distinguish_parsenone_layout);


    }

    @Override
    public void showAtLocation(View view) {
        super.showAtLocation(view);
        // Shows at the top only when not already showing, so repeated calls while it is visible do
        // nothing.
        if (!isShowing()) {
            popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnDistinguishListener {
        void onCancel();
    }
}
