/*
 * Gathers device identifiers: the Android ID, a Wi-Fi or Ethernet MAC address and the IMEI, each
 * from its own static method. getDeviceMac chooses MAC sources by API level, reading network
 * interfaces, sysfs address files or WifiManager, and falls back to another source when one yields
 * nothing. The WifiManager and telephony paths first call hasPermission, which calls
 * Context.checkSelfPermission by reflection from API 23 and asks PackageManager below it. Failures
 * inside the lookups are caught and give null or an empty string. No state is kept between calls,
 * so each call reads the system afresh.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceIds {

    /**
     * 获取androidId
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Stays null when context is null or the settings lookup throws, so callers must handle a
        // null result.
        String retAndroidId = null;
        try {
            if (context != null) {
                retAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {

        }
        return retAndroidId;
    }

    /**
     * Checks if a permission is available
     *
     * @param context
     * @param permission
     * @return true if the permission is available
     */
    public static boolean hasPermission(Context context, String permission) {

        if (context == null) {
            return false;
        }
        // From API 23 permissions are checked at runtime through a reflective call; any failure to
        // find or invoke the method counts as not granted.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Method checkSelfPermissionMethod = Class.forName("android.content.Context")
                        .getMethod("checkSelfPermission", String.class);
                int result = (Integer) checkSelfPermissionMethod.invoke(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        } else {
            // Below API 23 the check asks PackageManager whether this package holds the
            // permission.
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * get mac address from WLAN or ethernet interface
     *
     * @return may be null
     */
    private static String getWlanMacAddress() {
        try {
            // Walks the interfaces in enumeration order and stops at the first one named wlan0 or
            // eth0, so whichever of the two comes first decides the result.
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces(); enumeration
                    .hasMoreElements();) {
                NetworkInterface nif = enumeration.nextElement();
                if ("wlan0".equals(nif.getName()) || "eth0".equals(nif.getName())) {
                    byte[] mac = nif.getHardwareAddress();
                    // A matching interface with no hardware address ends the search with null; the
                    // other interface name is not tried.
                    if (mac == null || mac.length == 0) {
                        return null;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A,
                        // 0xBC give "0A:BC:". The trailing colon is then removed and the text
                        // lowercased, giving "0a:bc".
                        stringBuilder.append(String.format("%02X:", b));
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    return stringBuilder.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Read mac address from system files
     *
     * @return may be null
     */
    private static String readMacFromSysFiles() {
        try {
            // Tries the paths in this order and returns the first line that could be read; a
            // failure on one path moves on to the next.
            String[] fileNames = new String[] { "/sys/class/net/wlan0/address", "/sys/class/net/eth0/address",
                    "/sys/devices/virtual/net/wlan0/address" };
            for (int i = 0; i < fileNames.length; i++) {
                try {
                    String macStr = readFirstLine(fileNames[i]);
                    if (macStr != null) {
                        return macStr;
                    }
                } catch (Throwable eee) {
                }
            }
        } catch (Throwable e) {
        }
        return null;

    }

    /**
     * 只读取第一行内容
     *
     * @param fileName
     * @return null if not exist or permission denied
     */
    private static String readFirstLine(String fileName) {
        // Returns only the first line, or null when the file is missing or unreadable, or is empty
        // (readLine gives null at end of stream). Every exception is swallowed.
        FileReader reader = null;
        BufferedReader brd = null;
        try {
            reader = new FileReader(fileName);
            if (reader != null) {
                brd = new BufferedReader(reader, 1024);
                return brd.readLine();
            }
        } catch (Throwable e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
            if (brd != null) {
                try {
                    brd.close();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns "" for a null context and may return null or "" when every source fails.
     */
    public static String getDeviceMac(Context context) {
        String macCode = "";

        if (context == null) {
            return macCode;
        }

        // Below M (API 23) only WifiManager is asked. On exactly M the interfaces are read first,
        // with the sysfs files as fallback. Above M the interfaces are read first, with
        // WifiManager as fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macCode = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            macCode = getWlanMacAddress();
            if (TextUtils.isEmpty(macCode)) {
                macCode = readMacFromSysFiles();
            }
        } else {
            macCode = getWlanMacAddress();
            if (TextUtils.isEmpty(macCode)) {
                macCode = getWifiMacAddress(context);
            }
        }

        return macCode;
    }

    private static String getWifiMacAddress(Context context) {
        String macCode = "";

        if (context == null) {
            return macCode;
        }

        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            // Without ACCESS_WIFI_STATE the empty string is returned. Exceptions such as a null
            // manager are caught and also leave "".
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo info = wifiMgr.getConnectionInfo();
                macCode = info.getMacAddress();
            }
        } catch (Throwable e) {
        }

        return macCode;
    }

    public static String getImei(Context context) {

        String imei = "";

        if (context == null) {
            return imei;
        }

        // A null manager, a missing READ_PHONE_STATE permission or a throwing getDeviceId all
        // leave the result as "".
        TelephonyManager telephonyManager  = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (Throwable e) {
            }
        }

        return imei;
    }

}
