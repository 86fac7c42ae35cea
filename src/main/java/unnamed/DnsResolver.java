package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves link server host names, caching each answer until the network changes
 * (NetworkRecovery.reset clears the cache).
 */
public class DnsResolver {
    private static final DnsResolver INSTANCE = new DnsResolver();
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * The host's first address as text, null when it does not resolve.
     */
    public String resolve(String host) {
        String ip = cache.get(host);
        if (ip != null) {
            return ip;
        }
        try {
            ip = InetAddress.getByName(host).getHostAddress();
            cache.put(host, ip);
            return ip;
        } catch (UnknownHostException | SecurityException e) {
            Logger.warn("DnsResolver", "resolve " + host + " failed " + e);
            return null;
        }
    }

    void clearCache() {
        cache.clear();
    }
}
