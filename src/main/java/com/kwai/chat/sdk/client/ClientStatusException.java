/*
 * Checked exception holding a private error code and message, defaulting to 0 and null.
 */
package com.kwai.chat.sdk.client;

public class ClientStatusException extends Exception {
    private int errorCode;
    private String errorMessage;
}
