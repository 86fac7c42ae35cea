// Stand-in for the Kwai camera SDK "Daenerys" (not available): the hand-over point where Daenerys
// passes the camera and microphone frames it receives on to its (native) processing pipeline. Here it
// only keeps track of what arrived; nothing is processed further.
package com.kwai.camerasdk.videoCapture;

import com.kwai.camerasdk.audio.AudioFrame;
import com.kwai.camerasdk.video.VideoFrame;

public class DaenerysFrameObserver {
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
  }

  public synchronized void onAudioFrame(AudioFrame frame) {
    if (released || frame == null) {
      return;
    }
    audioFrameCount++;
    lastAudioTimestamp = frame.timestamp;
  }

  public synchronized void release() {
    released = true;
  }
}
