package unnamed;

/**
 * What one log upload sends besides the zip: identity, device and the extra JSON.
 */
public class UploadParams {
    public String appId;
    public String userId;
    public String logDirectory;
    public String sessionId;
    public String token;
    public String deviceId;
    public String sys;
    public String mod;
    public String appVersion;
    public String extraInfo;
}
