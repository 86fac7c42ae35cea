package com.kwai.chat.kwailink.connect;

/**
 * Socket events of a connection. Connect, send and the message loop run on the connection's
 * thread; onRecv, onDisconnect and onError may come from its reader thread.
 */
public interface IConnectionCallback {
    boolean onStart();

    /**
     * socketStatus is 0 on success, else one of TcpConnection's STATUS_* codes.
     */
    boolean onConnect(boolean success, int socketStatus);

    boolean onDisconnect();

    boolean onError(int socketStatus);

    boolean onTimeOut(int packetId, int reason);

    boolean onRecv(byte[] data);

    boolean onSendBegin(int packetId);

    boolean onSendEnd(int packetId);
}
