package unnamed;

/**
 * Writes each monitor record to the link log, tagged with the current user.
 */
class TcpMonitorImpl implements TcpMonitor {
    private volatile long userId;

    @Override
    public void setConnectionInfo(int appId, String channel, String imei, long userId, String appVersion, String reportUrl) {
        this.userId = userId;
    }

    @Override
    public void reset() {
        userId = 0L;
    }

    @Override
    public void reportMonitorData(String clientIp, String serverIp, int serverPort, String cmd, int code, int cost,
                                  long seqId, int apnType, String apnName) {
        ErrorReporter.logDebug("monitor uid=" + userId + " cmd=" + cmd + " code=" + code + " cost=" + cost
                + " seq=" + seqId + " client=" + clientIp + " server=" + serverIp + ":" + serverPort
                + " apn=" + apnType + "/" + apnName);
    }

    /**
     * Records are written as they come, nothing is held.
     */
    @Override
    public void flush() {
    }
}
