package unnamed;

/**
 * Events of the link service, as the client receives them.
 */
public interface LinkStateListener {
    void onLinkEventGetServiceToken();

    void onLinkEventInvalidPacket();

    /**
     * States: 0 no connection, 1 connecting, 2 registered.
     */
    void onLinkEventConnectStateChanged(int oldState, int newState);

    void onLinkEventInvalidServiceToken();

    void onLinkEventRelogin(int code, String msg);

    void onLinkEventIgnoreActionDueToLogoff();
}
