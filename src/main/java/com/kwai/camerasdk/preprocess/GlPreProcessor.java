/*
 * Lets subclasses draw on each video frame from a native GL pipeline: onDraw receives the camera
 * texture ID, and onRenderThreadDestroy is called when the render thread is torn down. It also
 * queues Java tasks onto that GL thread, toggles an external filter and reads the last frame size,
 * all through the native handle kept in nativeProcessor.
 */
package com.kwai.camerasdk.preprocess;

import android.support.annotation.Keep;

import com.kwai.camerasdk.log.Log;
import com.kwai.camerasdk.video.VideoFrame;

import unnamed.BaseProcessor;
import unnamed.Resolution;

@Keep
public abstract class GlPreProcessor extends BaseProcessor {
  private static final String TAG = "GlPreProcessor";

  public abstract void onDraw(VideoFrame videoFrame, int cameraTextureID);

  /**
   * GL 渲染线程销毁回调
   */
  abstract public void onRenderThreadDestroy();

  /**
   * 在GLThread执行
   */
  protected void post(Runnable task) {
    // Null tasks are logged and dropped, so nothing null is handed to native code.
    if (task == null) {
      Log.e(TAG, "post: wrong arg runnable is null");
      return;
    }
    // When released() reports true, the task is logged and dropped rather than posted.
    if (released()) {
      Log.e(TAG, "native processor already released");
      return;
    }
    nativePostRunnableToGlThread(nativeProcessor, task);
  }

  public void setExternalFilterEnabled(boolean enabled) {
    // Does nothing after release, without logging, unlike post.
    if (released()) {
      return;
    }
    nativeSetExternalFilterEnabled(nativeProcessor, enabled);
  }

  public Resolution getLastFrameSize() {
    // Width and height come from two separate native calls on the same handle.
    return new Resolution(
        nativeGetFrameWidth(nativeProcessor),
        nativeGetFrameHeight(nativeProcessor)
    );
  }

  @Override
  protected long createNativeResource() {
    return nativeCreateGlPreProcessor();
  }

  @Override
  protected void releaseNativeResource() {
    nativeReleaseGlPreProcessor(nativeProcessor);
  }

  private native long nativeCreateGlPreProcessor();

  private native void nativePostRunnableToGlThread(long instancePtr, Runnable task);

  private native void nativeReleaseGlPreProcessor(long instancePtr);

  private native void nativeSetExternalFilterEnabled(long instancePtr, boolean enabled);

  private native int nativeGetFrameWidth(long instancePtr);

  private native int nativeGetFrameHeight(long instancePtr);
}
