/*
 * Holds a device's manufacturer and model, with CURRENT taken from the running device's Build
 * values; null parts become empty strings.
 */
package unnamed;

import android.os.Build;

/** Identifies a device model. */
public class DeviceProfile {
    public static final DeviceProfile CURRENT = new DeviceProfile(Build.MANUFACTURER, Build.MODEL);

    public final String manufacturer;
    public final String model;

    public DeviceProfile(String manufacturer, String model) {
        this.manufacturer = manufacturer == null ? "" : manufacturer;
        this.model = model == null ? "" : model;
    }
}
