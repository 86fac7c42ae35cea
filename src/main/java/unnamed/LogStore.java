package unnamed;

import java.io.File;

/**
 * Where one module's log files live (directory and file prefix), with its level mask and the
 * limits the files are kept under.
 */
public class LogStore {
    private final File logDir;
    private final String filePrefix;
    private int logLevel = 63;
    private long retentionMillis;
    private int maxFileCount;
    private int maxStorageBytes;

    public LogStore(File logDir, String filePrefix) {
        this.logDir = logDir;
        this.filePrefix = filePrefix;
    }

    public File getLogDir() {
        return logDir;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setRetentionMillis(long retentionMillis) {
        this.retentionMillis = retentionMillis;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public void setMaxStorageBytes(int maxStorageBytes) {
        this.maxStorageBytes = maxStorageBytes;
    }
}
