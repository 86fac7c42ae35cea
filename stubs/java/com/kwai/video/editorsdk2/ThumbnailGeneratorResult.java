// Stand-in for the Kwai editor SDK (not available): the outcome of ThumbnailGenerator.getThumbnailSync,
// either a bitmap or an error code with its reason.
package com.kwai.video.editorsdk2;

import android.graphics.Bitmap;

public class ThumbnailGeneratorResult {

    private final Bitmap thumbnailBitmap;
    private final int errorCode;
    private final String errorReason;

    ThumbnailGeneratorResult(Bitmap thumbnailBitmap, int errorCode, String errorReason) {
        this.thumbnailBitmap = thumbnailBitmap;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public boolean hasError() {
        return errorCode != 0 || thumbnailBitmap == null;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
