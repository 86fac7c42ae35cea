/*
 * Classifies the active network by querying ConnectivityManager on every call; no state is cached.
 * getActiveNetworkInfo is the single lookup, falling back to the application when no context is
 * given and reporting no network when permission is missing. The boolean checks, getNetworkType
 * and getNetworkTypeName all build on it. getNetworkType sorts by transport first and then, for
 * mobile, by radio subtype into the TYPE_ codes, and getNetworkTypeName turns the code for the
 * application context into a short name.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.kwai.videoeditor.VideoEditorApplication;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtils {

    /**
     * Codes returned by getNetworkType. TYPE_OTHER covers transports other than Wi-Fi and mobile
     * as well as mobile subtypes not listed.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;
    public static final int TYPE_OTHER = 6;

    /**
     * A SecurityException, as when the network-state permission is missing, is treated like no
     * active network, so every check then reports false or TYPE_NONE.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        Context ctx = context != null ? context : VideoEditorApplication.getInstance();
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * An active network exists and is available, it may still be connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        // Connected means the network can carry data; a network still connecting gives false here
        // but may give true in isNetworkAvailable.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // True only for connected Wi-Fi; a connected ethernet network, for example, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * One of the TYPE_ constants for the active network.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An available network that is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any other connected transport, for example ethernet, is reported as TYPE_OTHER without
        // checking its subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        // Mobile subtypes are grouped by radio generation: HSPAP gives TYPE_3G, LTE and IWLAN give
        // TYPE_4G, and NR gives TYPE_5G. Any subtype not listed, including an unknown one, gives
        // TYPE_OTHER.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * Name of the application's current network type: none, wifi, 2g, 3g, 4g, 5g or other.
     */
    public static String getNetworkTypeName() {
        // Always uses the application as the context, and any code not listed maps to "other".
        switch (getNetworkType(VideoEditorApplication.getInstance())) {
            case TYPE_NONE:
                return "none";
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_5G:
                return "5g";
            default:
                return "other";
        }
    }
}
