/*
 * Describes one server endpoint with its protocol, source type and optional proxy, and converts it
 * to JSON text and back so it can be kept as a string.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One link server to try: address (IP or host name), port, transport protocol (1 TCP, 0 none),
 * where it came from (serverType) and an optional SOCKS proxy.
 */
public class ServerProfile {
    /**
     * The only protocol value named here; serverType takes one of the TYPE_ constants, which this
     * class stores but does not interpret.
     */
    public static final int PROTOCOL_TCP = 1;

    public static final int TYPE_OPTIMAL = 1;
    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_FORCE = 3;
    public static final int TYPE_BACKUP_HOST = 4;
    public static final int TYPE_BACKUP = 5;
    public static final int TYPE_RECENT = 6;

    private String serverIp;
    private int serverPort;
    private int protocol;
    private int serverType;
    private String proxyIp;
    private int proxyPort;

    public ServerProfile(String serverIp, int serverPort, int protocol, int serverType) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.protocol = protocol;
        this.serverType = serverType;
    }

    /**
     * From toJsonString's output; malformed text gives a profile with protocol 0, which is never
     * connected.
     */
    public ServerProfile(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Missing keys fall back: ip to the empty string, numbers to 0 and proxyIp to null.
            // Malformed text leaves serverIp null, not empty.
            serverIp = obj.optString("ip", "");
            serverPort = obj.optInt("port");
            protocol = obj.optInt("protocol");
            serverType = obj.optInt("type");
            proxyIp = obj.optString("proxyIp", null);
            proxyPort = obj.optInt("proxyPort");
        } catch (JSONException e) {
            Logger.info("ServerProfile", e);
        }
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ip", serverIp);
            obj.put("port", serverPort);
            obj.put("protocol", protocol);
            obj.put("type", serverType);
            // Proxy fields are written only with a non-empty proxyIp, so a profile without one
            // reads back with proxyIp null and proxyPort 0.
            if (!TextUtils.isEmpty(proxyIp)) {
                obj.put("proxyIp", proxyIp);
                obj.put("proxyPort", proxyPort);
            }
        } catch (JSONException e) {
            Logger.info("ServerProfile", e);
        }
        return obj.toString();
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * The only setter; port, protocol, type and proxy are fixed once the profile is constructed.
     */
    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getServerType() {
        return serverType;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    @Override
    public String toString() {
        // Leaves out the proxy fields.
        return "ServerProfile[" + serverIp + ":" + serverPort + ", protocol=" + protocol + ", type=" + serverType + "]";
    }
}
