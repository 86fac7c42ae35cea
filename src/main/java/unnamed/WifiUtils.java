/*
 * Reads the current Wi-Fi connection from WifiManager. getBssid returns the BSSID, or null when it
 * cannot be read or is a placeholder. getWifiDetails formats signal level, SSID, link speed and
 * BSSID into a bracketed string, or returns "[-]" when no connection info is available.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    public static String getBssid() {
        WifiManager wifiManager = (WifiManager) AppConfig.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        WifiInfo wi = null;
        // An exception here is swallowed and treated like missing info, so the method returns null
        // instead of throwing.
        try {
            wi = wifiManager.getConnectionInfo();
        } catch (Exception e) {
        }
        if (wi == null) {
            return null;
        }

        String bssid = wi.getBSSID();
        // The placeholder values "N/A", all zeros and all FF mean no usable BSSID. Only the FF
        // form is matched regardless of case.
        if ("N/A".equals(bssid) || "00:00:00:00:00:00".equals(bssid) ||
                "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(bssid)) {
            return null;
        } else {
            return bssid;
        }
    }


    @SuppressWarnings("deprecation")
    public static String getWifiDetails() {
        WifiManager wifiManager = (WifiManager) AppConfig.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "[-]";
        }
        WifiInfo wi = null;
        try {
            wi = wifiManager.getConnectionInfo();
        } catch (Exception ex) {
        }
        if (wi == null) {
            return "[-]";
        }
        String ssid = wi.getSSID();
        // 0-4 ,值越高信号越强
        String rssi = String.valueOf(WifiManager.calculateSignalLevel(
                wi.getRssi(), 5));
        // Example: signal level 3 and link speed 72 give "[3, ssid, 72 Mbps, bssid]". Unlike
        // getBssid, no BSSID filtering happens here, so a null BSSID prints as "null".
        String linkSpeed = String.valueOf(wi.getLinkSpeed()) + " Mbps";
        String bssid = wi.getBSSID();

        StringBuffer wfBuffer = new StringBuffer();
        wfBuffer.append('[')
                .append(rssi)
                .append(", ")
                .append(ssid)
                .append(", ")
                .append(linkSpeed)
                .append(", ")
                .append(bssid)
                .append(']');
        return wfBuffer.toString();
    }

}
