/*
 * Checked exception whose protected constructor fixes the error code at -1.
 */
package com.kwai.chat.sdk.client;

public class ClientBaseException extends Exception {

    private final int mErrorCode;

    protected ClientBaseException() {
        mErrorCode = -1;
    }
}
