package unnamed;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link's account and keys. Frames signed with sign type 1 (register) use the session key,
 * the account's ssecurity; later frames (sign type 2) use the alternate key the server returns
 * on register. The session id names this login in every frame header.
 */
public class LinkManager {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final LinkManager INSTANCE = new LinkManager();
    private static final List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private volatile LoginInfo account;
    private volatile byte[] alternateKey;
    private volatile long sessionId;

    public interface LoginListener {
        /**
         * An account was set.
         */
        void onLogin(LoginInfo info);

        /**
         * The account was dropped; info is null, there is no account any more.
         */
        void onLogout(LoginInfo info);
    }

    public static LinkManager getInstance() {
        return INSTANCE;
    }

    public static void addListener(LoginListener listener) {
        listeners.add(listener);
    }

    /**
     * userId is the numeric uid as text (0 when it is not a number), st the service token,
     * security the ssecurity key. Starts a new session id; the alternate key comes with the next
     * register.
     */
    public void setAccount(String userId, String st, String security) {
        long uid = 0L;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            Logger.warn("LinkManager", "non-numeric user id " + userId);
        }
        LoginInfo info = new LoginInfo(uid, st, security);
        synchronized (this) {
            account = info;
            alternateKey = null;
            sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
        }
        for (LoginListener listener : listeners) {
            listener.onLogin(info);
        }
    }

    public void logoff() {
        LoginInfo old;
        synchronized (this) {
            old = account;
            account = null;
            alternateKey = null;
            sessionId = 0L;
        }
        if (old != null) {
            for (LoginListener listener : listeners) {
                listener.onLogout(null);
            }
        }
    }

    public boolean isLoggedIn() {
        return hasUserId() && hasServiceToken();
    }

    public long getUserId() {
        LoginInfo info = account;
        return info == null ? 0L : info.getUserId();
    }

    public boolean hasUserId() {
        return getUserId() > 0;
    }

    public boolean hasServiceToken() {
        LoginInfo info = account;
        return info != null && !TextUtils.isEmpty(info.getServiceToken());
    }

    public boolean hasSessionKey() {
        LoginInfo info = account;
        return info != null && !TextUtils.isEmpty(info.getSecurity());
    }

    public byte[] getServiceToken() {
        LoginInfo info = account;
        return info == null || TextUtils.isEmpty(info.getServiceToken()) ? null : info.getServiceToken().getBytes(UTF_8);
    }

    public byte[] getSessionKey() {
        LoginInfo info = account;
        return info == null || TextUtils.isEmpty(info.getSecurity()) ? null : info.getSecurity().getBytes(UTF_8);
    }

    /**
     * Null until the first register reply.
     */
    public byte[] getAlternateKey() {
        return alternateKey;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * The register reply's link data: the alternate key. Empty data keeps the current key.
     */
    public void updateLinkData(byte[] linkData) {
        if (linkData != null && linkData.length > 0) {
            alternateKey = linkData;
        }
    }
}
