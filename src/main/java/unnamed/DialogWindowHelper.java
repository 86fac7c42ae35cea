package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * Styles a DialogFragment and its window. The window calls do nothing until the dialog exists
 * (from onStart on).
 */
public final class DialogWindowHelper {

    private DialogWindowHelper() {
    }

    /**
     * Theme for the dialog the fragment creates; a dialog that already exists keeps its theme.
     */
    public static void setStyle(DialogFragment fragment, int theme) {
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    public static void setLayout(DialogFragment fragment, int width, int height) {
        Window window = windowOf(fragment);
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public static void setGravity(DialogFragment fragment, int gravity) {
        Window window = windowOf(fragment);
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    public static void setBackground(DialogFragment fragment, Drawable background) {
        Window window = windowOf(fragment);
        if (window != null) {
            window.setBackgroundDrawable(background);
        }
    }

    private static Window windowOf(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        return dialog == null ? null : dialog.getWindow();
    }
}
