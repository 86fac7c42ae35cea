/*
 * Ties a Java audio callback to a native audio processor. Subclasses transform each frame in
 * onAudioFrame, and the two resource overrides create and release the native object through JNI.
 */
package com.kwai.camerasdk.preprocess;

import android.support.annotation.Keep;

import com.kwai.camerasdk.audio.AudioFrame;

import unnamed.BaseProcessor;
import unnamed.NativeLoader;

@Keep
public abstract class AudioProcessor extends BaseProcessor {
  private static final String TAG = "AudioProcessor";

  static {
    // A static initializer runs once, when the class is initialized, so this call happens before
    // any instance can make its native calls.
    NativeLoader.load();
  }

  public abstract AudioFrame onAudioFrame(AudioFrame audioFrame);

  @Override
  protected long createNativeResource() {
    return nativeCreateAudioProcessor();
  }

  @Override
  protected void releaseNativeResource() {
    nativeReleaseAudioProcessor(nativeProcessor);
  }

  private native long nativeCreateAudioProcessor();

  private native void nativeReleaseAudioProcessor(long audioProcessorInstancePtr);
}
