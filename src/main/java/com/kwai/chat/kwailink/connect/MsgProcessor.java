package com.kwai.chat.kwailink.connect;

/**
 * Handles messages posted to a connection; runs on the connection's thread.
 */
public interface MsgProcessor {
    void onMsgProc(int uMsg, Object lP, int wP);
}
