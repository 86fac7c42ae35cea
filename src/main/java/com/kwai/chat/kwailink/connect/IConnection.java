package com.kwai.chat.kwailink.connect;

/**
 * One socket to a link server with its own message thread.
 */
public interface IConnection {
    /**
     * Starts the message thread; false if it could not start.
     */
    boolean start();

    /**
     * Ends the thread and closes the socket without callbacks.
     */
    void stop();

    /**
     * Connects (blocking, on the connection thread); the result goes to onConnect. proxyIp and
     * proxyPort name a SOCKS proxy, none when proxyIp is empty. flags are reserved, pass 0.
     */
    boolean connect(String serverIp, int serverPort, String proxyIp, int proxyPort, int timeoutMs, int flags);

    /**
     * Closes the socket; onDisconnect follows.
     */
    boolean disconnect();

    /**
     * Writes one frame; false when there is no socket or writing failed (onError follows).
     */
    boolean sendData(byte[] data, int packetId, int timeoutMs);

    /**
     * Queues processor.onMsgProc on the connection thread; false when the thread has stopped.
     */
    boolean postMessage(int uMsg, Object lP, int wP, MsgProcessor processor);

    /**
     * Nudges the connection before new work is queued.
     */
    void wakeUp();

    String getServerIP();

    int getServerPort();
}
