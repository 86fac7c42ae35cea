package unnamed;

import java.io.File;

/**
 * Where the link writes its own log, at which level mask and for how long files are kept.
 */
public class LinkLogConfig {
    private final File logDir;
    private int logLevel = 63;
    private long expireTime;

    public LinkLogConfig(File logDir) {
        this.logDir = logDir;
    }

    public File getLogDir() {
        return logDir;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
