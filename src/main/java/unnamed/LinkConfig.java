package unnamed;

import com.kwai.chat.kwailink.data.PushTokenInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Timing and size parameters of the link, plus what the server hands out on register (instance
 * id, compress threshold) and the push tokens sent with register and keep-alive.
 */
public final class LinkConfig {
    private static final int REQUEST_TIMEOUT_MS = 10000;
    /** How long a request may wait in the send cache for a registered session. */
    private static final int ACK_TIMEOUT_MS = 30000;
    /** Extra time given to pending requests while a large packet is still arriving. */
    private static final int TIMEOUT_INCREMENT_MS = 5000;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int MAX_RECV_BUFFER_SIZE = 4 * 1024 * 1024;
    /** Payloads up to this size are sent uncompressed until the server sets its own threshold. */
    private static final int DEFAULT_COMPRESS_THRESHOLD = 1024;
    /** Bit flags of optional client features; none are announced. */
    private static final int CLIENT_FLAG = 0;

    private static volatile long instanceId;
    private static volatile int compressThreshold = DEFAULT_COMPRESS_THRESHOLD;
    private static volatile List<PushTokenInfo> pushTokenInfos = Collections.emptyList();

    private LinkConfig() {
    }

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * From the client's LinkGlobalConfig; 270 s until it is set.
     */
    public static long getHeartbeatInterval() {
        LinkGlobalConfig config = AppConfig.getGlobalConfig();
        return config == null ? 270000L : config.getHeartbeatInterval();
    }

    public static int getRequestTimeout() {
        return REQUEST_TIMEOUT_MS;
    }

    public static int getAckTimeout() {
        return ACK_TIMEOUT_MS;
    }

    public static int getTimeoutIncrement() {
        return TIMEOUT_INCREMENT_MS;
    }

    public static int getConnectTimeout() {
        return CONNECT_TIMEOUT_MS;
    }

    public static int getMaxRecvBufferSize() {
        return MAX_RECV_BUFFER_SIZE;
    }

    /**
     * Longest payload sent without compression.
     */
    public static int getMaxPayloadSize() {
        return compressThreshold;
    }

    /**
     * From the register reply; values below 1 are ignored.
     */
    public static void setCompressThreshold(int threshold) {
        if (threshold > 0) {
            compressThreshold = threshold;
        }
    }

    public static long getInstanceId() {
        return instanceId;
    }

    public static void setInstanceId(long id) {
        instanceId = id;
    }

    public static int getClientFlag() {
        return CLIENT_FLAG;
    }

    public static List<PushTokenInfo> getPushTokenInfos() {
        return pushTokenInfos;
    }

    public static void updatePushTokens(List<PushTokenInfo> tokens) {
        pushTokenInfos = tokens == null ? Collections.<PushTokenInfo>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(tokens));
    }
}
