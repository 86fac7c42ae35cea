/*
 * Reads the ROM's flag bit from a static field and the window's flag word from its parameters by
 * reflection, sets or clears that bit, and hands the parameters back so the window applies them.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status-bar icons on Flyme, through its private window flag; other ROMs ignore the call.
 */
public final class DarkStatusBarHelper {

    private DarkStatusBarHelper() {
    }

    public static boolean setDarkStatusBar(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            Field flagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field flagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            flagField.setAccessible(true);
            flagsField.setAccessible(true);
            int flag = flagField.getInt(null);
            int flags = flagsField.getInt(params);
            // Only that one bit changes; every other bit in the word is kept.
            flagsField.setInt(params, dark ? flags | flag : flags & ~flag);
            activity.getWindow().setAttributes(params);
            return true;
        } catch (ReflectiveOperationException e) {
            // A ROM without these fields ends here with false, before the window is touched.
            return false;
        }
    }
}
