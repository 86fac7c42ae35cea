package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

/** Receives one preview frame as a bitmap, or null when none could be captured. */
public interface CapturePreviewCallback {
    void onCaptured(@Nullable Bitmap bitmap);
}
