/*
 * Base for popups that wrap a PopupWindowBuilderHost. The constructor calls initWindow, which a
 * subclass overrides to build popupWindow, and then setupWindow, which installs a dismiss listener
 * on that window. Because both run inside the base constructor, a subclass's own field
 * initializers run only after them.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopup {

    /**
     * When false, the dismiss listener skips onDismissed but still notifies dismissListener.
     */
    protected boolean dismissOnOutside = true;
    protected boolean outsideTouchable = false;

    protected PopupWindow.OnDismissListener dismissListener;

    protected PopupWindowBuilderHost popupWindow;
    public Context context;

    public BasePopup(Context context, boolean outsideTouchable) {
        this.context = context;
        this.outsideTouchable = outsideTouchable;
        initWindow();
        setupWindow();
    }

    public void initWindow() {
    }

    public void setupWindow() {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissOnOutside) {
                    BasePopup.this.onDismissed();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Only turns on outside-touch dismissal, and only when outsideTouchable was set. Showing the
     * window is left to subclasses.
     */
    public void showAtLocation(View view) {
        if (outsideTouchable) {
            dismissOnOutside = true;
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    public void onDismissed() {
    }

}
