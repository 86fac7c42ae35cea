package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Devices whose camera misbehaves when the preview frame rate is adapted at run time; for them the
 * controller keeps the fps it opened with. Entries are "manufacturer/model", lower case.
 */
public final class DeviceFeatureChecker {
    private static final Set<String> FIXED_FPS_DEVICES = Collections.unmodifiableSet(new HashSet<String>());

    private DeviceFeatureChecker() {
    }

    public static boolean isSupported(DeviceProfile profile) {
        String key = (profile.manufacturer + "/" + profile.model).toLowerCase(Locale.US);
        return FIXED_FPS_DEVICES.contains(key);
    }
}
