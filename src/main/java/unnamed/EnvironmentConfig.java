package unnamed;

import android.content.Context;

/**
 * The link server environment (e.g. production or staging) last chosen by the client, kept
 * across restarts of the link service.
 */
public class EnvironmentConfig {
    private static final String PREF_NAME = "kwai_link_env";
    private static final String KEY_ENV = "environment";
    private final Context context;

    public EnvironmentConfig(Context context) {
        this.context = context;
    }

    public void saveEnvironment(String env) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ENV, env).apply();
    }

    /**
     * Null when none was saved.
     */
    public String getEnvironment() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_ENV, null);
    }
}
