/*
 * Bridges CPU-side video preprocessing to native code. Subclasses handle each frame in
 * onVideoFrame, while createNativeResource and releaseNativeResource create and free the matching
 * native processor.
 */
package com.kwai.camerasdk.preprocess;

import android.support.annotation.Keep;

import com.kwai.camerasdk.video.VideoFrame;

import unnamed.BaseProcessor;

@Keep
public abstract class CpuPreProcessor extends BaseProcessor {
  private static final String TAG = "CpuPreProcessor";

  public abstract void onVideoFrame(VideoFrame videoFrame);

  @Override
  protected long createNativeResource() {
    return nativeCreateCpuPreProcessor();
  }

  @Override
  protected void releaseNativeResource() {
    nativeReleaseCpuPreProcessor(nativeProcessor);
  }

  private native long nativeCreateCpuPreProcessor();

  private native void nativeReleaseCpuPreProcessor(long instancePtr);
}
