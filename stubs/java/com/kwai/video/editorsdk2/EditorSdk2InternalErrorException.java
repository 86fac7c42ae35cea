// Stand-in for the Kwai editor SDK (not available): the checked exception its calls throw when the
// engine fails internally (callers catch it next to IOException, so it must not extend IOException).
package com.kwai.video.editorsdk2;

public class EditorSdk2InternalErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public EditorSdk2InternalErrorException() {
        super();
    }

    public EditorSdk2InternalErrorException(String message) {
        super(message);
    }

    public EditorSdk2InternalErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public EditorSdk2InternalErrorException(Throwable cause) {
        super(cause);
    }
}
