package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IpUtils {
    private IpUtils() {
    }

    /**
     * An address given as its 4 (IPv4) or 16 (IPv6) bytes, as text; "" for anything else.
     */
    public static String toIpString(byte[] address) {
        if (address == null || (address.length != 4 && address.length != 16)) {
            return "";
        }
        try {
            return InetAddress.getByAddress(address).getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    /**
     * An IPv4 address stored as an int, most significant byte first: 0x0A000001 is "10.0.0.1".
     */
    public static String decodeIp(int ip) {
        return ((ip >>> 24) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + (ip & 0xFF);
    }
}
