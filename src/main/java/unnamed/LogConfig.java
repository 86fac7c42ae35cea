/*
 * Holds the settings of one log module. App id, module name, session id and log directory are
 * fixed in the constructor; retention, storage size, file count, level mask, device id and user id
 * can change afterwards. LogManager.init copies retention, size, count and level into its stores
 * once, so those must be set before init. The user id is read live on every upload and notice.
 */
package unnamed;

import java.io.File;

/**
 * 日志配置
 */
public final class LogConfig {
    private final String configTag = "KwaiLogConfig";
    private final int maxFileBytes = 1024 * 1024;
    private final int maxBackupFiles = 20;
    private final String appId;
    private final String sessionId;
    private final String moduleName;
    private final String logDirectory;
    /**
     * 日志保留的天数
     */
    private int retentionDays = 3;
    /**
     * 日志最大缓存大小
     */
    private int maxStorageBytes = 1048576;
    /**
     * 日志文件最大数目
     */
    private int maxFileCount = 20;
    /**
     * 设备ID
     */
    private String deviceId = "ANDROID_123456";
    private boolean fileLogEnabled = true;
    /**
     * 日志掩码，控制打印什么级别的日志，默认全开
     */
    private int logLevelMask = 0x3F;
    private String filePath;
    private String userId;

    /**
     * module becomes the log store's file prefix and is prepended to every log tag.
     */
    public LogConfig(String appId, String module, String sessionId, String logDir) {
        this.appId = appId;
        this.sessionId = sessionId;
        this.moduleName = module;
        this.logDirectory = logDir;
    }

    /**
     * Config of the signal SDK's own log: a directory and a file name, no app or session id.
     */
    public LogConfig(File logDir, String fileName) {
        // The file name goes into the module slot, so it becomes the file prefix and tag prefix;
        // app and session ids are empty.
        this("", fileName, "", logDir.getPath());
    }

    /**
     * Rounded down to whole days, at least one.
     */
    public void setMaxAge(long maxAgeMs) {
        // Example: 2.5 days = 216000000 ms gives 2; one hour gives 0, which is raised to 1.
        this.retentionDays = (int) Math.max(1L, maxAgeMs / 86400000L);
    }

    public void setMaxSize(int maxBytes) {
        this.maxStorageBytes = maxBytes;
    }

    public void setMaxFiles(int maxFiles) {
        this.maxFileCount = maxFiles;
    }

    /**
     * setLevel and setLogLevelMask write the same field. The default 0x3F sets the six low bits,
     * covering the levels 2, 4, 8 and 16 that LogManager uses.
     */
    public void setLevel(int levelMask) {
        this.logLevelMask = levelMask;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置设备ID
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 会话ID
     */
    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public boolean isFileLogEnabled() {
        return this.fileLogEnabled;
    }

    public void setFileLogEnabled(boolean enabled) {
        this.fileLogEnabled = enabled;
    }

    public int getLogLevelMask() {
        return this.logLevelMask;
    }

    public void setLogLevelMask(int levelMask) {
        this.logLevelMask = levelMask;
    }

    public int getRetentionDays() {
        return this.retentionDays;
    }

    public int getMaxStorageBytes() {
        return this.maxStorageBytes;
    }

    public int getMaxFileCount() {
        return this.maxFileCount;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
