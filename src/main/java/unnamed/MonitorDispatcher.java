/*
 * Fans each monitoring call out to two TcpMonitor listeners, a MonitorReporter and a
 * TcpMonitorImpl, which are registered once in the static initializer. Each public method walks
 * the set and forwards its arguments unchanged. The set is never changed afterwards, so every call
 * reaches the same two listeners.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public final class MonitorDispatcher {
    /**
     * A HashSet has no defined iteration order, so neither listener can count on being called
     * before the other.
     */
    private static final HashSet<TcpMonitor> LISTENERS = new HashSet<>();

    static {
        LISTENERS.add(new MonitorReporter());
        LISTENERS.add(new TcpMonitorImpl());
    }

    /**
     * Call this before report: MonitorReporter drops every report while its userId is 0 or below.
     */
    public static void setBaseInfo(int appId, String channel, String imei, long userId, String version, String reportUrl) {
        Iterator<TcpMonitor> iterator = LISTENERS.iterator();
        while (iterator.hasNext()) {
            TcpMonitor listener = iterator.next();
            listener.setConnectionInfo(appId, channel, imei, userId, version, reportUrl);
        }
    }

    public static void reset() {
        Iterator<TcpMonitor> iterator = LISTENERS.iterator();
        while (iterator.hasNext()) {
            TcpMonitor listener = iterator.next();
            listener.reset();
        }
    }

    public static void report(String clientIp, String serverIp, int serverPort, String cmd, int code, int cost, long seqId, int apnType, String apnName) {
        Iterator<TcpMonitor> iterator = LISTENERS.iterator();
        while (iterator.hasNext()) {
            TcpMonitor listener = iterator.next();
            listener.reportMonitorData(clientIp, serverIp, serverPort, cmd, code, cost, seqId, apnType, apnName);
        }
    }

    public static void flush() {
        Iterator<TcpMonitor> iterator = LISTENERS.iterator();
        while (iterator.hasNext()) {
            TcpMonitor listener = iterator.next();
            listener.flush();
        }
    }
}
