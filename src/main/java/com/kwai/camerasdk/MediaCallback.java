/*
 * Abstract receiver of video frames, tied to a native instance handle. setFrontMirror stores the
 * flag and also pushes it to native code.
 */
package com.kwai.camerasdk;

import android.support.annotation.Keep;

import com.kwai.camerasdk.video.VideoFrame;

@Keep
public abstract class MediaCallback {
    /**
     * Native handle, set only through the private setNativeInstance, and 0 until then.
     */
    private long instance;
    private boolean isFrontMirror = true;

    protected abstract void onVideoFrame(VideoFrame frame);

    private void setNativeInstance(long instance) {
        this.instance = instance;
    }

    public void setFrontMirror(boolean enable) {
        this.isFrontMirror = enable;
        nativeSetFrontMirror(instance, enable);
    }

    native void nativeSetFrontMirror(long instance, boolean isFrontMirror);
}
