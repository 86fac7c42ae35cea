package com.kwai.chat.sdk.signal;

/**
 * Receives the signals (link pushes) of the commands it was registered for.
 */
public interface KwaiSignalListener {
    void onSignalReceive(String userId, String command, byte[] data);
}
