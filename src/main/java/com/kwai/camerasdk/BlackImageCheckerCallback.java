/*
 * Callback that reports a detected black image as a message type and a text.
 */
package com.kwai.camerasdk;

import android.support.annotation.Keep;

@Keep
public interface BlackImageCheckerCallback {
    void onBlackImageDetected(int msgType, String msg);
}
