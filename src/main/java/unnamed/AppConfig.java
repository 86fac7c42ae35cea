package unnamed;

import android.content.Context;

import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.sdk.signal.IMClientAppInfo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Link state shared by the whole process: context, the client's app info and configs, the
 * logged-in user, the client's public IP, the packet sequence counter and the link's worker
 * threads. The link log itself is set up from LinkLogConfig by the signal client (ErrorReporter).
 */
public final class AppConfig {
    /** Version of the link protocol implementation, sent with monitor reports. */
    private static final int LINK_VERSION = 1;

    private static volatile Context context;
    private static volatile IMClientAppInfo clientAppInfo = new IMClientAppInfo();
    private static volatile LinkGlobalConfig globalConfig;
    private static volatile LinkOptions options = new LinkOptions(false);
    private static volatile String clientIp = "";
    private static volatile long userId;
    private static final AtomicLong seq = new AtomicLong(1);
    private static LooperThread taskExecutor;
    private static LinkTimer timer;
    private static EnvironmentConfig environmentConfig;

    private AppConfig() {
    }

    /**
     * Called by the client's KwaiSignalManager.init, in every process that uses the link.
     */
    public static void init(LinkGlobalConfig config, IMClientAppInfo appInfo, KwaiLinkDefaultServerInfo serverInfo,
                            LinkLogConfig linkLogConfig, LinkOptions linkOptions) {
        if (context == null) {
            context = config.getContext().getApplicationContext();
        }
        globalConfig = config;
        clientAppInfo = appInfo;
        options = linkOptions;
        ServerSwitcher.getInstance().setDefaultServerInfo(serverInfo);
    }

    /**
     * Starts what the link service needs in its process: the network observer.
     */
    public static void initialize() {
        NetworkStatus.instance.register();
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static IMClientAppInfo getClientAppInfo() {
        return clientAppInfo;
    }

    public static LinkGlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public static LinkOptions getOptions() {
        return options;
    }

    /**
     * Null until init; the link monitor then falls back to its default address.
     */
    public static String getReportUrl() {
        return globalConfig == null ? null : globalConfig.getReportUrl();
    }

    public static String getClientIp() {
        return clientIp;
    }

    public static void setClientIp(String ip) {
        clientIp = ip == null ? "" : ip;
    }

    public static void setUserId(long uid) {
        userId = uid;
    }

    public static int getLinkVersion() {
        return LINK_VERSION;
    }

    /**
     * Sequence numbers of outgoing packets, one counter for all sessions.
     */
    public static long nextSeq() {
        return seq.getAndIncrement();
    }

    public static synchronized LooperThread getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new LooperThread("KwaiLinkTask");
        }
        return taskExecutor;
    }

    public static synchronized LinkTimer getTimer() {
        if (timer == null) {
            timer = new LinkTimer();
        }
        return timer;
    }

    public static synchronized EnvironmentConfig getEnvironmentConfig() {
        if (environmentConfig == null) {
            environmentConfig = new EnvironmentConfig(context);
        }
        return environmentConfig;
    }
}
