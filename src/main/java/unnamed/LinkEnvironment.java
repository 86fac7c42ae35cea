package unnamed;

/**
 * Restores, in a new link service process, the server environment the client chose last.
 */
public final class LinkEnvironment {
    private LinkEnvironment() {
    }

    public static void init() {
        String env = AppConfig.getEnvironmentConfig().getEnvironment();
        if (env != null) {
            ServerSwitcher.getInstance().setEnvironment(env);
        }
    }
}
