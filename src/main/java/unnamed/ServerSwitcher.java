package unnamed;

import android.text.TextUtils;

import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The servers the link may use: those the server configured (optimal, backup, backup hosts, a
 * forced one) on top of the client's built-in defaults, for the current environment.
 */
public class ServerSwitcher {
    private static final ServerSwitcher INSTANCE = new ServerSwitcher();
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private List<ServerProfile> optimalServers = Collections.emptyList();
    private List<ServerProfile> backupServers = Collections.emptyList();
    private final List<ServerProfile> backupHosts = new ArrayList<>();
    private ServerProfile forceServer;
    private List<Integer> compressTypes = Collections.emptyList();
    private String environment;
    private KwaiLinkDefaultServerInfo defaultServerInfo = new KwaiLinkDefaultServerInfo();

    public static ServerSwitcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setOptimalServers(List<ServerProfile> servers) {
        optimalServers = new ArrayList<>(servers);
    }

    public synchronized void setBackupServers(List<ServerProfile> servers) {
        backupServers = new ArrayList<>(servers);
    }

    public synchronized void addBackupHost(ServerProfile host) {
        for (ServerProfile known : backupHosts) {
            if (TextUtils.equals(known.getServerIp(), host.getServerIp())) {
                return;
            }
        }
        backupHosts.add(host);
    }

    public synchronized void setForceServer(ServerProfile server) {
        forceServer = server;
    }

    /**
     * Compression types the server accepts (CipherFactory flags).
     */
    public synchronized void setCompressTypes(List<Integer> types) {
        compressTypes = new ArrayList<>(types);
    }

    /**
     * True for host names, false for IPv4 and IPv6 literals.
     */
    public boolean needsDnsResolve(String address) {
        return !TextUtils.isEmpty(address) && !IPV4.matcher(address).matches() && !address.contains(":");
    }

    public synchronized boolean isSameEnvironment(String env) {
        return TextUtils.equals(environment, env);
    }

    public synchronized void setEnvironment(String env) {
        environment = env;
    }

    public synchronized void setDefaultServerInfo(KwaiLinkDefaultServerInfo info) {
        if (info != null) {
            defaultServerInfo = info;
        }
    }

    /**
     * Forgets everything the server configured; the built-in defaults stay.
     */
    public synchronized void reset() {
        optimalServers = Collections.emptyList();
        backupServers = Collections.emptyList();
        backupHosts.clear();
        forceServer = null;
        compressTypes = Collections.emptyList();
    }

    /**
     * Servers in the order to try them: only the forced one if set, else optimal, backup, backup
     * hosts, then the built-in backup IPs and host. Entries without a port get one entry per
     * built-in port.
     */
    synchronized List<ServerProfile> getCandidates() {
        List<ServerProfile> result = new ArrayList<>();
        if (forceServer != null) {
            addWithPorts(result, forceServer);
            return result;
        }
        for (ServerProfile sp : optimalServers) {
            addWithPorts(result, sp);
        }
        for (ServerProfile sp : backupServers) {
            addWithPorts(result, sp);
        }
        for (ServerProfile sp : backupHosts) {
            addWithPorts(result, sp);
        }
        for (String ip : defaultServerInfo.getBackupIps()) {
            addWithPorts(result, new ServerProfile(ip, 0, ServerProfile.PROTOCOL_TCP, ServerProfile.TYPE_DEFAULT));
        }
        if (!TextUtils.isEmpty(defaultServerInfo.getBackupHost())) {
            addWithPorts(result, new ServerProfile(defaultServerInfo.getBackupHost(), 0, ServerProfile.PROTOCOL_TCP,
                    ServerProfile.TYPE_BACKUP_HOST));
        }
        return result;
    }

    private void addWithPorts(List<ServerProfile> out, ServerProfile sp) {
        if (sp.getServerPort() > 0) {
            out.add(sp);
            return;
        }
        for (int port : defaultServerInfo.getPorts()) {
            out.add(new ServerProfile(sp.getServerIp(), port, sp.getProtocol(), sp.getServerType()));
        }
    }
}
