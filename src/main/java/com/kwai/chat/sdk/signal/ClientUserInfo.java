/*
 * Keeps the signed-in user's state in volatile fields, so a value set on one thread is visible to
 * readers on another. Each field is independent, so a reader may see a new userId together with an
 * old token.
 */
package com.kwai.chat.sdk.signal;

/**
 * The signal client's user: login state, credentials, environment and whether the link holds a
 * session key.
 */
public class ClientUserInfo {
    private volatile boolean logined;
    private volatile String userId;
    private volatile String serviceToken;
    private volatile String sSecurity;
    private volatile boolean isStaging;
    private volatile boolean hasSessionKey;

    public boolean isLogin() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    /**
     * "0" until a user logs in.
     */
    public String getUserId() {
        // A null userId, whether never set or set back to null, reads as "0", so callers never get
        // null here.
        return userId == null ? "0" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getSSecurity() {
        return sSecurity;
    }

    public void setSSecurity(String sSecurity) {
        this.sSecurity = sSecurity;
    }

    public void setIsStaging(boolean isStaging) {
        this.isStaging = isStaging;
    }

    public boolean getHasSessionKey() {
        return hasSessionKey;
    }

    public void setHasSessionKey(boolean hasSessionKey) {
        this.hasSessionKey = hasSessionKey;
    }
}
