package unnamed;

/**
 * What is reset when the link starts over on a new network: addresses resolved on the old one.
 */
public class NetworkRecovery {
    private static final NetworkRecovery INSTANCE = new NetworkRecovery();

    public static NetworkRecovery getInstance() {
        return INSTANCE;
    }

    public void reset() {
        DnsResolver.getInstance().clearCache();
    }
}
