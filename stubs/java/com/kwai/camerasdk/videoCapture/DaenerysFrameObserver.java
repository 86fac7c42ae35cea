// Stand-in for the Kwai camera SDK "Daenerys" (not available): the hand-over point where Daenerys
// passes the camera and microphone frames it receives on to its (native) processing pipeline. It keeps
// track of what arrived and hands each frame, with the Daenerys handle, to the native pipeline when one
// has registered (the stand-in of the native library does so; with none, frames stop here).
package com.kwai.camerasdk.videoCapture;

import com.kwai.camerasdk.audio.AudioFrame;
import com.kwai.camerasdk.video.VideoFrame;

public class DaenerysFrameObserver {
  /** The native side that takes the frames of the Daenerys with the given handle. */
  public interface NativePipeline {
    void onVideoFrame(long daenerysHandle, VideoFrame frame);

    void onAudioFrame(long daenerysHandle, AudioFrame frame);
  }

  private static volatile NativePipeline nativePipeline;

  public static void setNativePipeline(NativePipeline pipeline) {
    nativePipeline = pipeline;
  }

  private final long nativeHandle;
  private boolean released;
  private long videoFrameCount;
  private long audioFrameCount;
  private long lastVideoTimestamp = -1;
  private long lastAudioTimestamp = -1;

  public DaenerysFrameObserver(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  /** Frames after release are dropped. */
  public synchronized void onVideoFrame(VideoFrame frame) {
    if (released || frame == null) {
      return;
    }
    videoFrameCount++;
    lastVideoTimestamp = frame.timestamp;
    NativePipeline pipeline = nativePipeline;
    if (pipeline != null) {
      pipeline.onVideoFrame(nativeHandle, frame);
    }
  }

  public synchronized void onAudioFrame(AudioFrame frame) {
    if (released || frame == null) {
      return;
    }
    audioFrameCount++;
    lastAudioTimestamp = frame.timestamp;
    NativePipeline pipeline = nativePipeline;
    if (pipeline != null) {
      pipeline.onAudioFrame(nativeHandle, frame);
    }
  }

  public synchronized void release() {
    released = true;
  }
}
