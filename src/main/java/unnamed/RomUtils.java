package unnamed;

import android.os.Build;

/**
 * Which vendor ROM runs, for the status-bar tweaks that only some ROMs understand.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Flyme (Meizu) takes dark status-bar icons through its own window flag. */
    public static boolean usesDarkStatusBarHelper() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"));
    }
}
