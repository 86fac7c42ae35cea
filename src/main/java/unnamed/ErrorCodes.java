package unnamed;

/**
 * Error codes of link replies: 0 success, negative codes raised by the client itself (-1000
 * timeout, -1001 disconnected, -1002 expired in the send cache, -1003 not encodable, -1004 not
 * retryable), codes above 10000 sent by the server.
 */
public final class ErrorCodes {
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = -1000;
    /** The service token was refused; the client must log in again with a new one. */
    public static final int INVALID_SERVICE_TOKEN = 10001;
    /** The account was logged in elsewhere or must log in again. */
    public static final int RELOGIN = 10002;
    /** The server drops this connection; connect again. */
    public static final int RECONNECT = 10003;

    private ErrorCodes() {
    }

    public static boolean isSuccess(int code) {
        return code == SUCCESS;
    }

    /**
     * The connection is not usable any more: a request timed out or the server asked for it.
     */
    public static boolean needReconnect(int code) {
        return code == TIMEOUT || code == RECONNECT;
    }
}
