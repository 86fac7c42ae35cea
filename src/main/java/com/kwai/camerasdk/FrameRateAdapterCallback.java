/*
 * Callback for changes to the frame rate and the output resolution.
 */
package com.kwai.camerasdk;

import android.support.annotation.Keep;

@Keep
public interface FrameRateAdapterCallback {
    void onFrameRateChange(int i);
    void onResolutionChange(int width, int height);
}
