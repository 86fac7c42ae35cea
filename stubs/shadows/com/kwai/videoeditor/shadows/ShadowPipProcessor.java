// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind
// com.kwai.camerasdk.preprocess.PipProcessor: a Robolectric shadow, set for every run in
// robolectric.properties. The native picture-in-picture processor is a NativeProcessor handle keeping
// its window (normalized left, top, width, height) and the size of the last frame handed to it for
// the inset; there is no compositor to draw it.
package com.kwai.videoeditor.shadows;

import android.graphics.RectF;

import com.kwai.camerasdk.preprocess.PipProcessor;
import com.kwai.camerasdk.video.VideoFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PipProcessor.class)
public class ShadowPipProcessor {

    @Implementation
    protected long nativeCreatePipProcessor() {
        return NativeProcessor.create("pip");
    }

    @Implementation
    protected void nativeReleasePipProcessor(long instancePtr) {
        NativeProcessor.release(instancePtr);
    }

    @Implementation
    protected void nativeOnVideoFrame(long instancePtr, VideoFrame videoFrame) {
        NativeProcessor processor = NativeProcessor.get(instancePtr);
        if (processor != null && videoFrame != null) {
            processor.lastFrameWidth = videoFrame.width;
            processor.lastFrameHeight = videoFrame.height;
        }
    }

    @Implementation
    protected void nativeSetWindowRect(long instancePtr, float left, float top, float width, float height) {
        NativeProcessor processor = NativeProcessor.get(instancePtr);
        if (processor != null) {
            processor.window = new RectF(left, top, left + width, top + height);
        }
    }
}
