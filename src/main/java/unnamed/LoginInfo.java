package unnamed;

/**
 * The account the link works for: user id, service token and the session security key.
 */
public class LoginInfo {
    private final long userId;
    private final String serviceToken;
    private final String security;

    public LoginInfo(long userId, String serviceToken, String security) {
        this.userId = userId;
        this.serviceToken = serviceToken;
        this.security = security;
    }

    public long getUserId() {
        return userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getSecurity() {
        return security;
    }
}
