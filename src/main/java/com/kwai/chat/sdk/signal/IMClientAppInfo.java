package com.kwai.chat.sdk.signal;

import java.util.HashMap;
import java.util.Map;

/**
 * Who uses the link: app id and name, version, channel, package, device ids, where the link log
 * goes, and extension info sent with register.
 */
public class IMClientAppInfo {
    private int appId;
    private String appName;
    private String appVersionName;
    private String appReleaseChannel;
    private String appPackageName;
    private String deviceId;
    private String softDid;
    private String kwaiDid;
    private String linkLogFileDir;
    private final Map<String, String> extensionInfoMap = new HashMap<>();

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppReleaseChannel() {
        return appReleaseChannel;
    }

    public void setAppReleaseChannel(String appReleaseChannel) {
        this.appReleaseChannel = appReleaseChannel;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Device id the server derives; none is known to this app, so it stays null.
     */
    public String getSoftDid() {
        return softDid;
    }

    /**
     * The main app's device id; none is known to this app, so it stays null.
     */
    public String getKwaiDid() {
        return kwaiDid;
    }

    public String getLinkLogFileDir() {
        return linkLogFileDir;
    }

    public void setLinkLogFileDir(String linkLogFileDir) {
        this.linkLogFileDir = linkLogFileDir;
    }

    /**
     * Never null; callers add entries in place.
     */
    public Map<String, String> getExtensionInfoMap() {
        return extensionInfoMap;
    }
}
