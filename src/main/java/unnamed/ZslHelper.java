package unnamed;

import android.hardware.Camera;

/**
 * Zero shutter lag on Camera1. The public API has no switch for it; chipset vendors expose one
 * as a parameter ("zsl" on Qualcomm, "zsd-mode" on MediaTek) listed with its allowed values in
 * "&lt;key&gt;-values".
 */
public final class ZslHelper {
    private static final String[] KEYS = {"zsl", "zsd-mode"};
    private static final String ON = "on";
    private static final String OFF = "off";

    private ZslHelper() {
    }

    /** Whether the camera offers a vendor ZSL switch that can be turned on. */
    public static boolean isZslSupported(Camera.Parameters parameters) {
        return findKey(parameters, ON) != null;
    }

    /**
     * Writes ZSL on or off into parameters (the caller applies them). False when the camera has no
     * switch that accepts the value; parameters are then unchanged.
     */
    public static boolean setZslEnabled(Camera.Parameters parameters, boolean enable) {
        String value = enable ? ON : OFF;
        String key = findKey(parameters, value);
        if (key == null) {
            return false;
        }
        parameters.set(key, value);
        return true;
    }

    /** The first vendor ZSL key whose value list contains value, or null. */
    private static String findKey(Camera.Parameters parameters, String value) {
        if (parameters == null) {
            return null;
        }
        for (String key : KEYS) {
            String values = parameters.get(key + "-values");
            if (values == null) {
                continue;
            }
            for (String v : values.split(",")) {
                if (value.equals(v.trim())) {
                    return key;
                }
            }
        }
        return null;
    }
}
