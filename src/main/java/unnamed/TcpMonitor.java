package unnamed;

/**
 * A sink for link monitor records (connects, sessions, request timeouts).
 */
interface TcpMonitor {
    void setConnectionInfo(int appId, String channel, String imei, long userId, String appVersion, String reportUrl);

    /**
     * The user logged off.
     */
    void reset();

    void reportMonitorData(String clientIp, String serverIp, int serverPort, String cmd, int code, int cost, long seqId,
                           int apnType, String apnName);

    /**
     * Drops whatever is still held.
     */
    void flush();
}
