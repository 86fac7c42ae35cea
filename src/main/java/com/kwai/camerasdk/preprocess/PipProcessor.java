/*
 * Forwards video frames and a picture-in-picture window rectangle to a native processor, which it
 * creates and releases through the two resource overrides.
 */
package com.kwai.camerasdk.preprocess;

import android.graphics.RectF;
import android.support.annotation.Keep;

import com.kwai.camerasdk.video.VideoFrame;

import unnamed.BaseProcessor;

@Keep
public class PipProcessor extends BaseProcessor {
  private static final String TAG = "PipProcessor";

  @Override
  protected long createNativeResource() {
    return nativeCreatePipProcessor();
  }

  @Override
  protected void releaseNativeResource() {
    nativeReleasePipProcessor(nativeProcessor);
  }

  public void onVideoFrame(VideoFrame videoFrame) {
    // Each frame goes straight to the native processor with the current handle.
    nativeOnVideoFrame(nativeProcessor, videoFrame);
  }

  public void setWindowRect(RectF normalizedRect) {
    // Converts the rectangle from edges to origin plus size. For example, a rect with left 0.6,
    // top 0.1, right 0.9 and bottom 0.4 reaches native code as 0.6, 0.1 and about 0.3, 0.3.
    nativeSetWindowRect(nativeProcessor, normalizedRect.left, normalizedRect.top,
      normalizedRect.width(), normalizedRect.height());
  }

  private native long nativeCreatePipProcessor();

  private native void nativeReleasePipProcessor(long instancePtr);

  private native void nativeOnVideoFrame(long instancePtr, VideoFrame videoFrame);

  private native void nativeSetWindowRect(long instancePtr, float left, float top, float width, float height);
}
