package unnamed;

import android.content.Context;

/**
 * Process-wide settings the client hands to the link: context, device id, heartbeat interval and
 * where link monitor reports go.
 */
public class LinkGlobalConfig {
    private final Context context;
    private final String deviceId;
    private long heartbeatInterval = 270000L;
    private String reportUrl;

    public LinkGlobalConfig(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }
}
