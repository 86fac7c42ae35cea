package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.kwai.chat.kwailink.os.network.NetworkObserver;
import com.kwai.chat.kwailink.os.network.NetworkType;

/**
 * The link's view of the network. The state is read from ConnectivityManager on each call, so it
 * is current even before the first connectivity broadcast; broadcasts are logged.
 */
public class NetworkStatus extends NetworkObserver {
    public static final NetworkStatus instance = new NetworkStatus();

    public final WifiDetails wifiInfo = new WifiDetails();

    private NetworkStatus() {
    }

    @Override
    public void onConnectivityChanged() {
        Logger.info("NetworkStatus", "connectivity changed: " + current());
    }

    public boolean isAvailable() {
        return current().isConnected();
    }

    public boolean isWifi() {
        return current().getNetworkType() == NetworkType.WIFI;
    }

    /**
     * Code of NetworkType, for monitor reports.
     */
    public int getNetworkType() {
        return current().getNetworkType().getValue();
    }

    /**
     * APN name of a mobile network (the SSID on Wi-Fi), "" when unknown.
     */
    public String getNetworkSubtype() {
        return current().getApnName();
    }

    private static NetworkState current() {
        Context context = AppConfig.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return NetworkState.fromNetworkInfo(cm == null ? null : cm.getActiveNetworkInfo());
        } catch (SecurityException e) {
            return NetworkState.fromNetworkInfo(null);
        }
    }

    /**
     * The connected Wi-Fi network.
     */
    public static class WifiDetails {
        /**
         * SSID without quotes, "" when not on Wi-Fi or unknown.
         */
        public String getSsid() {
            WifiManager wifiManager = (WifiManager) AppConfig.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null;
            try {
                info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            } catch (Exception e) {
                // treated as unknown
            }
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null) {
                return "";
            }
            return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                    ? ssid.substring(1, ssid.length() - 1) : ssid;
        }

        /**
         * "[signal level, ssid, link speed, bssid]".
         */
        public String getInfo() {
            return WifiUtils.getWifiDetails();
        }
    }
}
