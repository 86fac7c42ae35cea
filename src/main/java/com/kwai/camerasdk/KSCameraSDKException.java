/*
 * Unchecked base exception for SDK errors. Each nested type adds a fixed prefix to its message,
 * and all except IllegalStateException log a warning when constructed.
 */
package com.kwai.camerasdk;

import com.kwai.camerasdk.log.Log;

abstract public class KSCameraSDKException extends RuntimeException {
    public KSCameraSDKException(String msg) {
        super(msg);
    }

    public static class NoPermissionException extends KSCameraSDKException {
        public NoPermissionException() {
            super("No Permission");
            Log.w("KSCameraSDKException", "NoPermissionException");
        }
    }

    /**
     * Inside this class the simple name IllegalStateException means this nested type, not
     * java.lang.IllegalStateException.
     */
    public static class IllegalStateException extends KSCameraSDKException {
        public IllegalStateException(String msg) {
            super("IllegalStateException: " + msg);
        }

        public IllegalStateException() {
            super("IllegalStateException");
        }
    }

    public static class InvalidActivityException extends KSCameraSDKException {
        public InvalidActivityException() {
            super("Invalid Activity");
            Log.w("KSCameraSDKException", "InvalidActivityException");
        }
    }

    public static class SetCaptureRequestFailedException extends KSCameraSDKException {
        public SetCaptureRequestFailedException(String msg) {
            super("SetCaptureRequest failed: " + msg);
            Log.w("KSCameraSDKException", "SetCaptureRequestFailedException: " + msg);
        }
    }

    public static class CreateCaptureRequestFailedException extends KSCameraSDKException {
        public CreateCaptureRequestFailedException(String msg) {
            super("CreateCaptureRequest failed: " + msg);
            Log.w("KSCameraSDKException", "CreateCaptureRequestFailedException: " + msg);
        }
    }

    public static class InvalidDataException extends KSCameraSDKException {
        public InvalidDataException(String msg) {
            super("FileNotFoundException: " + msg);
            Log.w("KSCameraSDKException", "InvalidDataException: " + msg);
        }
    }
}
