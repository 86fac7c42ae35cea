/*
 * Holds a snapshot of connectivity built from an Android NetworkInfo: the connected flag, the
 * extra-info string kept as apnName, a derived access point, a coarse network type and a subtype.
 * fromNetworkInfo is the entry point. It returns one shared disconnected instance for null input
 * and otherwise classifies the connection type. equals compares only connected, networkType and
 * apnName, so states that differ only in subtype, access point or stored NetworkInfo are equal.
 */
package unnamed;

import android.net.NetworkInfo;

import com.kwai.chat.kwailink.os.network.AccessPoint;
import com.kwai.chat.kwailink.os.network.NetworkType;

public class NetworkState {
    private boolean connected;
    private String apnName;
    /**
     * -1 means no subtype. Only the mobile branch of fromNetworkInfo stores a real value.
     */
    private int subtype = -1;
    private NetworkType networkType;
    private AccessPoint accessPoint;
    private NetworkInfo networkInfo;
    /**
     * Returned for every null NetworkInfo. This constructor never touches subtype, so it keeps -1
     * from the field initialiser.
     */
    private final static NetworkState DISCONNECTED = new NetworkState(false, null, AccessPoint.NONE, NetworkType.NONE);

    private NetworkState() {
        this.connected = false;
        this.apnName = null;
        this.subtype = -1;
        this.networkType = NetworkType.NONE;
        this.accessPoint = AccessPoint.NONE;
    }

    private NetworkState(boolean connected, String apnName, AccessPoint accessPoint, NetworkType networkType) {
        this.setConnected(connected);
        this.setApnName(apnName);
        this.setAccessPoint(accessPoint);
        this.setNetworkType(networkType);
    }

    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(o instanceof NetworkState) {
            NetworkState other = (NetworkState) o;
            // Checks connected, then networkType, then apnName through getApnName. Because of
            // that, a null name and "" compare equal.
            return other.isConnected() != this.isConnected()?false:(!other.getNetworkType().equals(this.getNetworkType())?false:other.getApnName().equals(this.getApnName()));
        } else {
            return false;
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getApnName() {
        // Null is normalised to "" so that equals and AccessPoint.fromApn never receive null.
        return this.apnName == null?"":this.apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public int getSubtype() {
        return this.subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public NetworkType getNetworkType() {
        return this.networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setAccessPoint(AccessPoint p) {
        this.accessPoint = p;
    }

    public void setNetworkInfo(NetworkInfo info) {
        this.networkInfo = info;
    }

    public String toString() {
        return "NetworkState [connected=" + this.connected + ", apnName=" + this.apnName + ", type=" + this.networkType + ", accessPoint=" + this.accessPoint + "]";
    }

    public static NetworkState fromNetworkInfo(NetworkInfo info) {
        if(info == null) {
            return DISCONNECTED;
        } else {
            NetworkState state = new NetworkState();
            state.setConnected(info.isConnected());
            // The extra info may be null. The next line reads it back through getApnName, which
            // passes "" to fromApn in that case.
            state.setApnName(info.getExtraInfo());
            state.setAccessPoint(AccessPoint.fromApn(state.getApnName()));
            // Types 0, 2, 3, 4 and 5 are classed as mobile and keep their subtype, 1 becomes WIFI
            // and 9 becomes ETHERNET; the rest become OTHERS with subtype -1. Example: type 0 with
            // subtype 13 gives MOBILE_3G and subtype 13, while subtype 4 gives MOBILE_2G.
            switch(info.getType()) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                state.setNetworkType(is3GSubtype(info.getSubtype())?NetworkType.MOBILE_3G:NetworkType.MOBILE_2G);
                state.setSubtype(info.getSubtype());
                break;
            case 1:
                state.setNetworkType(NetworkType.WIFI);
                state.setSubtype(-1);
                break;
            case 9:
                state.setNetworkType(NetworkType.ETHERNET);
                state.setSubtype(-1);
                break;
            default:
                state.setNetworkType(NetworkType.OTHERS);
                state.setSubtype(-1);
            }

            state.setNetworkInfo(info);
            return state;
        }
    }

    /**
     * Only the listed subtypes return true. 4, 7 and any unlisted value, including unknown ones,
     * return false, which the caller maps to MOBILE_2G.
     */
    private static boolean is3GSubtype(int subtype) {
        switch(subtype) {
        case 3:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 12:
        case 13:
        case 14:
        case 15:
            return true;
        case 4:
        case 7:
        default:
            return false;
        }
    }
}
